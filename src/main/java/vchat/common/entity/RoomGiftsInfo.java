/*
 * Groups the users of one room, as GiftsUserBean entries, under a room id, as a Parcelable. It can
 * also hand the same users back as a list of PopupBean.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftsInfo implements Parcelable {

    long roomId;
    List<GiftsUserBean> users;

    public long getRoomId() {
        return roomId;
    }

    public List<GiftsUserBean> getUsers() {
        return users;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUsers(List<GiftsUserBean> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        // writeTypedList marks a null list, and createTypedArrayList then returns null, so a null
        // users survives the round trip.
        dest.writeTypedList(users);
    }

    protected RoomGiftsInfo(Parcel in) {
        roomId = in.readLong();
        users = in.createTypedArrayList(GiftsUserBean.CREATOR);
    }

    public static final Creator<RoomGiftsInfo> CREATOR = new Creator<RoomGiftsInfo>() {
        @Override
        public RoomGiftsInfo createFromParcel(Parcel in) {
            return new RoomGiftsInfo(in);
        }

        @Override
        public RoomGiftsInfo[] newArray(int size) {
            return new RoomGiftsInfo[size];
        }
    };

    public RoomGiftsInfo() {
    }

    /**
     * Builds a new list on each call, but the list holds the same objects, so editing a returned
     * PopupBean edits that user in users. users must be non-null, or the loop throws
     * NullPointerException.
     */
    public List<PopupBean> getPopupBeans(){
        List<PopupBean> popupBeans = new ArrayList<>();
        for (GiftsUserBean usersBean : users){
            popupBeans.add(usersBean);
        }
        return popupBeans;
    }
}
