package com.kevin.core.http.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RestService {
    /**
     * Single endpoint: the full URL is given per call and the body is already serialized JSON
     * text.
     */
    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<String> post(@Url String url, @Body String body);

}
