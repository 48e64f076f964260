package com.kevin.core.utils;

/**
 * 监控执行的事件
 */
public interface IMonitorEngin {

    /**
     * 记录用户的log
     */
    public void report(String tag);

    /**
     * 记录返回的执行数据的结果（执行成功或者失败）
     *
     * @param event  事件的名称
     * @param status 状态
     */
    public void recordEventWithStatus(String event, LogStatus status);

    /**
     * 记录某一块的执行状态
     *
     * @param status
     * @param message
     */
    public void recordWithStatus(LogStatus status, String message);

    /**
     * 记录输出数据
     *
     * @param data
     */
    public void log(String data);

    /**
     * 记录输出数据，不排队，立刻写出（页面关闭前的最后一条）
     */
    public void logAndFlush(String data);
}
