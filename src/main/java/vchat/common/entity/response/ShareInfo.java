/*
 * Describes the share options for a user: a nickname, a default nickname and several lists of
 * BaseShare entries, one list per content kind. Each BaseShare pairs server fields with extra
 * local fields that callers fill in before sharing.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

/**
 * Keep stops the shrinker from removing or renaming the class, so Gson's reflective field lookup
 * still works.
 */
@Keep
public class ShareInfo extends BaseResponse
{
    /**
     * Inner class holding one share entry; the fields from description down have no annotation and
     * are matched by their own names if present in JSON.
     */
    public class BaseShare
    {
        @SerializedName("line_id")
        public int lineId;
        @SerializedName("link")
        public String link;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("image")
        public String image;
        /**
         * Whether this entry is selected.
         */
        @SerializedName("checked")
        public boolean checked;
        @SerializedName("line_name")
        public String lineName;
        // extras
        public String description;
        /**
         * This field and the ones below are not annotated; under Gson's default naming they are
         * filled only when the JSON has keys with exactly these names.
         */
        public int fileType;
        public String url;
        public String videothumb;
        public String locFile;
        public String shortUrl;
        public String imgUrl;
        public int type;
    }

    /**
     * Both nickname fields are kept so a caller can fall back to the default one.
     */
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("default_nickname")
    public String defaultNickname;
    @SerializedName("list")
    public List<BaseShare> list;
    @SerializedName("face_list")
    public List<BaseShare> faceList;
    @SerializedName("contact_list")
    public List<BaseShare> contactList;
    @SerializedName("movie_list")
    public List<BaseShare> movieList;
    @SerializedName("travel_list")
    public List<BaseShare> travelList;
    @SerializedName("gif_list")
    public List<BaseShare> gifList;
}
