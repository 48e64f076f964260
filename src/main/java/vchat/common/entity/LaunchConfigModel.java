/*
 * Launch-time settings read by Gson: an H5 landing page, a search-top ad and a download entry,
 * each a small nested object, plus an update model.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

public class LaunchConfigModel {

    public static class SearchTopAdBean {

        @SerializedName("enable")
        public boolean enable;
        @SerializedName("link")
        public String link;
        @SerializedName("img")
        public String img;

    }

    public static class DownloadBean {

        @SerializedName("enable")
        public boolean enable;
        @SerializedName("link")
        public String link;

    }

    public static class H5Bean {

        @SerializedName("landing_page")
        public String landingPage;

    }

    @SerializedName("h5")
    public H5Bean h5;

    @SerializedName("search_top_ad")
    public SearchTopAdBean searchTopAd;

    /**
     * Filled from the downloadImage key, not from a key named download.
     */
    @SerializedName("downloadImage")
    public DownloadBean download;

    /**
     * Has no annotation, so Gson reads it from the update key.
     */
    public UpdateModel update;

}
