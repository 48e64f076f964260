/*
 * Open-screen ad contract: an asynchronous or blocking load, then a show with a dismissal
 * callback.
 */
package vchat.common.ad.openad;

import android.content.Context;

import vchat.common.ad.IAd;

public interface IOpenAd extends IAd {

    void loadAd(Context context, ILoadCallback callback);

    boolean loadSync(Context context);

    boolean showAd(IShowCallback callback);


}
