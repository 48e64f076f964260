/*
 * Runtime exception carrying only a message; LocaleException maps it to code -4.
 */
package vchat.common.mvp;

public class NotifyUserException extends RuntimeException {

	public NotifyUserException(String message) {
		super(message);
	}
}
