/*
 * A cover entry from JSON with image, nickname and video URL. It also holds two client-side
 * fields: a local File and whether the entry has played.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import javax.annotation.Nullable;

public class LureCoverUsers {
    String cover_img;
    String nickname;
    @SerializedName("video_url")
    String videoUrl;
    /**
     * Null until setNativeFile is called, which is why the getter is marked Nullable.
     */
    private File nativeFile;
    /**
     * Starts false; only setPlayed changes it.
     */
    private boolean played = false;

    public String getCoverImg() {
        return cover_img;
    }

    public void setNativeFile(File nativeFile) {
        this.nativeFile = nativeFile;
    }

    @Nullable
    public File getNativeFile() {
        return nativeFile;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
