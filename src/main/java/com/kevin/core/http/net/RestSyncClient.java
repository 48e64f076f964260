package com.kevin.core.http.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.kevin.core.IRestProxy;
import com.kevin.core.http.net.config.ClientConfigKeys;
import com.kevin.core.http.net.config.RestClientConfigurator;
import com.kevin.core.http.net.exception.RestException;
import com.kevin.core.utils.ThreadChecker;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 同步请求类
 */

public class RestSyncClient<T> {

    /**
     * Common response envelope; "time" is in seconds.
     */
    private static class BaseResult {
        @SerializedName("code")
        int resultCode;
        @SerializedName("data")
        JsonObject resultData;
        @SerializedName("detail")
        String resultDetail;
        @SerializedName("time")
        long serverTime;
    }

    private final String url;
    private final Map<String, Object> params;
    private final KLHttpMethod method;
    private final Class<T> clazz;

    /**
     * HTML escaping is turned off, so characters such as < and = are sent as they are in the JSON
     * body.
     */
    static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public RestSyncClient(RestClientBuilder builder, Class<T> clazz) {
        this.url = builder.getUrl();
        // The builder's own map is kept, not a copy.
        this.params = builder.getParams();
        this.method = builder.getMethod();
        this.clazz = clazz;
    }

    /**
     * Splits the parameters into body entries, which may be encrypted, and unencrypted entries,
     * then merges both into one flat map.
     */
    private Map<String, Object> buildParams(Map<String, Object> params, String url) {

        Map<String, Object> tmpMap = new HashMap<>();
        Map<String, Object> urlMap = new HashMap<>();
        Map<String, Object> bodyMap = new HashMap<>();
        final Map<String, Object> result = new HashMap<>();
        if (params != null) {
            tmpMap.putAll(params);
        }

        IEncrypt iEncrypt = (IEncrypt)RestClientConfigurator.getInstance().get(ClientConfigKeys.ENCRYPT);
        if (iEncrypt != null) {

            Map<String, Object> extraParams = iEncrypt.getExtraParams();
            if (extraParams != null) {
                // Extra parameters overwrite request parameters that have the same key.
                tmpMap.putAll(extraParams);
            }
        }

        for (String key : tmpMap.keySet()) {
            Object value = tmpMap.get(key);
            if (value instanceof ParamsEntity) {
                if (((ParamsEntity) value).inBody) {
                    bodyMap.put(key, ((ParamsEntity) value).value);
                } else {
                    urlMap.put(key, ((ParamsEntity) value).value);
                }
            } else {
                // Plain values without a ParamsEntity are treated as body parameters.
                bodyMap.put(key, value);
            }

        }
        // 只有包体参数参与加密，其余参数原样合并
        Map<String, Object> encryptMap = iEncrypt != null ? iEncrypt.encryptParams(bodyMap) : bodyMap;
        if(encryptMap!=null){
            result.putAll(encryptMap);
        }
        // Added last, so an unencrypted entry overwrites an encrypted one with the same key.
        result.putAll(urlMap);

        return result;
    }

    public final T create() throws RestException {
        // Runs before any blocking or network work.
        ThreadChecker.checkMainThread();
        IRestProxy iRestProxy = (IRestProxy) RestClientConfigurator.getInstance().get(ClientConfigKeys.BLOCK);
        if (iRestProxy != null) {
            int priority = Thread.currentThread().getPriority();
            // Blocks the calling thread, yielding repeatedly, until the proxy reports disabled.
            while (iRestProxy.isEnabled()) {
                // spin
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                Thread.yield();
            }
            Thread.currentThread().setPriority(priority);
        }
        // Any method other than POST fails here with a RuntimeException, outside the try block.
        if (this.method != KLHttpMethod.POST) {
            throw new RuntimeException("暂时只支持Post,如果有需求，提交给lihua处理");
        }
        try {
            RestService service = RestCreator.getService();
            Call<String> stringCall = null;
            Map<String, Object> newParam = this.buildParams(params, url);
            String body = gson.toJson(newParam);
            new StringBuilder(">>>").append(url);
            stringCall = service.post(url, body);
            Response<String> response = stringCall.execute();
            String resultStr = "{}";
            if (response.isSuccessful()) {
                resultStr = response.body();
                BaseResult baseResult = gson.fromJson(resultStr, BaseResult.class);
                // Seconds to milliseconds, e.g. 1500 s becomes 1500000 ms; a missing "time" field
                // gives 0.
                long serverTime = baseResult.serverTime * 1000L;
                if (serverTime > 0) {
                    ServerTimeManager.getInstance().updateOffset(serverTime);
                }
                // IOriginal and String types receive the whole response text; others receive only "data", and
                // a response without it throws and is rethrown as RestException.
                String dataStr = IOriginal.class.isAssignableFrom(clazz) || String.class == clazz ? resultStr : gson.fromJson(resultStr, BaseResult.class).resultData.toString();
                
                // String is returned as the whole raw response, not just its data part.
                if(String.class == clazz){
                    //支持原样
                    return (T)resultStr;
                }
                return gson.fromJson(dataStr, clazz);
            } else {
                throw new HttpException(response);
            }
        } catch (Throwable throwable) {
            // Every failure, including HTTP errors and parse errors, is passed to the proxy and
            // rethrown as a RestException.
            RestException exception = (throwable instanceof RestException ? ((RestException) throwable) : new RestException(throwable));
            if (iRestProxy != null) {

                iRestProxy.onRestError(exception);
            }
            throw exception;
        }
    }

}
