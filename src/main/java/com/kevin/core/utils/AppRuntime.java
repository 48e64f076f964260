/*
 * Reports the process name and derives a suffix by cutting the app package name out of it. The
 * name is read once, from the kernel's command line, when the class loads. init computes the
 * suffix lazily and marks itself done only after an app context is available, so calls made before
 * the context is set retry later.
 */
package com.kevin.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kevin.core.app.KlCore;

public class AppRuntime {
    private static final String processName = LinuxUtil.readProcessCmdline();

    private static String processSuffix;

    private static boolean initialized = false;

    public static String getProcessName() {
        init();
        return processName;
    }

    protected static String getProcessSuffix() {
        init();
        return processSuffix;
    }

    private static void init() {
        if (initialized) {
            return;
        }

        Context ctx = KlCore.getAppContext();
        String actualName = processName;
        // An empty or null name throws on every call, because initialized stays false.
        if (TextUtils.isEmpty(actualName)) {
            throw new RuntimeException("process name = null?");
        }
        if (ctx == null) {
            return;
        }
        String packageName = ctx.getPackageName();
        try {
            if (actualName.contains(packageName)) {
                // For a name made of the package plus ":remote" the suffix is ":remote"; a name
                // that lacks the package is used whole.
                processSuffix = actualName.substring(actualName.indexOf(packageName) + packageName.length());
            } else {
                processSuffix = actualName;
            }
        } catch (Exception ignored) {
            Log.e("corelog", "[catch]", (Throwable)ignored);
        }

        initialized = true;
    }
}
