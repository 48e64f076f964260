/*
 * Response carrying a message and a URL to show. It can be parcelled so one component can hand it
 * to another.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.innotech.deercommon.bean.base.BaseResponse;

public class GotRewardBean extends BaseResponse implements Parcelable {
    public static final Parcelable.Creator<GotRewardBean> CREATOR = new Parcelable.Creator<GotRewardBean>() {
        @Override
        public GotRewardBean createFromParcel(Parcel source) {
            return new GotRewardBean(source);
        }

        @Override
        public GotRewardBean[] newArray(int size) {
            return new GotRewardBean[size];
        }
    };
    String show_message;
    String show_url;

    /**
     * The only public way to build one; with no no-argument constructor, each caller supplies both
     * values, and either may be null.
     */
    public GotRewardBean(String show_message, String show_url) {
        this.show_message = show_message;
        this.show_url = show_url;
    }

    /**
     * Reads show_message and then show_url, the order in which writeToParcel writes them.
     */
    protected GotRewardBean(Parcel in) {
        this.show_message = in.readString();
        this.show_url = in.readString();
    }

    public String getShow_message() {
        return show_message;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_message(String show_message) {
        this.show_message = show_message;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; a string written as null comes back from
        // readString as null.
        dest.writeString(this.show_message);
        dest.writeString(this.show_url);
    }
}
