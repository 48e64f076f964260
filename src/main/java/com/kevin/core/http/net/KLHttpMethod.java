package com.kevin.core.http.net;

/**
 * Only POST is accepted by RestSyncClient.create; the other values throw there.
 */
public enum  KLHttpMethod {
    GET,
    POST,
    POST_RAW,
    PUT,
    PUT_RAW,
    DELETE,
    UPLOAD
}
