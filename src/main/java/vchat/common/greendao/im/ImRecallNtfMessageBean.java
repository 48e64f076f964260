/*
 * Copies the data of a recall notification into a plain MessageContent object, one field at a
 * time, through the static factory. After that, the values are read and changed only through the
 * getters and setters.
 */
package vchat.common.greendao.im;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

@SuppressLint("ParcelCreator")
public class ImRecallNtfMessageBean extends MessageContent {
    /**
     * Taken from the source message's isAdmin() flag.
     */
    private boolean mAdmin;
    private boolean mDelete;
    private String mOperatorId;
    /**
     * The recall time is copied exactly as getRecallTime() returns it; the code does no unit or
     * time-zone conversion.
     */
    private long mRecallTime;
    /**
     * Holds the object name that the source message gives for the recalled message.
     */
    private String mOriginalObjectName;

    /**
     * Calls each getter directly on the given message, so the argument must not be null. The new
     * instance gets the operator id, recall time, original object name and the admin and delete
     * flags.
     */
    public static ImRecallNtfMessageBean obain(RecallNotificationMessage message) {
        ImRecallNtfMessageBean ntf = new ImRecallNtfMessageBean();
        ntf.mOperatorId = message.getOperatorId();
        ntf.mRecallTime = message.getRecallTime();
        ntf.mOriginalObjectName = message.getOriginalObjectName();
        ntf.mAdmin = message.isAdmin();
        ntf.mDelete = message.isDelete();
        return ntf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public String getmOperatorId() {
        return mOperatorId;
    }

    public String getmOriginalObjectName() {
        return mOriginalObjectName;
    }

    public long getmRecallTime() {
        return mRecallTime;
    }

    public boolean ismAdmin() {
        return mAdmin;
    }

    public boolean ismDelete() {
        return mDelete;
    }

    public void setmAdmin(boolean mAdmin) {
        this.mAdmin = mAdmin;
    }

    public void setmDelete(boolean mDelete) {
        this.mDelete = mDelete;
    }

    public void setmOperatorId(String mOperatorId) {
        this.mOperatorId = mOperatorId;
    }

    public void setmOriginalObjectName(String mOriginalObjectName) {
        this.mOriginalObjectName = mOriginalObjectName;
    }

    public void setmRecallTime(long mRecallTime) {
        this.mRecallTime = mRecallTime;
    }
}
