package vchat.common.manager;

/**
 * An upload to the file store failed; LocaleException maps it to code -7.
 */
public class AliUploadException extends RuntimeException {
    public AliUploadException(String detailMessage) {
        super(detailMessage);
    }
}
