package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IMLib's MediaMessageContent: a content with a file name, the local file
 * and the URL it is reached at once sent (RongIMClient.sendMediaMessage fills the URL in).
 */
public abstract class MediaMessageContent extends MessageContent {
    private String name;
    private Uri localPath;
    private Uri mediaUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
