/*
 * Carries just four strings, parcelled in the order pushId, targetId, pushContent, pushData;
 * IMLib's class carries more, such as the conversation type and the sender.
 */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for RongCloud push's PushNotificationMessage: what a push for an IM message carries
 * (the message's UId as push id, its conversation's target, the text to show and the sender's
 * extra data).
 */
public class PushNotificationMessage implements Parcelable {
    private String pushId;
    private String targetId;
    private String pushContent;
    private String pushData;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        pushId = in.readString();
        targetId = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(targetId);
        dest.writeString(pushContent);
        dest.writeString(pushData);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
