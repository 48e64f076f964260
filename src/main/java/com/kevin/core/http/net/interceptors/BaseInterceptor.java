/*
 * Shared OkHttp interceptor base whose own intercept returns null. The subclasses here override
 * it.
 */
package com.kevin.core.http.net.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class BaseInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
