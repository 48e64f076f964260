/*
 * Carries a public int headset state supplied by the only constructor.
 */
package vchat.common.event;

public class HeadsetEvent {
    public HeadsetEvent(int state) {
        this.headsetState= state;
    }
    public int headsetState=0;
}
