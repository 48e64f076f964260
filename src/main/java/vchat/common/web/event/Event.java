package vchat.common.web.event;

import android.app.Activity;
import android.content.Context;

import vchat.common.web.fragment.WebDelegate;

/**
 * One native action asked for by a page: handle gets the bridge call's parameters, and may call
 * the page back through invokeJs while the page is still shown.
 */
public abstract class Event {
    protected WebDelegate fragment;
    private Context context;
    private String url;

    public abstract String handle(String params);

    public String execute(String params) {
        return handle(params);
    }

    public void setDelegate(WebDelegate delegate) {
        this.fragment = delegate;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebDelegate getFragment() {
        return fragment;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True while the page's fragment is added to an activity that is not finishing.
     */
    public boolean isAlive() {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        Activity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }

    public void invokeJs(String method, String... args) {
        if (isAlive()) {
            fragment.callJsWithArgs(method, args);
        }
    }
}
