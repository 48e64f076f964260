/*
 * Plays media the page points to. Type 1 opens the remote URL in the media gallery, type 2 plays a
 * local file if it exists or else the remote URL, and other types do nothing. All three keys,
 * type, loc and remote, are required, and a missing one ends the request in the catch.
 */
package vchat.common.webevent;

import android.text.TextUtils;

import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.entity.MediaGalleryInfo;
import vchat.common.player.MediaPlayerActivity;
import vchat.common.web.event.Event;
import vchat.common.widget.mediagallery.MediaGalleryActivity;

public class VideoPlayerEvent extends Event {

    @Override
    public String handle(String params) {
        LogUtil.debug("dev_web", "video play params:" + params);
        try {
            JSONObject obj = new JSONObject(params);
            String type = obj.getString("type");
            String localPath = obj.getString("loc");
            String remoteUrl = obj.getString("remote");

            if (type.equals("1")) {
                ArrayList<MediaGalleryInfo> datas = new ArrayList<>();
                // A one-item gallery list, opened at index 0.
                MediaGalleryInfo info = new MediaGalleryInfo("", remoteUrl, 0);
                datas.add(info);
                MediaGalleryActivity.start(getContext(), datas, 0);
            } else if (type.equals("2")) {
                // 本地视频
                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    MediaPlayerActivity.start(getContext(), localPath);
                    // Only this local-file path returns an empty string; every other path returns
                    // null.
                    return "";
                }

                MediaPlayerActivity.start(getContext(), remoteUrl);
            } else if (type.equals("3")) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
