/*
 * Builds extra request headers, name to value, from the intercepted chain so HeaderInterceptor can
 * add them.
 */
package com.kevin.core.http.net.header;

import java.util.HashMap;

import okhttp3.Interceptor;

public interface IHttpHeader {

    HashMap<String,String> buildHeaders(Interceptor.Chain chain);

}
