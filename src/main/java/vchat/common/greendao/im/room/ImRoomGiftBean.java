/*
 * Carries a gift message tagged CHAT_ROOM_GIFT with the ISCOUNTED and ISPERSISTED flags. It
 * combines gift data (room id, sender, receiver, RoomGift, num) with media fields from
 * BaseMediaMessageBean: size, base64, fakeId, a local path and a media URL. encode writes all of
 * these into one UTF-8 JSON object, and the byte[] constructor restores them, parsing the path
 * strings back into Uri values. The tag names ImRoomGiftHandler, which runs the base media encode
 * and decode steps with a .jpg path. The Parcel pair carries the gift fields plus size, fakeId,
 * uri and both Uris in one fixed order.
 */
package vchat.common.greendao.im.room;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.kevin.core.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.entity.RoomGift;
import vchat.common.entity.RoomUser;
import vchat.common.greendao.im.base.BaseMediaMessageBean;

@Keep
@MessageTag(
        value = "CHAT_ROOM_GIFT",
        flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED,
        messageHandler = ImRoomGiftHandler.class)
public class ImRoomGiftBean extends BaseMediaMessageBean {
    int room_id;
    RoomUser from_user;
    RoomUser to_user;
    RoomGift gift_info;
    int num;

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        // One try covers every put. A failure part way, for example in GsonUtil for gift_info,
        // leaves all later keys out of the output, the media fields included.
        try {
            jsonObj.put("room_id", room_id);
            if (gift_info != null) {
                String json = GsonUtil.toJson(gift_info);
                JSONObject jsonObject = new JSONObject(json);
                jsonObj.putOpt("gift_info", jsonObject);
            }
            if (from_user != null) {
                String json = GsonUtil.toJson(from_user);
                JSONObject jsonObject = new JSONObject(json);
                jsonObj.putOpt("from_user", jsonObject);
            }
            if (to_user != null) {
                String json = GsonUtil.toJson(to_user);
                JSONObject jsonObject = new JSONObject(json);
                jsonObj.putOpt("to_user", jsonObject);
            }
            jsonObj.put("num", num);
            jsonObj.put("size", this.size);
            // A null base64 adds no key, so decoding leaves base64 unassigned.
            jsonObj.put("base64", this.base64);
            jsonObj.put("fakeId", this.fakeId);
            // Both Uris are stored as their string form, and the constructor parses them back with
            // Uri.parse.
            if (this.getLocalPath() != null) {
                jsonObj.put("localPath", getLocalPath().toString());
            }
            if (this.getMediaUrl() != null) {
                jsonObj.put("remoteUrl", getMediaUrl().toString());
            }
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            String data = jsonObj.toString();
            return data.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public RoomUser getFrom_user() {
        return from_user;
    }

    public RoomGift getGift_info() {
        return gift_info;
    }

    public int getNum() {
        return num;
    }

    public int getRoom_id() {
        return room_id;
    }

    public RoomUser getTo_user() {
        return to_user;
    }

    public void setFrom_user(RoomUser from_user) {
        this.from_user = from_user;
    }

    public void setGift_info(RoomGift gift_info) {
        this.gift_info = gift_info;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRoom_id(int roomId) {
        this.room_id = roomId;
    }

    public void setTo_user(RoomUser toUser) {
        this.to_user = toUser;
    }

    public String toString() {
        return super.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.room_id);
        dest.writeParcelable(this.from_user, flags);
        dest.writeParcelable(this.to_user, flags);
        dest.writeParcelable(this.gift_info, flags);
        dest.writeInt(this.num);
        // The parcel carries size and fakeId but not base64, so base64 is not restored from a
        // parcel. uri goes into the parcel but never into the JSON.
        dest.writeLong(this.size);
        dest.writeInt(this.fakeId);
        dest.writeParcelable(this.uri, flags);
        dest.writeParcelable(this.getLocalPath(), flags);
        dest.writeParcelable(this.getMediaUrl(), flags);
    }

    public ImRoomGiftBean() {
    }

    public ImRoomGiftBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("room_id")) {
                this.room_id = jsonObj.optInt("room_id");
            }
            if (jsonObj.has("num")) {
                this.num = jsonObj.optInt("num");
            }
            // size is read with optLong, so values beyond the int range, such as 3000000000, are
            // kept whole.
            if (jsonObj.has("size")) {
                this.size = jsonObj.optLong("size");
            }
            if (jsonObj.has("fakeId")) {
                this.fakeId = jsonObj.optInt("fakeId");
            }
            if (jsonObj.has("base64")) {
                this.base64 = jsonObj.optString("base64");
            }
            // localPath is parsed even when it is empty, so "" still yields a Uri. remoteUrl below
            // is set only when non-empty, so "" leaves the media URL unset.
            if (jsonObj.has("localPath")) {
                this.setLocalPath(Uri.parse(jsonObj.optString("localPath")));
            }
            if (jsonObj.has("remoteUrl")) {
                String urlStr = jsonObj.optString("remoteUrl");
                if (!TextUtils.isEmpty(urlStr)) {
                    this.setMediaUrl(Uri.parse(urlStr));
                }
            }
            // The nested objects come last. A from_user that is not an object makes getJSONObject
            // throw JSONException, which ends the parse after the scalar and media fields are
            // already set.
            if (jsonObj.has("from_user")) {
                JSONObject user = jsonObj.getJSONObject("from_user");
                if (user != null) {
                    this.from_user = GsonUtil.fromJson(user.toString(), RoomUser.class);
                }
            }
            if (jsonObj.has("to_user")) {
                JSONObject user = jsonObj.getJSONObject("to_user");
                if (user != null) {
                    this.to_user = GsonUtil.fromJson(user.toString(), RoomUser.class);
                }
            }
            if (jsonObj.has("gift_info")) {
                JSONObject gift = jsonObj.getJSONObject("gift_info");
                if (gift != null) {
                    this.gift_info = GsonUtil.fromJson(gift.toString(), RoomGift.class);
                }
            }
        } catch (JSONException e) {
            Logger.e("qchat", e);
        }
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImRoomGiftBean> CREATOR =
            new Parcelable.Creator<ImRoomGiftBean>() {
                @Override
                public ImRoomGiftBean createFromParcel(Parcel source) {
                    return new ImRoomGiftBean(source);
                }

                @Override
                public ImRoomGiftBean[] newArray(int size) {
                    return new ImRoomGiftBean[size];
                }
            };

    /**
     * Reads follow writeToParcel in order: int, three Parcelables, int, long, int, then three
     * Uris. The last two go through the setters, as the JSON path does.
     */
    protected ImRoomGiftBean(Parcel in) {
        this.room_id = in.readInt();
        this.from_user = in.readParcelable(RoomUser.class.getClassLoader());
        this.to_user = in.readParcelable(RoomUser.class.getClassLoader());
        this.gift_info = in.readParcelable(RoomGift.class.getClassLoader());
        this.num = in.readInt();
        this.size = in.readLong();
        this.fakeId = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.setLocalPath((Uri) in.readParcelable(Uri.class.getClassLoader()));
        this.setMediaUrl((Uri) in.readParcelable(Uri.class.getClassLoader()));

    }
}
