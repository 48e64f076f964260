/*
 * Groups view and timing chores for the video call screen around one Activity. Layout helpers move
 * a view between full screen, half screen and a small draggable window pinned top-right, and
 * expandToFullScreen saves the view's position so that restoreFloatingView can put it back later.
 * A one-shot five-second timer runs on a daemon thread, calls the TimerListener, then tears itself
 * down. detachActivity drops the Activity, after which methods that use it can no longer run.
 */
package vchat.video.utils;

import android.app.Activity;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.kevin.core.utils.LogUtil;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import vchat.common.agora.VideoChatManager;
import vchat.common.manager.UserManager;

public class FaceVideoHelper {
    private Activity activity;
    /**
     * Position and translation saved by expandToFullScreen for restoreFloatingView; they stay 0
     * until the first expand.
     */
    private float saveX, saveY, saveTranslationX, saveTranslationY;
    private ScheduledExecutorService scheduler;
    private TimerTask timerTask;
    private TimerListener timerListener;

    public interface TimerListener{
        void run();
    }

    public FaceVideoHelper(Activity activity) {
        this.activity = activity;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                activity.getResources().getDisplayMetrics());
    }

    public void bringViewsToFront(View... views){
        for (View view : views){
            view.bringToFront();
        }
    }

    /**
     * Parses the chronometer text back into seconds by its length. Seven characters is H:MM:SS, so
     * "1:02:03" gives 3600 + 120 + 3 = 3723; five is MM:SS, so "02:05" gives 125. Any other length
     * or a parse failure returns 0.
     */
    public int getElapsedSeconds(Chronometer chronometer) {
        int seconds = 0;
        try {
            String timestamp = chronometer.getText().toString();
            if (timestamp.length() == 7) {
                String[] timeParts = timestamp.split(":");
                seconds = Integer.parseInt(timeParts[0]) * 60 * 60 + Integer.parseInt(timeParts[1]) * 60 + Integer.parseInt(timeParts[2]);
            } else if (timestamp.length() == 5) {
                String[] timeParts = timestamp.split(":");
                seconds = Integer.parseInt(timeParts[0]) * 60 + Integer.parseInt(timeParts[1]);
            }
        } catch (Exception e){
        }
        return seconds;
    }

    /**
     * A null or empty channel id closes the Activity instead. Otherwise the manager is disabled
     * and then joins with the current user's id narrowed to int.
     */
    public void joinChannel(VideoChatManager videoChatManager,String channelId, boolean isVideo) {
        if (!TextUtils.isEmpty(channelId)) {
            LogUtil.info("alex_call", "join channel:" + channelId);
            videoChatManager.setEnabled(false);
            String currentUserId = UserManager.getInstance().getUserInfo() == null ? "" : String.valueOf(UserManager.getInstance().getUserInfo().userId);
            videoChatManager.joinChannel(null, channelId, "", (int) UserManager.getInstance().getUserInfo().userId);
        } else {
            activity.finish();
        }
    }

    public  void detachActivity() {
        activity = null;
    }

    /**
     * Saves the current position before the layout change overwrites it, then fills the parent
     * with no margin, padding, offset, translation or drag listener.
     */
    public void expandToFullScreen(View targetView) {
        saveX = targetView.getX();
        saveY = targetView.getY();
        saveTranslationX = targetView.getTranslationX();
        saveTranslationY = targetView.getTranslationY();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = 0;

        targetView.setPadding(0, 0, 0, 0);
        targetView.setOnTouchListener(null);
        targetView.setLayoutParams(layoutParams);
        targetView.setLeft(0);
        targetView.setTop(0);
        targetView.setTranslationX(0);
        targetView.setTranslationY(0);
        targetView.getParent().requestLayout();
    }

    /**
     * Pins the view top-right at width by height with 16dp and 250dp margins and reapplies the
     * saved position. The Activity is cast to View.OnTouchListener to make the view draggable
     * again, so it must implement that interface and still be attached.
     */
    public void restoreFloatingView(View targetView, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.rightMargin = dp2px(16);
        layoutParams.topMargin = dp2px(250);
        targetView.setPadding(0, 0, 0, 0);
        targetView.setOnTouchListener((View.OnTouchListener) activity);
        targetView.setLayoutParams(layoutParams);
        targetView.setX(saveX);
        targetView.setY(saveY);
        targetView.setTranslationX(saveTranslationX);
        targetView.setTranslationY(saveTranslationY);
        targetView.getParent().requestLayout();
    }

    public void setTimerListener(TimerListener timerListener){
        this.timerListener = timerListener;
    }

    /**
     * Resizes the view in place to full width and half the screen height. All three alignment
     * rules are cleared before top or bottom is added, so a floating view does not keep its old
     * alignment; zero translation lets the rule alone place it.
     */
    public void layoutHalfScreen(View targetView, boolean isTop) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight() / 2;
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.topMargin = 0;
        if (isTop) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layoutParams.rightMargin = 0;
        targetView.setPadding(0, 0, 0, 0);
        targetView.setOnTouchListener(null);
        targetView.setTranslationX(0);
        targetView.setTranslationY(0);
        targetView.setLayoutParams(layoutParams);
        targetView.getParent().requestLayout(); // 更新位置
    }

    public void hideViews(View... views){
        for (View view : views){
            view.setVisibility(View.GONE);
        }
    }

    public void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Runs the listener once, five seconds later. The task then calls stopCountdownTimer, which
     * shuts the scheduler down and nulls both fields, so the next start builds new ones.
     */
    public void startCountdownTimer() {
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1,
                    new BasicThreadFactory.Builder().namingPattern("schedule-pool-%d")
                            .daemon(true).build());
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (timerListener != null){
                        timerListener.run();
                    }
                    stopCountdownTimer();
                }
            };
        }
        try {
            // Any scheduling exception is swallowed, in which case the listener will not run.
            scheduler.schedule(timerTask, 5, TimeUnit.SECONDS);
        } catch (Exception ignore) {
        }
    }

    public void stopCountdownTimer() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
