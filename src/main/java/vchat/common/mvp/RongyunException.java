package vchat.common.mvp;

import io.rong.imlib.RongIMClient;

public class RongyunException extends RuntimeException{

    private RongIMClient.ErrorCode errorCode;

    public RongyunException(RongIMClient.ErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public RongIMClient.ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        // super.getMessage() is null here because the no-arg super constructor was used, so it
        // is left out of the text.
        String detail = super.getMessage();
        return detail == null ? errorCode.getMessage() : errorCode.getMessage() + detail;
    }
}
