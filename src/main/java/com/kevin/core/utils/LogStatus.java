/*
 * Outcome that LogUtil.monitor carries down to the engine's recordWithStatus.
 */
package com.kevin.core.utils;

public enum LogStatus {
    NORMAL,
    SUCCESS,
    FAILED
}
