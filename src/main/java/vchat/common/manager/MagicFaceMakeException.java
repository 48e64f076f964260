/*
 * Unchecked exception that carries only a detail message, with no cause.
 */
package vchat.common.manager;

public class MagicFaceMakeException extends RuntimeException {
    public MagicFaceMakeException(String detailMessage) {
        super(detailMessage);
    }
}
