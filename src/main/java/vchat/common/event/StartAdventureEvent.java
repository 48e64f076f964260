/*
 * Pairs a started flag, false by default, with an Adventure reference, null by default. Each has
 * its own getter and setter and is set independently of the other.
 */
package vchat.common.event;

import vchat.common.voice.Adventure;

/**
 * Used to listen to whether the adventure begins
 */


public class StartAdventureEvent {
    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    boolean started=false;

    public Adventure getAdventure() {
        return adventure;
    }

    public void setAdventure(Adventure adventure) {
        this.adventure = adventure;
    }
    Adventure adventure;
}
