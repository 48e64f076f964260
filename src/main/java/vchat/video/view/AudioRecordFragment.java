/*
 * Records a voice message with a circular progress button, plays the take back and offers send and
 * close actions. Tapping the progress button asks for microphone and storage permission; on grant
 * the recorder starts, and its callbacks drive the progress, the timer label and the handling of
 * the finished take. The flags recording, recordStarted and ignoreNextResult track whether the
 * recorder runs, whether a take is shown, and whether the next result must be dropped after a
 * cancel. In call mode a three-second countdown starts recording automatically, and close, denial
 * or a too-short take finish the Activity.
 */
package vchat.video.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

import vchat.common.audio.AudioRecorderUtils;
import vchat.common.base.view.BaseFragmentOlder;
import vchat.common.event.HomePageEvent;
import vchat.common.event.MessageSendSuccessEvent;
import vchat.common.event.RecordTransmitEvent;
import vchat.common.greendao.user.UserBase;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.ConfigManager;
import vchat.common.util.VoicePlayerUtil;
import vchat.common.widget.CircleProgressBar;
import vchat.common.widget.VoiceImageView;
import vchat.video.R;
import vchat.video.utils.RxCountDown;

public class AudioRecordFragment extends BaseFragmentOlder
        implements AudioRecorderUtils.OnAudioStatusUpdateListener, View.OnClickListener {
    private CircleProgressBar progressBar;
    private AppCompatImageView closeButton, cameraButton, sendIcon;
    private TextView timeText, downloadText, sendText, recordTipText, sendMessageText, timerText;
    private VoiceImageView voiceImage;
    private AudioRecorderUtils recorder;
    private ConstraintLayout voiceLayout;
    private UserBase contact;
    private View tipsView;
    private boolean recording;
    private long lastSendTime = 0L;
    /**
     * Limits in seconds; onCreateView replaces both from the config before initViews uses
     * maxSeconds for the label and the progress total.
     */
    private float maxSeconds = 50, minSeconds = 1;
    private String recordFilePath = "";
    /**
     * True while a finished take is shown; close then resets the screen instead of cancelling.
     */
    private boolean recordStarted = false;
    /**
     * Set when a recording is cancelled so its result is not kept as a take; onRecordStarted or a
     * later result of at least minSeconds clears it.
     */
    private boolean ignoreNextResult = false;
    private boolean inCallMode = false;
    private int recordedSeconds;

    private void initProgressBar() {
        // Progress is measured in milliseconds, matching the durations passed to
        // onAmplitudeUpdate; for 50 seconds the total is 50000.
        progressBar.setTotalProgress(maxSeconds * 1000);
        progressBar.setOnClickListener(this::onProgressClick);
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            contact = getArguments().getParcelable("contact_bean");
        }
        recorder = new AudioRecorderUtils();
        recorder.setStatusListener(this);
        progressBar = view.findViewById(R.id.camera_btn);
        closeButton = view.findViewById(R.id.iv_close);
        cameraButton = view.findViewById(R.id.iv_camera);
        timeText = view.findViewById(R.id.time);
        // With maxSeconds 50 this reads "00:00 | 00:50".
        timeText.setText("00:00" + " | " + formatDuration(maxSeconds));
        voiceImage = view.findViewById(R.id.image);
        downloadText = view.findViewById(R.id.download);
        sendText = view.findViewById(R.id.send);
        sendIcon = view.findViewById(R.id.iv_send);
        tipsView = view.findViewById(R.id.tips);
        TextView tipsText = view.findViewById(R.id.tv_tips);
        sendMessageText = view.findViewById(R.id.tv_send_message);
        voiceLayout = view.findViewById(R.id.voice_layout);
        recordTipText = view.findViewById(R.id.record_tip);

        closeButton.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        sendIcon.setOnClickListener(this);
        initProgressBar();
        timerText = view.findViewById(R.id.timer_text);
        if (inCallMode) {
            sendMessageText.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            // Call mode needs the contact_bean argument, since its name fills the tip.
            tipsText.setText(String.format(getString(R.string.video_string_to), contact.getShowRemarkName()));
            recordTipText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // countdown(3) emits 3, 2, 1, 0 into the timer label, then on completion hides the
            // tips and starts recording. Each callback first checks isVisible because it can fire
            // after the fragment has left the screen.
            RxCountDown.countdown(3).doOnSubscribe(() -> {
            }).subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {
                    if (!isVisible()) return;
                    sendMessageText.setVisibility(View.GONE);
                    timerText.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    startRecording();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Integer integer) {
                    if (!isVisible()) return;
                    timerText.setText(String.format(getString(R.string.video_text_number), integer));
                }
            });
        }
    }

    /**
     * Taps toggle: start when idle, otherwise stop and clear the ring.
     */
    private void onProgressClick(View view) {
        if (!recording) {
            startRecording();
        } else {
            stopRecording();
            progressBar.setProgress(0);
        }
    }

    private void showRecordedState() {
        recordStarted = true;
        sendText.setVisibility(View.VISIBLE);
        sendIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recordTipText.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(SizeUtils.dp2px(53), SizeUtils.dp2px(64), SizeUtils.dp2px(53), SizeUtils.dp2px(101));
        voiceLayout.setLayoutParams(layoutParams);
        voiceLayout.setBackgroundResource(R.drawable.video_bg_audio_record);
        voiceLayout.requestLayout();
    }

    /**
     * In call mode a denial closes the Activity. Otherwise it cancels like the close button:
     * ignoreNextResult drops whatever the stopped recorder returns, and pending progress-bar
     * callbacks are removed so the ring stays at 0.
     */
    private void onPermissionDenied(String permission, String permissionName, int requestCode) {
        if (inCallMode) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            ignoreNextResult = true;
            if (progressBar.getHandler() != null) {
                progressBar.getHandler().removeCallbacksAndMessages(null);
            }
            stopRecording();
            progressBar.setProgress(0);
            cameraButton.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            recordTipText.setText(getString(R.string.record_start_tip));
            if (!inCallMode) {
                EventBus.getDefault().post(new HomePageEvent(0, false));
            }
        }
    }

    /**
     * Returns to the idle state: discards the take path, stops playback, and restores the
     * full-size blue layout and the zero timer label.
     */
    private void resetRecordState() {
        recordFilePath = "";
        recordStarted = false;
        downloadText.setVisibility(View.GONE);
        sendText.setVisibility(View.GONE);
        sendIcon.setVisibility(View.GONE);
        timeText.setVisibility(View.INVISIBLE);
        voiceImage.setImageResource(R.drawable.common_ic_0);
        progressBar.setVisibility(View.VISIBLE);
        if (!inCallMode) {
            recordTipText.setVisibility(View.VISIBLE);
        }
        VoicePlayerUtil.getInstance().stop();

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        voiceLayout.setLayoutParams(layoutParams);
        voiceLayout.setBackgroundColor(Color.parseColor("#0087E8"));
        voiceLayout.requestLayout();

        timeText.setText(getString(R.string.video_text_time_default) + " " + formatDuration(maxSeconds));
        if (!inCallMode) {
            EventBus.getDefault().post(new HomePageEvent(false));
        }
    }

    /**
     * Recording only starts in onRecordStarted once both permission groups are granted; a refusal
     * goes to onPermissionDenied.
     */
    private void startRecording() {
        PermissionHelper permission = new PermissionHelper(getActivity());
        permission.setFailListener((permissionGroup, message, type) -> onPermissionDenied(permissionGroup, message, type));
        permission.setSuccessListener(permissionGroup -> onRecordStarted(permissionGroup));
        permission.request("android.permission-group.MICROPHONE", "android.permission-group.STORAGE");
    }

    private void onRecordStarted(String s) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageAction", "tape_page_click_start");
        recording = true;
        // Both flags are cleared so the result of this new take is kept and shown, even after an
        // earlier cancel.
        recordStarted = false;
        ignoreNextResult = false;
        timeText.setVisibility(View.VISIBLE);
        recorder.startRecording();
        cameraButton.setVisibility(View.VISIBLE);
        recordTipText.setText(getString(R.string.record_stop_tip));
        if (!inCallMode) {
            EventBus.getDefault().post(new HomePageEvent(true));
        }
    }

    /**
     * Formats seconds as MM:SS below one hour and returns an empty string from 3600 on. Examples:
     * 7.9 gives "00:07" and 125 gives "02:05". For 725 the remainder modulo 600 is 125, so the
     * tens digit is 1, the units digit is 125 / 60 = 2 and the seconds are 125 % 60 = 5, giving
     * "12:05".
     */
    private String formatDuration(float seconds) {
        if (seconds < 60) {
            int secs = (int) seconds;
            String suffix = secs < 10 ? "0" + secs : secs + "";
            return "00:" + suffix;
        } else if (seconds < 600) {
            int secs = (int) (seconds % 60);
            String suffix = secs < 10 ? "0" + secs : secs + "";
            return 0 + "" + ((int) (seconds / 60)) + ":" + suffix;
        } else if (seconds < 3600) {
            int mins = (int) (seconds % 600);
            String suffix = mins % 60 < 10 ? "0" + mins % 60 : mins % 60 + "";
            return "" + ((int) (seconds / 600)) + "" + (mins / 60) + ":" + suffix;
        } else {
            return "";
        }
    }

    /**
     * Only stops the recorder and resets the button state; any finished take is handled in
     * onRecordFinished.
     */
    private void stopRecording() {
        cameraButton.setVisibility(View.GONE);
        recordTipText.setText(getString(R.string.record_start_tip));
        recorder.stopRecording();
        recording = false;
    }

    /**
     * The path is kept unless the take was cancelled. A take shorter than minSeconds, for example
     * 800 ms with a 1-second minimum, only resets the label and shows a toast, and in call mode it
     * also closes the Activity. A longer take either clears ignoreNextResult or, if it was not
     * cancelled, is played back when visible and shown for sending.
     */
    @Override
    public void onRecordFinished(String filePath, long duration) {
        if (!ignoreNextResult) {
            recordFilePath = filePath;
        }
        if (duration < minSeconds * 1000) {
            timeText.setText(getString(R.string.video_text_time_default) + " " + formatDuration(maxSeconds));
            ToastUtils.showShort(getString(R.string.video_too_short));
            if (inCallMode && getActivity() != null) {
                getActivity().finish();
            }
        } else {
            if (ignoreNextResult) {
                ignoreNextResult = false;
            } else {
                if (isVisible()) {
                    VoicePlayerUtil.getInstance().play(new File(filePath), null);
                }
                showRecordedState();
            }
        }
    }

    /**
     * Download only toasts the file path. Close ends the Activity in call mode or resets a shown
     * take; otherwise it cancels a recording in progress the same way a permission denial does.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.download) {
            ToastUtils.showShort(recordFilePath);
        } else if (id == R.id.iv_close) {
            if (inCallMode) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                if (recordStarted) {
                    resetRecordState();
                } else if (inCallMode) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    recordFilePath = "";
                    ignoreNextResult = true;
                    if (progressBar.getHandler() != null) {
                        progressBar.getHandler().removeCallbacksAndMessages(null);
                    }
                    stopRecording();
                    progressBar.setProgress(0);
                    cameraButton.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    recordTipText.setText(getString(R.string.record_start_tip));
                    if (!inCallMode) {
                        EventBus.getDefault().post(new HomePageEvent(0, false));
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        maxSeconds = ConfigManager.getInstance().getConfigInfo().commonConfig.audioMaxSecond;
        minSeconds = ConfigManager.getInstance().getConfigInfo().commonConfig.audioMinSecond;
        View root = inflater.inflate(R.layout.layout_fragment_audio_record, container, false);
        initViews(root);
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists.
        EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Cancels progress-bar callbacks and stops the recorder before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (progressBar.getHandler() != null) {
            progressBar.getHandler().removeCallbacksAndMessages(null);
        }
        stopRecording();
        progressBar.setProgress(0);
        cameraButton.setVisibility(View.GONE);
        recordTipText.setText(getString(R.string.record_start_tip));
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSendSuccessEvent event) {
        // Resets at most once per burst of send events. lastSendTime moves on every event, so
        // events at 0, 500 and 900 ms reset only at 0, and another reset needs a gap of over one
        // second.
        if (System.currentTimeMillis() - lastSendTime > 1000L) {
            resetRecordState();
        }
        lastSendTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a kept take when the screen returns, matching the stop in onStop.
        if (!TextUtils.isEmpty(recordFilePath) && isVisible()) {
            VoicePlayerUtil.getInstance().play(new File(recordFilePath), null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRecording();
        progressBar.setProgress(0);
        VoicePlayerUtil.getInstance().stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Moves the close button below the status bar and the time label 12dp further below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
            layoutParams.topMargin = BarUtils.getStatusBarHeight();
            closeButton.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams timeLayoutParams = (ConstraintLayout.LayoutParams) timeText.getLayoutParams();
            timeLayoutParams.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(12);
            timeText.setLayoutParams(timeLayoutParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recordTransmitEvent(RecordTransmitEvent event) {
        resetRecordState();
    }

    @Override
    public void onAmplitudeUpdate(double amplitude, long duration) {
        if (!isVisible()) return;
        // Stops one second past the limit: with maxSeconds 50 the cut comes at 51000 ms.
        if (duration >= (maxSeconds + 1) * 1000) {
            stopRecording();
            progressBar.setProgress(0);
            return;
        }
        voiceImage.setVoice(amplitude);
        progressBar.setProgress(duration);
        // Whole seconds drive the label, so 12500 ms shows "00:12" next to the limit.
        recordedSeconds = (int) (duration / 1000);
        timeText.setText(String.format(getString(R.string.video_text_time_show), formatDuration(recordedSeconds)) + " " + formatDuration(maxSeconds));
    }
}
