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
     * Always throws; the call never returns normally.
     */
    protected void throwError(int code, String message){
        LocaleException e = new LocaleException(new Throwable());
        e.setCode(code);
        e.setMessage(message);
        throw e;
    }
}
