/*
 * Carries one notification's data as an Android Parcelable so it can travel in an Intent or
 * Bundle: its id, type, a user id, a string id, a route, and a message type and id. writeToParcel
 * and the Parcel constructor must handle the seven fields in the same order. The no-arg
 * constructor plus the setters build one by hand.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyData implements Parcelable {


    /**
     * Six distinct codes, 1 through 6; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_PRIVATE_MSG = 1, TYPE_GROUP_MSG = 2, TYPE_FRIEND_INVITE = 3, TYPE_SYSTEM_MESSAGE = 4, TYPE_NORMAL_MESSAGE = 5, TYPE_AGREE_FRIEND_INVITE = 6;

    /**
     * The fields are package-private, so same-package code can set them without the setters. Null
     * strings pass through Parcel.writeString and readString as null.
     */
    String ntfyId;
    int type;
    String rongyId;
    long userId;
    String route;
    int messageType;
    int messageId;

    /**
     * Route is read last even though it is declared before messageType. Any read moved out of step
     * with writeToParcel shifts every later value.
     */
    protected NotifyData(Parcel in) {
        ntfyId = in.readString();
        type = in.readInt();
        rongyId = in.readString();
        userId = in.readLong();
        messageType = in.readInt();
        messageId = in.readInt();
        route = in.readString();
    }

    public static final Creator<NotifyData> CREATOR = new Creator<NotifyData>() {
        @Override
        public NotifyData createFromParcel(Parcel in) {
            return new NotifyData(in);
        }

        @Override
        public NotifyData[] newArray(int size) {
            return new NotifyData[size];
        }
    };


    @Override
    public String toString() {
        // Omits messageType and messageId, so objects that differ only in those print the same.
        return "NotifyData{" +
                "ntfyId='" + ntfyId + '\'' +
                ", type=" + type +
                ", rongyId='" + rongyId + '\'' +
                ", userId=" + userId +
                ", route=" + route +
                '}';
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getNtfyId() {
        return ntfyId;
    }

    public String getRongyId() {
        return rongyId;
    }

    public String getRoute() {
        return route;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setNtfyId(String ntfyId) {
        this.ntfyId = ntfyId;
    }

    public void setRongyId(String rongyId) {
        this.rongyId = rongyId;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public NotifyData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ntfyId);
        dest.writeInt(type);
        dest.writeString(rongyId);
        dest.writeLong(userId);
        dest.writeInt(messageType);
        dest.writeInt(messageId);
        dest.writeString(route);
    }
}
