/*
 * A parcelable response base that carries a status code, a message and a server time. isSuccess
 * treats only code 0 as success. The parcel form writes and reads the three fields in one fixed
 * order.
 */
package com.innotech.deercommon.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base of the answers the app parses from the envelope's data. Code 0 is success; time is
 * the server's time in seconds.
 */
public class BaseResponse implements Parcelable {

    protected int code;
    protected String message;
    protected long time;

    public BaseResponse() {
    }

    protected BaseResponse(Parcel in) {
        // This must read code, message and time in exactly the order writeToParcel writes them;
        // reordering either side shifts every field.
        code = in.readInt();
        message = in.readString();
        time = in.readLong();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This unparcels as a plain BaseResponse, so a subclass needs its own CREATOR to come back as
     * itself.
     */
    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
}
