/*
 * Wraps one shared Gson instance for turning objects into JSON and back, returning null instead of
 * throwing when parsing fails.
 */
package com.kevin.core.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json字符串转化为对象
 */
public class GsonUtil {

    /**
     * 实例化
     */
    static Gson gson = new Gson();

    /**
     * 转为json
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        if (gson != null) {
            return gson.toJson(object);
        }
        return null;
    }

    /**
     * json字符串转化为对象
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (gson != null) {
            try {
                // Any exception during parsing is printed and yields null, so null can mean bad
                // input as well as a JSON null.
                return gson.fromJson(json, cls);
            }catch (IllegalStateException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Object fromJsonType(String json, Type type) {
        if (gson != null) {
            try {
                // Only IllegalStateException is caught here; other Gson exceptions reach the
                // caller.
                return gson.fromJson(json, type);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
