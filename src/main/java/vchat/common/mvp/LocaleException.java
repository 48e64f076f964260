/*
 * Runtime exception that wraps any throwable and maps it to a numeric code, a message and a notify
 * flag used when reporting errors. The constructor classifies the cause once. Wrapping another
 * LocaleException copies that wrapper's code, message and flag, and follows a chain of
 * LocaleExceptions down to its innermost cause. getCause then returns this mapped cause, not the
 * constructor argument.
 */
package vchat.common.mvp;

import android.database.SQLException;

import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.exception.RestException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nonnull;

import vchat.common.R;
import vchat.common.agora.VoiceException;
import vchat.common.manager.AliUploadException;
import vchat.common.manager.MagicFaceMakeException;
import vchat.common.manager.VideoConflictException;

public class LocaleException extends RuntimeException {
    private String message = "";
    private int code = -1;
    private boolean notify = false;
    /**
     * Shadows the cause held by Throwable; getCause returns this field.
     */
    private Throwable cause;

    public LocaleException(Throwable throwable) {
        super(throwable);
        // mapException also sets message, code and notify as a side effect.
        this.cause = this.mapException(throwable);
    }

    private Throwable getRootCause(Throwable throwable) {
        Throwable pointer;
        Throwable next;
        // Follows Throwable's own causes while each link is a LocaleException: L1 wrapping L2
        // wrapping an IOException yields the IOException, and a LocaleException link with no cause
        // is returned itself.
        for (pointer = throwable; pointer instanceof LocaleException; pointer = next) {
            LocaleException pointerFinal = (LocaleException) pointer;
            next = pointerFinal.getWrappedCause();
            if (next == null) {
                break;
            }
        }

        return pointer;
    }

    /**
     * Reads Throwable's own cause, which is the constructor argument, not the mapped one that
     * getCause returns.
     */
    private Throwable getWrappedCause() {
        return super.getCause();
    }

    private Throwable mapException(Throwable t) {
        // Taken from the cause first; the branches below may replace it, and a null result becomes
        // "".
        this.message = t.getMessage();
        if (t instanceof RestException) {
            this.code = ((RestException) t).getErrorCode();
        } else if (t instanceof LocaleException) {
            LocaleException wrapper = (LocaleException) t;
            t = this.getRootCause(t);
            // The wrapper's message and code are kept instead of being recomputed from the root.
            this.message = wrapper.getMessage();
            this.code = wrapper.getCode();
            this.notify = wrapper.notify;
        } else if (t instanceof RongyunException) {
            // A RongyunException's message is replaced by its error code's message.
            this.message = ((RongyunException) t).getErrorCode().getMessage();
            this.code = -3;
        } else if (t instanceof NotifyUserException) {
            this.code = -4;
        } else if (t instanceof SQLException) {
            this.code = -2;
        } else if (t instanceof TimeoutException) {
            this.code = -5;
        } else if (t instanceof MagicFaceMakeException) {
            this.code = -6;
        } else if (t instanceof AliUploadException) {
            this.code = -7;
        } else if (t instanceof OutOfSpaceException) {
            this.code = -8;
            // The text comes from the app's string resources through the application context.
            this.message = KlCore.getAppContext().getString(R.string.error_out_of_space);
        } else if (t instanceof CancellationException) {
            this.code = -9;
            this.message = "";
            // Cancellation gets an empty message and notify set to true.
            this.setNotify(true);
        } else if (t instanceof VoiceException) {
            this.code = -10;
        } else if (t instanceof VideoConflictException) {
            this.code = -11;
        } else {
            // Any unmapped type gets -1, the same as the field's initial value.
            this.code = -1;
        }
        if (this.message == null) {
            this.message = "";
        }
        return t;
    }

    public int getCode() {
        return this.code;
    }

    public boolean isNotify() {
        return this.notify;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    @Override
    @Nonnull
    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
