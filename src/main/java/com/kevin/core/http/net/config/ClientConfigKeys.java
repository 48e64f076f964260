/*
 * Names the entries of the static map that RestClientConfigurator stores its settings in.
 */
package com.kevin.core.http.net.config;

public enum ClientConfigKeys {
  BLOCK,
  ENCRYPT,
  APPLICATION_CONTEXT,
  API_HOST,
  //拦截器
  INTERCEPTOR,
  HTTP_REQUEST_HEADER_IMPL,
  HTTP_LOG,
  CONFIG_READY,
  TIMEOUT,
  CACHE_ENABLE,
  CACHE_SIZE,
  CACHE_PATH,
  //信任的主机名
  TRUST_HOSTNAME;

}
