/*
 * Turns any failure into an unchecked exception that carries an int code and a readable message.
 * The one-argument constructor prints the stack trace and sorts the cause by type: parse failures
 * and network failures each map to a constant, retrofit HttpException keeps its HTTP status, and
 * anything else becomes REQUEST_ERROR. Messages come from the string resources of KlCore's app
 * context. getMessage returns this chosen message instead of the cause text.
 */
package com.kevin.core.http.net.exception;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.kevin.core.R;
import com.kevin.core.app.KlCore;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.json.JSONException;

import retrofit2.HttpException;

public class RestException extends RuntimeException {

    /**
     * Holds one of the constants below or, for HttpException, the HTTP status itself, for example
     * 404.
     */
    int errorCode;
    String errorMessage;

    public RestException(Throwable throwable) {
        super(throwable);
        // throwable must not be null, because handleException calls its printStackTrace.
        handleException(throwable);
    }

    private void handleException(Throwable throwable) {

        //打印异常
        throwable.printStackTrace();

        // The branches are tested in order and the first match wins. A SocketTimeoutException, for
        // example, lands in the network branch.
        if (throwable instanceof JsonParseException || throwable instanceof JSONException || throwable instanceof ParseException|| throwable instanceof JsonSyntaxException) {
            errorCode = PARSE_ERROR;
            errorMessage = KlCore.getAppContext().getResources().getString(R.string.data_parse_error);
        } else if (throwable instanceof UnknownHostException||throwable instanceof UnknownServiceException||throwable instanceof SocketTimeoutException||throwable instanceof ConnectException) {
            //网络错误
            errorCode = NETWORK_ERROR;
            errorMessage = KlCore.getAppContext().getResources().getString(R.string.network_error);
        } else if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            errorCode = exception.code();
            // Prefers the response's reason phrase when a response exists and the phrase is not
            // empty.
            if (exception.response() != null && !TextUtils.isEmpty(exception.response().message())) {
                errorMessage = exception.response().message();
            } else {
                // For a 404 with no phrase, the message is the generic error string followed by
                // the code in parentheses.
                errorMessage = KlCore.getAppContext().getResources().getString(R.string.error) + " (" + exception.code() + "）";
            }
        } else {
            errorCode = REQUEST_ERROR;
            errorMessage = KlCore.getAppContext().getResources().getString(R.string.request_error);
        }

    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Takes the code and message as given, with no sorting by type and no stack-trace printing.
     */
    public RestException(Throwable throwable, int errorCode, String errorMessage) {
        super(throwable);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        // Replaces the cause-derived message that RuntimeException(Throwable) would otherwise
        // give.
        return errorMessage;
    }

    /**
     * 解析错误码(非服务器错误码)
     *
     */
    public static final int NETWORK_ERROR = 0;
    /**
     * These values sit below the 100–599 range of HTTP status codes, so getErrorCode results can
     * be told apart from stored statuses.
     */
    public static final int PARSE_ERROR = 1;
    public static final int REQUEST_ERROR = 3;

}
