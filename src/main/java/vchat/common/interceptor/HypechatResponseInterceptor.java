/*
 * Checks each successful HTTP response against a JSON envelope carrying a code and message. Empty
 * bodies, unparseable bodies and non-success codes become RestException, and code 2006 also logs
 * the user out. Reading the body to inspect it consumes the stream, so the response is rebuilt
 * with a fresh body holding the same text before it is returned.
 */
package vchat.common.interceptor;

import android.text.TextUtils;

import com.innotech.deercommon.R;
import com.innotech.deercommon.bean.base.BaseResult;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.exception.RestException;
import com.kevin.core.http.net.interceptors.BaseInterceptor;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import vchat.common.util.FMUtil;

/**
 * 接口返回的数据格式 {code, msg, ...}
 */
public class HypechatResponseInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        MediaType mediaType = response.body().contentType();
        // The body can be read only once; resp is kept to build the replacement body below.
        String resp = response.body().string();
        if (response.isSuccessful()) {
            if (TextUtils.isEmpty(resp)) {
                // Code 1 marks an empty body, while a parse failure below carries the HTTP status
                // instead.
                throw new RestException(new Throwable(), 1, KlCore.getAppContext().getString(R.string.data_error));
            }

            BaseResult result = GsonUtil.fromJson(resp, BaseResult.class);
            // Codes 0 and 200 to 299 pass; 201 passes, while 300 or 2006 throws with the server's
            // own code and message.
            if (result == null) {
                throw new RestException(new Throwable(), response.code(), KlCore.getAppContext().getString(R.string.data_error));
            } else if (result.getCode() == 0 || (result.getCode() >= 200 && result.getCode() < 300)) {
                // 成功，原样返回
            } else {
                LogUtil.warn("rowan_net", "url:" + request.url() + "\n" + "result=>" + result.toString());

                // Code 2006 logs out first, and the exception below is still thrown.
                if (result.getCode() == 2006){
                    LogUtil.warn("lintao", "被网络接口踢出去了 " + chain.request().url());
                    FMUtil.logoutSafely();
                }
                throw new RestException(new Throwable(), result.getCode(), result.getMsg());
            }
        }

        // Non-2xx HTTP responses skip the envelope checks and arrive here with only the body
        // replaced.
        Response.Builder newBuilder = response.newBuilder();

        ResponseBody newResponseBody = ResponseBody.create(mediaType, resp);
        Response newResponse = newBuilder.body(newResponseBody).build();
        return newResponse;
    }

}
