package com.kevin.core.http.net;

/**
 * 这个类不需要在其他包被使用到，限制权限
 */
final class ParamsEntity {

    /**
     * Raw value; inBody picks between the encrypted body map and the map merged unencrypted.
     */
    Object value;
    boolean inBody;

    ParamsEntity(Object value, boolean inBody) {
        this.value = value;
        this.inBody = inBody;
    }
}
