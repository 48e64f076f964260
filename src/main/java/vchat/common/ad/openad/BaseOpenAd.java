package vchat.common.ad.openad;

import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.mvp.LocaleException;

/**
 * State shared by every open-ad platform: config entries, the show callback, the load result and
 * the monitor that loadSync waits on.
 */
public class BaseOpenAd {
    Ads ads;
    AdItem adItem;

    IShowCallback showCallback;
    boolean loaded = false;

    public final Object lock = new Object();

    /**
     * How long a load may take: the config's load timeout, 30 s when it gives none.
     */
    protected long loadTimeoutMillis() {
        int seconds = ads != null ? ads.getAd_load_timeout() : 0;
        return (seconds > 0 ? seconds : 30) * 1000L;
    }

    /**
     * Always throws; the call never returns normally.
     */
    protected void throwError(int code, String message){
        LocaleException e = new LocaleException(new Throwable());
        e.setCode(code);
        e.setMessage(message);
        throw e;
    }
}
