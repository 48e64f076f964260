/*
 * Per-contact count of messages sent in a stranger chat, keyed by IM id, with an optional Long id.
 * Gson maps the JSON keys ry_id and sent_counts onto the fields. The Parcel methods write and read
 * id, ryId and sentCounts in matching order, with a marker byte so that id can be null.
 */
package vchat.common.greendao.im.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 类描述:  陌生人聊天发送条数数据类
 */
public class StrangerChatRecordBean implements Parcelable {

    /**
     * Boxed so it can be null; the parcel encodes that case with a leading flag byte.
     */
    public Long id;
    @SerializedName("ry_id")
    public String ryId;
    @SerializedName("sent_counts")
    public int sentCounts;

    public StrangerChatRecordBean() {
    }


    public Long getId() {
        return id;
    }

    public String getRyId() {
        return ryId;
    }

    public int getSentCounts() {
        return sentCounts;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public void setSentCounts(int sentCounts) {
        this.sentCounts = sentCounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Marker byte 0 means null and 1 means a long follows; for id 7 the parcel holds 1, then
        // 7, then ryId and sentCounts.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.ryId);
        dest.writeInt(this.sentCounts);
    }

    protected StrangerChatRecordBean(Parcel in) {
        // Reading the marker first means a null id consumes no long slot.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.ryId = in.readString();
        this.sentCounts = in.readInt();
    }

    public StrangerChatRecordBean(Long id, String ryId, int sentCounts) {
        this.id = id;
        this.ryId = ryId;
        this.sentCounts = sentCounts;
    }

    public static final Creator<StrangerChatRecordBean> CREATOR = new Creator<StrangerChatRecordBean>() {
        @Override
        public StrangerChatRecordBean createFromParcel(Parcel source) {
            return new StrangerChatRecordBean(source);
        }

        @Override
        public StrangerChatRecordBean[] newArray(int size) {
            return new StrangerChatRecordBean[size];
        }
    };
}
