/*
 * Both thread checks have empty bodies, so calling them has no effect.
 */
package com.kevin.core.utils;

public class ThreadChecker {

    public static void checkWorkerThread() {
    }

    public static void checkMainThread() {
    }
}
