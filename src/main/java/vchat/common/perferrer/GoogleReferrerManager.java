/*
 * Reads the Play install referrer once connected and keeps it in the default preferences. Its from
 * and invite_code pairs become a pending main-page scheme, and the referrer is uploaded for a
 * logged-in user. startReferrerConnection must run first, since it creates the client that
 * handleReferrerDetails reads and ends. The saved value is the state shared between steps:
 * uploadReferrer reads it and clears it only after the server call succeeds, so a failed or
 * skipped upload leaves it for a later call.
 */
package vchat.common.perferrer;

import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.blankj.utilcode.util.SPUtils;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class GoogleReferrerManager {
    /**
     * Created anew by each startReferrerConnection call; null until the first one.
     */
    InstallReferrerClient referrerClient;

    /**
     * Runs only after the connection reports OK; the connection is ended whether or not reading
     * the details succeeds.
     */
    private void handleReferrerDetails() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            final String referrer = response.getInstallReferrer();
            // An empty referrer is neither saved nor uploaded, so any earlier saved value stays
            // untouched.
            if (!TextUtils.isEmpty(referrer)) {
                saveReferrer(referrer);
                uploadReferrer();
            }
            LogUtil.debug("dev_referrer", "referrer:" + referrer + " referrerClickTime:" + response.getReferrerClickTimestampSeconds() +
                    " appInstallTime:" + response.getInstallBeginTimestampSeconds() + " instantExperienceLaunched:" + response.getGooglePlayInstantParam());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            referrerClient.endConnection();
        }
    }

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * only once.
     */
    public static GoogleReferrerManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        public static final GoogleReferrerManager INSTANCE = new GoogleReferrerManager();
    }

    /**
     * Splits on & and then on =, keeping only pieces with exactly one =, and a repeated key keeps
     * its last value. For example "from=ad&&invite_code=X1&a=b=c&x=" gives {from=ad,
     * invite_code=X1}: the empty piece is skipped, "a=b=c" splits into three parts, and "x="
     * splits into one part because split drops the trailing empty string.
     */
    private static Map<String, String> parseReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            LogUtil.verbose("dev_invitenew", "0");
            return Collections.emptyMap();
        }
        try {
            String[] refers = referrer.split("&");
            Map<String, String> map = new HashMap<>();
            LogUtil.verbose("dev_invitenew", "length:" + refers.length);
            for (int i = 0; i < refers.length; i++) {
                if (!TextUtils.isEmpty(refers[i])) {
                    String[] kv = refers[i].split("=");
                    if (kv != null && kv.length == 2) {
                        map.put(kv[0], kv[1]);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            return Collections.emptyMap();
        }
    }

    public void uploadReferrer() {
        final String referrer = getSavedReferrer();
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        // A logged-out user leaves the saved referrer in place, so calling this again after login
        // still uploads it.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }

        RxTools2Kt.execute(new IExec<BaseResponse>() {
            @Override
            public BaseResponse load() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/UploadArgs");
                builder.putBodyParam("refer", referrer);

                return builder.syncClient(BaseResponse.class).create();
            }

            @Override
            public void onSuccess(BaseResponse result) {
                // Clearing only here means an error keeps the value for a retry.
                clearSavedReferrer();
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        }, GoogleReferrerManager.class);
    }

    public String getSavedReferrer() {
        // Uses the default SPUtils instance, not a per-user one.
        return SPUtils.getInstance().getString("KEY_GP_REFERRER");
    }

    public void clearSavedReferrer() {
        SPUtils.getInstance().remove("KEY_GP_REFERRER");
    }

    public void saveReferrer(String referrer) {
        SPUtils.getInstance().put("KEY_GP_REFERRER", referrer);
        LogUtil.verbose("dev_invitenew", "saveReferrer:" + referrer);
        Map<String, String> map = parseReferrer(referrer);
        if (map != null) {
            String from = map.get("from");
            String inviteCode = map.get("invite_code");
            LogUtil.verbose("dev_invitenew", "gp referrer from: " + from + " invite_code:" + inviteCode);
            // Both values must be non-empty; with only from present, no pending scheme is set and
            // any earlier one is kept.
            if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(inviteCode)) {
                String scheme = SchemeManager.getInstance().buildMainPageUrl(from, inviteCode);
                SchemeManager.getInstance().setPendingScheme(scheme);
            }
        }
    }

    public void startReferrerConnection() {
        // Builds a fresh client on each call and stores it before connecting, because the callback
        // reads the field later.
        referrerClient = InstallReferrerClient.newBuilder(KlCore.getAppContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK leads to reading the details; the other listed codes are only logged,
                // and any unlisted code is ignored.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        LogUtil.debug("dev_referrer", "ok");
                        handleReferrerDetails();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        LogUtil.debug("dev_referrer", "SERVICE_UNAVAILABLE");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        LogUtil.debug("dev_referrer", "FEATURE_NOT_SUPPORTED");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // 与安装referrer服务的连接丢失
            }
        });
    }
}
