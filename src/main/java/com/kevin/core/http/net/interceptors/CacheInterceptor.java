/*
 * Rewrites response cache headers based on whether NetWorkUtil reports a network for the stored
 * context, checked on each request. When online, the request goes out unchanged and the response
 * is marked cacheable for CACHE_DATA seconds. When offline, the request is forced onto the cache
 * and the response is marked only-if-cached, accepting entries up to an hour stale.
 */
package com.kevin.core.http.net.interceptors;

import android.content.Context;

import com.kevin.core.http.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor extends BaseInterceptor {

    Context context;

    public CacheInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {

        Request request = chain.request();

        //有网
        if (NetWorkUtil.isNetworkAvailable(context)) {
            Response response = chain.proceed(request);
            return response.newBuilder().removeHeader(HEADER_PRAGMA)
                    .removeHeader(HEADER_CACHE_CONTROL)
                    .addHeader(HEADER_CACHE_CONTROL, CONTROL_CACHE_DATA + ", max-age=" + CACHE_DATA)
                    .build();
        } else {
            //无网的时候强制走缓存
            Request.Builder requestBuilder = request.newBuilder();
            // FORCE_CACHE makes OkHttp answer only from its cache. With no stored entry, it
            // returns a 504 response instead of using the network.
            requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
            request = requestBuilder.build();

            Response response = chain.proceed(request);
            return response.newBuilder().removeHeader(HEADER_PRAGMA)
                    .removeHeader(HEADER_CACHE_CONTROL)
                    .addHeader(HEADER_CACHE_CONTROL, CONTROL_CACHE_DATA + ", only-if-cached, max-stale=" + DEFAULT_LAST_CACHE_TIME)
                    .build();
        }

       
    }



    public static final int CACHE_DATA = 5;
    public static final int DEFAULT_LAST_CACHE_TIME = 60 * 60;//一小时
    public static final String CONTROL_CACHE_DATA = "public";

    public static final String HEADER_PRAGMA = "Pragma";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";

}
