/*
 * Holds an empty source-retained annotation, which is kept out of compiled classes.
 */
package vchat.common.floatwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class MoveType {

    @Retention(RetentionPolicy.SOURCE)
    @interface MOVE_TYPE {
    }
}
