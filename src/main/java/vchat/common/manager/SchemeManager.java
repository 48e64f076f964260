/*
 * Builds the app's deep-link URLs and holds one pending deep link to open later. A link stored
 * with setPendingScheme can be checked for the main page or read for its uid and type query
 * values. openPendingScheme then fires it as a view intent and clears it. The instance is a lazily
 * created singleton.
 */
package vchat.common.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kevin.core.utils.LogUtil;

public class SchemeManager {
    /**
     * The holder class delays creation until the first getInstance call, and class initialization
     * creates it once.
     */
    private static final class Holder {
        public static final SchemeManager instance = new SchemeManager();

    }

    public static SchemeManager getInstance() {
        return Holder.instance;
    }

    /**
     * Null or empty means nothing is pending.
     */
    private String pendingScheme = null;

    public boolean hasPendingMainPage() {
        return !TextUtils.isEmpty(pendingScheme) && pendingScheme.contains("mimo://com.mimo.likee.chat/mainpage");
    }

    /**
     * Cleared even when empty, so each pending link opens at most once.
     */
    public void openPendingScheme(Context context) {
        if (!TextUtils.isEmpty(pendingScheme)) {
            openScheme(context, pendingScheme);
        }
        pendingScheme = null;
    }

    public void clearPendingScheme() {
        pendingScheme = null;
    }

    public String buildContactDetailUrl(String id) {
        return "mimo://com.mimo.likee.chat/contactdetail?userId=" + id;
    }

    public String buildMainPageUrl(String from, String inviteCode) {
        // Also records from and the invite code in InviteNewManager before returning; both values
        // are joined into the URL as given.
        InviteNewManager.Companion companion = InviteNewManager.Companion;
        companion.setInviteFrom(from);
        companion.setInviteCode(inviteCode);
        return "mimo://com.mimo.likee.chat/mainpage?from=" + from + "&invite_code=" + inviteCode;
    }

    public String buildPrivateConversationUrl(String id) {
        return "mimo://com.mimo.likee.chat/privateconversation?targetId=" + id;
    }

    public String buildGroupConversationUrl(String id) {
        return "mimo://com.mimo.likee.chat/groupconversation?targetId=" + id;
    }


    public long getPendingUid() {
        if (!TextUtils.isEmpty(pendingScheme)) {
            // Parsed fresh on each call. For example, a pending link ending in ?uid=42&type=3
            // gives 42 here and 3 from getPendingType.
            String uid = Uri.parse(pendingScheme).getQueryParameter("uid");
            // A non-numeric or missing uid gives 0.
            try {
                return TextUtils.isEmpty(uid) ? 0 : Long.parseLong(uid);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public int getPendingType() {
        if (!TextUtils.isEmpty(pendingScheme)) {
            String type = Uri.parse(pendingScheme).getQueryParameter("type");
            // A non-numeric or missing type gives 0 here as well.
            try {
                return TextUtils.isEmpty(type) ? 0 : Integer.valueOf(type);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }


    public String getQueryParam(Uri uri, String key) {
        if (uri != null) {
            return uri.getQueryParameter(key);
        } else {
            return null;
        }
    }

    /**
     * Returns the data URI only for intents that have both an action and a scheme; otherwise
     * returns null.
     */
    public Uri getIntentUri(Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getScheme() != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }


    /**
     * Substring match, so the app prefix anywhere in url counts.
     */
    public boolean isAppScheme(String url) {
        return !TextUtils.isEmpty(url) && url.contains("mimo://com.mimo.likee.chat");
    }

    public void setPendingScheme(String scheme) {
        LogUtil.info("sam_scheme==", scheme);
        this.pendingScheme = scheme;
    }

    /**
     * A failure to start, such as no activity that handles the link, is printed and swallowed.
     */
    public void openScheme(Context context, String scheme) {
        LogUtil.debug("alex_scheme", "跳转：" + scheme);
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
