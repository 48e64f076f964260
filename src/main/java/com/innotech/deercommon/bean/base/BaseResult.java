package com.innotech.deercommon.bean.base;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every answer, {code, data, detail, time}; code 0 (or 2xx) is success and
 * detail is the server's message.
 */
public class BaseResult {

    private int code;
    @SerializedName("detail")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseResult{code=" + code + ", msg=" + msg + "}";
    }
}
