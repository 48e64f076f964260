/*
 * Takes timestamps around chain.proceed and reads the whole response body into a byte array. It
 * then rebuilds the response around those bytes, because the original body can be consumed only
 * once.
 */
package com.kevin.core.http.net.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {



        Request request = chain.request();
        long t1 = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long t2 = System.currentTimeMillis();
        MediaType mediaType = response.body().contentType();
        // bytes() loads the full body into memory and closes it, so large responses are held
        // whole.
        byte[] content = response.body().bytes();



        // 响应体已被读取，需要用读取到的内容重新构造
        Response.Builder builder = response.newBuilder();
        builder.body(ResponseBody.create(mediaType,content));
       return builder.build();
    }


}
