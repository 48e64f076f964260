/*
 * Adds the target user's id and seat number to the popup data. Both survive a Parcel round trip,
 * stored after the parent's own fields.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftsUserBean extends PopupBean implements Parcelable {

    public static final Creator<GiftsUserBean> CREATOR = new Creator<GiftsUserBean>() {
        @Override
        public GiftsUserBean createFromParcel(Parcel source) {
            return new GiftsUserBean(source);
        }

        @Override
        public GiftsUserBean[] newArray(int size) {
            return new GiftsUserBean[size];
        }
    };
    long userId;
    int seatId;

    public GiftsUserBean() {
    }

    public int getSeatId() {
        return seatId;
    }

    public long getUserId() {
        return userId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that the Parcel constructor can hand the same Parcel to
        // super(in) before it reads userId and seatId; swapping this order on either side misreads
        // every value.
        super.writeToParcel(dest, flags);

        dest.writeLong(this.userId);
        dest.writeInt(this.seatId);
    }

    protected GiftsUserBean(Parcel in) {
        super(in);
        // Read as a long and then an int, matching writeLong and writeInt above.
        this.userId = in.readLong();
        this.seatId = in.readInt();
    }
}
