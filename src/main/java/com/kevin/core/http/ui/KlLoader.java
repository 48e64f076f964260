/*
 * Shows modal loading dialogs over an Activity and dismisses them all at once. Each show call
 * builds a new Dialog around a LoadingWidget, records it in a static list and shows it.
 * dismissLoading walks that list, dismisses the dialogs that are still showing and whose owner
 * Activity is alive, then empties the list. Contexts that are not an Activity are ignored, so no
 * dialog appears for them.
 */
package com.kevin.core.http.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.kevin.core.R;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;

public class KlLoader {

    static {
        LoaderStyle defaultStyle = LoaderStyle.BallClipRotatePulseIndicator;
    }

    /**
     * Static and shared by all callers. Entries remain until dismissLoading clears them.
     */
    private static final ArrayList<Dialog> dialogs = new ArrayList<>();



    public static void showLoading(Context context){
        if (context instanceof Activity) {
            Dialog dialog = new Dialog(context, R.style.dialog);
            // Touching outside does not close the dialog, but back can still cancel it, leaving it
            // in the list until the next dismissLoading.
            dialog.setCanceledOnTouchOutside(false);
            LoadingWidget loadingWidget = new LoadingWidget(context);
            loadingWidget.setLoadingTxt(context.getString(R.string.loading_txt));
            dialog.setContentView(loadingWidget);
            // dismissLoading checks this owner before dismissing.
            dialog.setOwnerActivity((Activity) context);
            dialogs.add(dialog);
            dialog.show();
        }
    }

    public static void showLoadingWithText(Context context,String text){
        if (context instanceof Activity) {
            Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            LoadingWidget loadingWidget = new LoadingWidget(context);
            loadingWidget.setLoadingTxt(text);
            dialog.setContentView(loadingWidget);
            dialog.setOwnerActivity((Activity) context);
            dialogs.add(dialog);
            dialog.show();
        }
    }

    public static void dismissLoading(){
        try {
            for (Dialog dialog : dialogs) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        Activity activity = dialog.getOwnerActivity();
                        // Skips dialogs whose owner is already destroyed, which avoids dismissing into a
                        // dead window; those dialogs are still dropped from the list.
                        if (activity != null && !activity.isDestroyed()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // An exception ends the loop and is logged, and finally still empties the list.
            LogUtil.info("KLLoader", e.getMessage());
        } finally {
            dialogs.clear();
        }
    }
}
