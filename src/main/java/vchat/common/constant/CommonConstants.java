/*
 * Holds one process-wide, mutable map from String to String, shared through a static field.
 */
package vchat.common.constant;

import java.util.HashMap;

public class CommonConstants {
    public static HashMap<String, String> draftMap = new HashMap<>();

}
