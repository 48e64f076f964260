package vchat.common.greendao.im.room;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Encodes to an empty array and writes nothing to a parcel.
 */
@SuppressLint("ParcelCreator")
public class ImGameBean extends BaseRoomMessageBean {
    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
