/*
 * Stores, and reads back, one user's voice sample for a chat tag through a small state machine:
 * idle, then recording, then a finished take that can be played, redone or submitted. The recorder
 * feeds progress back through onAmplitudeUpdate and hands over the file through onRecordFinished.
 * The recording flag and recordFile are the state every click and callback checks. maxSeconds and
 * tag are fixed once in initData, and the rest of the screen relies on that. Submitting uploads
 * the file, sends the tag to the user-info endpoint and copies the same tag into the locally saved
 * user.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.utils.GsonUtil;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import vchat.account.R;
import vchat.common.audio.AudioRecorderUtils;
import vchat.common.entity.ChatTag;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.user.UserChatTag;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UploadManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.VoicePlayerUtil;
import vchat.common.widget.CircleProgressView;
import vchat.common.widget.CommonToast;
import vchat.common.widget.ContactTitleBar;

/**
 * Records the user's voice for a chat tag (the user's own, else the first the config offers)
 * reading one of its examples, at most the tag's duration in seconds. Complete uploads the
 * recording and saves it as the user's chat tag; the screen then closes with RESULT_OK.
 */
@Route(path = "/account/login/chatting_tag")
public class VoiceRecordActivity extends BaseActivity implements AudioRecorderUtils.OnAudioStatusUpdateListener {
    /**
     * Takes shorter than this many milliseconds are deleted in onRecordFinished instead of being
     * kept.
     */
    private static final long MIN_DURATION = 1000;
    /**
     * Cap used when the tag's own duration is zero or negative.
     */
    private static final int DEFAULT_MAX_SECONDS = 60;

    AppCompatTextView tvRecord;
    AppCompatTextView tv_repeat;
    AppCompatTextView tv_complete;
    AppCompatTextView tvSecond;
    ContactTitleBar titleBar;
    AppCompatTextView tvDesc;
    AppCompatTextView tvContent;
    AppCompatImageView ivRecord;
    CircleProgressView circleProgressView;

    private final AudioRecorderUtils recorder = new AudioRecorderUtils();
    private ChatTag tag;
    /**
     * Grows by one on each refresh click and is only ever used modulo the example count, so it
     * never has to be reset.
     */
    private int exampleIndex;
    private int maxSeconds;
    /**
     * True from startRecording until stopRecording; while false, amplitude callbacks are ignored.
     */
    private boolean recording;
    /**
     * Non-null only while a finished take of at least MIN_DURATION is kept; that switches the
     * record button from recording to playback.
     */
    private File recordFile;
    /**
     * Length of the kept take in milliseconds; upload sends it in whole seconds.
     */
    private long recordDuration;

    @Override
    protected int getLayoutResId() {
        return R.layout.account_activity_voice_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Everything below dereferences tag, so a missing tag must finish the screen before any of
        // it runs.
        tag = chooseTag();
        if (tag == null) {
            CommonToast.show(R.string.voice_record_no_tag);
            finish();
            return;
        }
        // Example: a tag duration of 15 gives a 15 second cap; a duration of 0 falls back to 60.
        maxSeconds = tag.getDuration() > 0 ? tag.getDuration() : DEFAULT_MAX_SECONDS;
        titleBar.getToolbar().setTitleText(tag.getName());
        tvDesc.setText(tag.getDescription());
        recorder.setStatusListener(this);
        showExample();
        showIdle();
    }

    /**
     * Prefers the config tag whose id equals the id of the user's first saved chat tag; any later
     * saved tags are not compared. With no match or no saved tags it returns the config's first
     * tag, and it returns null only when the config lists none.
     */
    private static ChatTag chooseTag() {
        List<ChatTag> tags = ConfigManager.getInstance().getConfigInfo().chatTags;
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        UserChatTag[] mine = UserManager.getInstance().getUserInfo().userChatTags;
        if (mine != null && mine.length > 0) {
            for (ChatTag t : tags) {
                if (t.getId() == mine[0].getTag_id()) {
                    return t;
                }
            }
        }
        return tags.get(0);
    }

    /**
     * With examples [a, b, c] and exampleIndex 4, 4 % 3 = 1 shows b, so repeated refreshes cycle
     * through the list. With no examples the text is cleared.
     */
    private void showExample() {
        List<String> examples = tag.getExample();
        if (examples == null || examples.isEmpty()) {
            tvContent.setText("");
            return;
        }
        tvContent.setText(examples.get(exampleIndex % examples.size()));
    }

    /**
     * Drops the reference to any kept take, so the next record click starts a new recording
     * instead of playing the old one. The repeat path deletes the file before calling this.
     */
    private void showIdle() {
        recordFile = null;
        recordDuration = 0;
        circleProgressView.setProgress(0);
        tvSecond.setText(getString(R.string.voice_record_seconds, 0, maxSeconds));
        tvRecord.setText(R.string.voice_record_start);
        tv_repeat.setVisibility(View.GONE);
        tv_complete.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id. Repeat deletes the kept file and returns to idle. Complete submits
     * the take. Refresh shows the next example and leaves the recording state as it is.
     */
    public void OnClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_record) {
            onRecordClicked();
        } else if (id == R.id.tv_repeat) {
            if (recordFile != null) {
                recordFile.delete();
            }
            showIdle();
        } else if (id == R.id.tv_complete) {
            upload();
        } else if (id == R.id.refresh) {
            exampleIndex++;
            showExample();
        }
    }

    /**
     * One button serves three states, checked in this order: stop while recording, play a kept
     * take, or otherwise ask for the microphone permission group and start recording only in its
     * success listener.
     */
    private void onRecordClicked() {
        if (recording) {
            stopRecording();
        } else if (recordFile != null) {
            VoicePlayerUtil.getInstance().play(recordFile, null);
        } else {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            permissionHelper.setSuccessListener(groups -> startRecording());
            permissionHelper.request("android.permission-group.MICROPHONE");
        }
    }

    private void startRecording() {
        // The flag is set before the recorder starts, so the first amplitude callbacks are not
        // dropped by the guard in onAmplitudeUpdate.
        recording = true;
        tvRecord.setText(R.string.voice_record_stop);
        recorder.startRecording();
    }

    private void stopRecording() {
        // Clearing the flag first makes any amplitude update that arrives after the stop a no-op;
        // the finished file arrives through onRecordFinished.
        recording = false;
        recorder.stopRecording();
    }

    @Override
    public void onAmplitudeUpdate(double amplitude, long duration) {
        if (!recording) {
            return;
        }
        // Progress is the fraction of the cap, held just under 1. With a 60 second cap, 30000 ms
        // gives 0.5, and 60000 ms gives min(1.0, 0.999) = 0.999.
        circleProgressView.setProgress(Math.min(duration / (maxSeconds * 1000f), 0.999f));
        tvSecond.setText(getString(R.string.voice_record_seconds, duration / 1000, maxSeconds));
        // The long multiply keeps the comparison in long arithmetic. Reaching the cap stops the
        // recording automatically, just as a stop click would.
        if (duration >= maxSeconds * 1000L) {
            stopRecording();
        }
    }

    @Override
    public void onRecordFinished(String filePath, long duration) {
        // Example: an 800 ms take is deleted and the screen resets; a 12700 ms take is kept and
        // shown as 12 seconds, because the division truncates.
        if (duration < MIN_DURATION) {
            new File(filePath).delete();
            CommonToast.show(R.string.voice_record_too_short);
            showIdle();
            return;
        }
        recordFile = new File(filePath);
        recordDuration = duration;
        tvSecond.setText(getString(R.string.voice_record_seconds, duration / 1000, maxSeconds));
        tvRecord.setText(R.string.voice_record_listen);
        tv_repeat.setVisibility(View.VISIBLE);
        tv_complete.setVisibility(View.VISIBLE);
    }

    /** Uploads the recording, then saves it as the user's chat tag on the server and here. */
    private void upload() {
        // Takes a local copy of recordFile so the work below uses the take that existed when
        // Complete was pressed, even if a repeat click later clears the field.
        final File file = recordFile;
        if (file == null) {
            return;
        }
        // Disabled so a second tap cannot start a second upload; only onError enables it again,
        // because success closes the screen.
        tv_complete.setEnabled(false);
        RxTools2Kt.execute(new IExec<UserChatTag[]>() {
            @Override
            public UserChatTag[] load() throws Exception {
                // The second element of the returned pair is what is sent as the tag's sound.
                Pair<String, String> uploaded = UploadManager.INSTANCE.uploadFileAndGetPair(file);
                Map<String, Object> chatTag = new HashMap<>();
                chatTag.put("tag_id", tag.getId());
                chatTag.put("sound", uploaded.getSecond());
                // Whole seconds, truncated: 12700 ms is sent as 12.
                chatTag.put("duration", (int) (recordDuration / 1000));
                List<Map<String, Object>> chatTags = Collections.singletonList(chatTag);
                RestClient.builder()
                        .setUrl("/xchat/user/userApi/UpdateUserInfo")
                        .putBodyParam("chat_tags", chatTags)
                        .syncClient(BaseResponse.class)
                        .create();
                // Converts the map list that was just sent into UserChatTag[] through a JSON round
                // trip, so the local copy holds the same tag_id, sound and duration as the
                // request.
                return GsonUtil.fromJson(GsonUtil.toJson(chatTags), UserChatTag[].class);
            }

            @Override
            public void onSuccess(UserChatTag[] tags) {
                // Replaces all of the user's local chat tags with the single new one, then
                // persists the user before reporting RESULT_OK.
                UserInfo user = UserManager.getInstance().getUserInfo();
                user.userChatTags = tags;
                UserManager.getInstance().saveUser();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                tv_complete.setEnabled(true);
                CommonToast.show(R.string.voice_record_upload_failed);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops an unfinished recording so the recorder is not left running after the screen is
        // gone.
        if (recording) {
            stopRecording();
        }
        super.onDestroy();
    }
}
