package com.kevin.core.http.net;

/**
 * 不用反解析
 * 有些网络访问直接返回了一个值
 * 没有实例化的对象
 * 要使用IOriginal代替的实例化对象
 */

public interface IOriginal {
}
