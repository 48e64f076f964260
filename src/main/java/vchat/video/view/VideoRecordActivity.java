/*
 * Hands the recording to the camera through IntentUtil as soon as the page opens, and on the
 * result sends the last recorded file to the contact, finishing either way. Sending reads the
 * clip's length with MediaMetadataRetriever and makes a thumbnail before passing both to the
 * message sender.
 */
package vchat.video.view;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.LogUtil;

import java.io.File;

import vchat.common.camera.IntentUtil;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.messagehandle.MediaUtil;
import vchat.common.provider.ProviderFactory;
import vchat.common.util.SavePathUtils;
import vchat.video.R;

/**
 * The video message ("/video/Record"), opened from the call screen's "leave a message": the
 * camera records a clip that goes to "contact_bean" as a video message.
 */
@Route(path = "/video/Record")
public class VideoRecordActivity extends AppCompatActivity {
    private static final int REQUEST_RECORD = 10007;

    private UserBase contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; a recording is then still made but nothing is sent.
        contact = getIntent().getParcelableExtra("contact_bean");
        // Without the camera, microphone or storage permission nothing records.
        if (savedInstanceState == null && IntentUtil.captureVideo(this, SavePathUtils.videoDir, 0, REQUEST_RECORD) == null) {
            // A recreated page skips the capture, since the first capture's result is still to
            // come.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        File clip = IntentUtil.getLastVideoFile(this, true);
        // A cancelled capture, a missing file or a missing contact sends nothing; the page
        // finishes in every case.
        if (resultCode == RESULT_OK && clip != null && contact != null) {
            send(clip);
        }
        finish();
    }

    /** The clip's first frame is its thumbnail; the camera's metadata gives its length. */
    private void send(File clip) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long duration;
            // The retriever is released even when reading fails.
            try {
                retriever.setDataSource(this, Uri.fromFile(clip));
                // Milliseconds; a missing value makes parseLong throw, which the outer catch turns
                // into the upload-failed toast with nothing sent.
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                retriever.release();
            }
            String thumbnail = MediaUtil.generateVideoThumbnail(clip.getName(), clip.getAbsolutePath());
            ProviderFactory.getInstance().getMessageSenderProvider().sendLocalVideoMessage(
                    DisplayConversation.DisplayConversationType.PRIVATE.getValue(), contact.getRyId(), contact,
                    clip.getAbsolutePath(), thumbnail, duration);
        } catch (Exception e) {
            LogUtil.error("kevin_call", "", e);
            ToastUtil.showToast(getString(R.string.upload_failed));
        }
    }
}
