/*
 * Carries a public boolean expand flag given to the constructor, and is annotated Keep.
 */
package vchat.common.event;

import androidx.annotation.Keep;

@Keep
public class PersonalClickEvent {
    public boolean expand;
    public PersonalClickEvent(boolean expand) {
        this.expand = expand;
    }
}
