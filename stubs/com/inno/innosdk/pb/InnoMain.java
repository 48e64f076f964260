package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's InnoMain device-info SDK (never fetched): loadInfo gives this install's
 * token, a random id made on first use and kept in the app's preferences; changeValueMap takes the
 * values the app reports (there is no server to send them to).
 */
public class InnoMain {

    private static final String PREFS = "inno_main";
    private static final String KEY_TOKEN = "tk";

    private InnoMain() {
    }

    public static void changeValueMap(Map<String, Object> values) {
    }

    public static synchronized String loadInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
