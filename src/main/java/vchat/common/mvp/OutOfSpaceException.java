/*
 * Runtime exception with no message; LocaleException maps it to code -8 with the localized
 * out-of-space text.
 */
package vchat.common.mvp;

public class OutOfSpaceException extends RuntimeException {
}
