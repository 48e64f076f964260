/*
 * Reads and writes string values in the private SharedPreferences file named by PREFS_NAME;
 * because that field is public and not final, changing it makes later calls use a different file.
 * getString returns null for a missing key, and putString writes synchronously through commit and
 * returns whether the write succeeded.
 */
package com.kevin.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static String PREFS_NAME = "pccare";

    public static String getString(Context context, String name) {
        return getStringOrDefault(context,name,null);
    }

    public static String getStringOrDefault(Context context, String name, String def) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String s = settings.getString(name, def);
        return s;
    }

    public static boolean putString(Context context, String name, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        return editor.commit();
    }
}
