package com.kevin.core.http.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数构造器
 */

public final class RestClientBuilder {

    private String url = null;

    /**
     * Holds ParamsEntity values from putParam and putBodyParam, or plain values from setParams,
     * which later count as body parameters.
     */
    private Map<String, Object> params = new HashMap<>();

    //默认post
    private KLHttpMethod method = KLHttpMethod.POST;

    public static RestClientBuilder create() {
        return new RestClientBuilder();
    }

    /**
     * Same key again replaces the earlier entry, so the last put wins.
     */
    private final RestClientBuilder putEntity(String key, ParamsEntity entity) {
        params.put(key, entity);
        return this;
    }

    /**
     * The client keeps this builder's params map itself, so later puts on this builder still reach
     * that client.
     */
    public final <T> RestSyncClient<T> syncClient(Class<T> clazz) {
        return new RestSyncClient<T>(this, clazz);
    }

    KLHttpMethod getMethod() {
        return method;
    }

    Map<String, Object> getParams() {
        return params;
    }

    String getUrl() {
        return url;
    }

    /**
     * 包体参数
     * @param key （必填）
     * @param value （必填）
     */
    public final RestClientBuilder putBodyParam(String key, Object value) {
        // Same as putParam(key, value, true).
        return putEntity(key, new ParamsEntity(value, true));
    }

    /**
     * 添加参数，inBody为true时放入包体并参与加密
     */
    public final RestClientBuilder putParam(String key, Object value, boolean inBody) {
        return putEntity(key, new ParamsEntity(value, inBody));
    }

    /**
     * 替换所有参数
     */
    public final RestClientBuilder setParams(Map<String,Object> params) {
        // A null map leaves the parameters empty rather than unchanged.
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public final RestClientBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
