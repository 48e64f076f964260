/*
 * Adds caller-defined headers to every outgoing request. The IHttpHeader comes from
 * RestClientConfigurator under HTTP_REQUEST_HEADER_IMPL, so the configurator must be marked ready
 * before the first request, or get throws.
 */
package com.kevin.core.http.net.interceptors;

import com.kevin.core.http.net.config.ClientConfigKeys;
import com.kevin.core.http.net.config.RestClientConfigurator;
import com.kevin.core.http.net.header.IHttpHeader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor extends BaseInterceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        IHttpHeader httpRequestImpl = RestClientConfigurator.getInstance().get(ClientConfigKeys.HTTP_REQUEST_HEADER_IMPL);

        // With no implementation stored, the request passes through unchanged.
        if (httpRequestImpl != null){
            HashMap<String, String> headersMap = httpRequestImpl.buildHeaders(chain);

            if (headersMap != null) {
                Iterator<Map.Entry<String, String>> iterator = headersMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // addHeader appends rather than replaces, so a name that is already on the
                    // request is sent twice.
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }


        return chain.proceed(requestBuilder.build());

    }


}
