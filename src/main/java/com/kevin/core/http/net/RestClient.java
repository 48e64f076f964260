package com.kevin.core.http.net;

/**
 * 参数构造器
 */

public class RestClient {
   /**
    * Same as RestClientBuilder.create(): each call returns a new builder.
    */
   public static RestClientBuilder builder() {
       return new RestClientBuilder();
   }
}
