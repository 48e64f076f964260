package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Stand-in for RongCloud IMLib's MessageContent, the base of every message type. A type is
 * registered with RongIMClient.registerMessageType: it carries a @MessageTag, encode() gives its
 * wire bytes, and a public constructor taking those bytes rebuilds it on the receiving side.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Reads {"id", "name", "portrait"}; null when there is no id. */
    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String portrait = json.optString("portrait");
        return new UserInfo(id, json.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }
}
