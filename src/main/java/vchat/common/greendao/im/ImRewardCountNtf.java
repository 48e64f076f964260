/*
 * Holds a list of reward counts, one per module, as an IM message tagged REWARD_COUNT that is
 * counted and persisted. encode and the byte constructor both use Gson on the whole object, so the
 * JSON follows the SerializedName keys: {"data":[{"module_type":…,"reward_count":…}]}. On the
 * parcel path, the list is written through ParcelUtils, and each Item writes its own two ints.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;
import java.util.List;

import vchat.common.greendao.im.base.BaseMessageBean;

@Keep
@MessageTag(value = "REWARD_COUNT", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImRewardCountNtf extends BaseMessageBean {
    /**
     * Becomes null when decoding fails or the "data" key is absent.
     */
    @SerializedName("data")
    private List<Item> data;

    @Override
    public byte[] encode() {
        try {
            // Gson serializes the instance fields of this object, and data comes out under "data".
            // Any exception is logged, and null is returned in place of bytes.
            return GsonUtil.toJson(this).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.error("yaocheng", "", e);
            return null;
        }
    }


    /**
     * Parses the bytes into a temporary instance and keeps only its list. On bad input the error
     * is logged and data stays null, so callers of getData must allow for null.
     */
    public ImRewardCountNtf(byte[] data) {
        try {
            this.data = GsonUtil.fromJson(new String(data, StandardCharsets.UTF_8), ImRewardCountNtf.class).data;
        } catch (Exception e) {
            LogUtil.error("yaocheng", "", e);
        }
    }

    public List<Item> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only thing written, and the Parcel constructor reads it back through
        // Item's CREATOR.
        ParcelUtils.writeListToParcel(dest, data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ImRewardCountNtf(Parcel in) {
        this.data = ParcelUtils.readListFromParcel(in, Item.class);
    }

    public static final Parcelable.Creator<ImRewardCountNtf> CREATOR = new Parcelable.Creator<ImRewardCountNtf>() {
        @Override
        public ImRewardCountNtf createFromParcel(Parcel source) {
            return new ImRewardCountNtf(source);
        }

        @Override
        public ImRewardCountNtf[] newArray(int size) {
            return new ImRewardCountNtf[size];
        }
    };

    /**
     * One module's reward count. The module_type values match the constants NEW_BIE (1) and
     * NEAR_BY (2).
     */
    public static class Item implements Parcelable {

        /**
         * 新手
         */
        public static final int NEW_BIE = 1;
        /**
         * 附近
         */
        public static final int NEAR_BY = 2;
        @SerializedName("module_type")
        private int module_type;

        @SerializedName("reward_count")
        private int reward_count;

        public int getModule_type() {
            return module_type;
        }

        public int getReward_count() {
            return reward_count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes module_type and then reward_count. The protected constructor reads them back in
         * that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.module_type);
            dest.writeInt(this.reward_count);
        }

        /**
         * An empty constructor, which leaves both counts at 0 until they are set.
         */
        public Item() {
        }

        protected Item(Parcel in) {
            this.module_type = in.readInt();
            this.reward_count = in.readInt();
        }

        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
