/*
 * Shows short, centered toasts through one reused Toast, built with KlCore's app context and
 * posted through AppHandler.
 */
package com.kevin.core.http.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.kevin.core.app.AppHandler;
import com.kevin.core.app.KlCore;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtil {
    private static Toast toast;

    public static void show(final Context context, final String msg){
            showToast(msg);
    }

    public static void showToast(final String msg) {
        AppHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first call creates the toast. Later calls change its text, so a new
                // message replaces the one on screen instead of queueing behind it.
                if (toast == null) {
                    toast = ToastCompat.makeText(KlCore.getAppContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

}
