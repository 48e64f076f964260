package vchat.common.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContextForLollipop(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContextForLollipop(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContextForLollipop(context), attrs, defStyleAttr);
    }


    /**
     * On API 21 and 22, wraps the given context in a context created from a fresh
     * configuration; on other versions returns it unchanged.
     *
     * @param context the context to wrap
     * @return the context to create the WebView with
     */
    public static Context wrapContextForLollipop(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }
}
