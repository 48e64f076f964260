/*
 * Opens WebActivity for a URL after appending the server language id as a lan query parameter.
 */
package vchat.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.kevin.core.app.KlCore;

import vchat.common.util.ParamsUtils;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.view.WebActivity;

public class WebUtil {

    public static void startWebActivity(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) return;
        String urlOptions;
        // The separator depends on whether a query exists: a URL without one gets ?lan=<id>, and
        // one ending in a=1 gets a=1&lan=<id>. An empty or null URL returns before any activity
        // starts.
        if (TextUtils.isEmpty(Uri.parse(url).getQuery())) {
            urlOptions = url + "?";
        } else {
            urlOptions = url + "&";
        }
        urlOptions += "lan=" + ParamsUtils.getServerLanguageId(KlCore.getAppContext().getResources().getConfiguration().locale);
        // The URL and title travel in a Bundle nested under KEY_BUNDLE, not as top-level extras.
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(WebConstant.KEY_URL, urlOptions);
        bundle.putString(WebConstant.KEY_TITLE, title);
        intent.putExtra(WebConstant.KEY_BUNDLE, bundle);
        context.startActivity(intent);
    }
}
