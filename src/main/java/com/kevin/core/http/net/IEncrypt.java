package com.kevin.core.http.net;

import java.util.Map;

/**
 * 加密解密逻辑
 */

public interface IEncrypt {

    /**
     * 提交前所有参数加密
     */
    Map<String, Object> encryptParams(Map<String, Object> params);

    /**
     * Entries returned here are merged into every request's parameters before the body is split
     * out and encrypted.
     */
    Map<String, Object> getExtraParams();
}
