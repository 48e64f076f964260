/*
 * Hold-to-talk button that runs a recording gesture and moves a set of overlay views inside a
 * RelativeLayout supplied by the caller. initViews must run before the first touch: it adds the
 * status bar, two progress circles and a delete icon at once, and the hold tip and arrow 300 ms
 * later. A press starts a 600 ms timer. If the finger is still down when it fires, MyRunnable
 * starts a maxRecordTime countdown and calls onRecordStart; moving above cancelY then swaps in the
 * cancel visuals, and lifting reports cancel, too short or finish. A shorter tap shows the hold
 * tip for 2 seconds instead. The state field (-1 idle, 0 pressed, 1 recording, 3 ended by the
 * countdown) is shared by the touch handler, the delayed runnable and the countdown callbacks.
 */
package vchat.faceme.message.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.DensityUtil;

import rx.Subscriber;

import vchat.common.live.LiveShowManager;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.CommonToast;
import vchat.faceme.message.R;

public class VoiceView extends AppCompatImageView {

    /**
     * Every call through it is null-checked, so the view runs without a listener.
     */
    private RecordListener recordListener;

    private int state = -1; //视图状态 初始状态 (正在下压 和 已经取消恢复至初始状态)

    private TextView statusText; //中间偏下文字

    private RecordProgressView progressView;

    private RecordDeleteProgressView deleteProgressView;

    private ImageView deleteIcon;

    private TextView holdTipView; //讲话时提示

    private TextView arrowView; //小箭头

    private View anchorView; //大麦锚点

    private int tipWidth; //小箭头的宽

    private int baseMargin; //视图总体 y 轴的偏移量

    //总体控制
    private int cancelY = -SizeUtils.dp2px(50); //上移 多远进入取消区域

    //总体控制
    private int progressSize = SizeUtils.dp2px(80); //圆形进度条的边长

    //总体控制
    private int progressOffsetX = SizeUtils.dp2px(230); //圆形进度条与右或左的x轴偏移量

    //总体控制
    private int deleteOffsetX = SizeUtils.dp2px(249); //删除图标与右或左的x轴偏移量

    //总体控制
    private int deleteSize = SizeUtils.dp2px(44);  //删除图标的大小

    //总体控制
    private int progressBottom = SizeUtils.dp2px(100); //圆形进度条与屏幕底部的距离

    //总体控制
    private int deleteBottom = SizeUtils.dp2px(230); //取消图标与屏幕底部的距离

    //总体控制
    private int deleteProgressBottom = deleteBottom - SizeUtils.dp2px(80); //取消时的圆形进度条与屏幕底部的距离

    //总体控制
    private float maxRecordTime = 20; //最大录制时长 (单位:秒)

    //总体控制
    private int autoSendThreshold = 10; //剩余多少时触发自动发送

    //总体控制 最小录制时长 (单位:秒)
    private float minRecordTime = 3; //最小录制时长

    private RelativeLayout rootLayout;

    /**
     * Filled by getLocationOnScreen and then moved up by 60dp in updateLayout or 52dp in
     * addTipViews; the vertical margins below are measured from this shifted top.
     */
    int[] screenLocation = new int[2]; //屏幕坐标

    /**
     * Filled only by addTipViews, with the root layout's window position; updateLayout reuses its
     * y for screenBottom.
     */
    int[] windowLocation = new int[2]; //窗口坐标

    /**
     * Set by initViews; while it is null, ACTION_DOWN throws.
     */
    private Context context;

    /**
     * Touch position relative to this view, updated on down and on every move; updateLayout uses
     * touchX and touchY to move the circles and the delete icon with the finger.
     */
    private float touchX; //触摸X坐标

    private float touchY; //触摸Y坐标

    /**
     * Both the 600 ms long-press test and the recorded length on release are measured from this
     * time.
     */
    private long pressStartTime; //开始触摸时间

    /**
     * Holds the MyRunnable from the latest ACTION_DOWN so that a short tap or a cancel can remove
     * it.
     */
    private Runnable pressRunnable; //开始触摸事件

    /**
     * True while a recording finger is above cancelY; it chooses the cancel visuals and makes
     * release report onRecordCancel.
     */
    private boolean isOutside = false;

    /**
     * The last hide task posted, kept so the next tap can remove it before posting a new one.
     */
    Runnable hideTipRunnable;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unsubscribing it stops further ticks and the automatic finish in onComplete.
     */
    private Subscriber countDownSubscriber; //倒计时取消标识

    /**
     * Bottom edge of the root layout in window coordinates: its window y plus its height.
     */
    private int screenBottom; //屏幕底部y坐标

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Updates the status bar during a recording and ends the recording by itself when the
     * countdown of maxRecordTime runs out.
     */
    private class MyRxCountDown implements RxTools.IRxCountDown {

        @Override
        public void onTick(int finalSeconds) {
            // With the default threshold of 10, only ticks whose finalSeconds is 10 or less
            // replace the pressed text with the auto-send text and that number.
            if (finalSeconds <= autoSendThreshold) {
                statusText.setText(String.format(context.getString(R.string.auto_send), finalSeconds));
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {
            // Setting state to 3 means the later ACTION_UP sees state != 1 and reports nothing, so
            // the listener hears onRecordFinish once; ACTION_MOVE also stops toggling the cancel
            // visuals.
            resetRecordState();
            clearFocus();
            state = 3;
            if (recordListener != null) {
                recordListener.onRecordFinish();
            }

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Re-places every overlay from this view's current screen position and the finger's position;
     * it runs on the press and on every move.
     */
    private void updateLayout() {

        getLocationOnScreen(screenLocation);
        // With the top moved up 60dp, screenBottom - screenLocation[1] - 60dp equals the distance
        // from the view's top to the root's bottom. For example, with a root bottom of 2000 and a
        // view top of 1800, the arrow's margin is 200 and the hold tip sits 8dp higher.
        screenLocation[1] -= SizeUtils.dp2px(60);
        screenBottom = windowLocation[1] + rootLayout.getHeight();

        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holdTipView.getLayoutParams();
            // The tip has no layout params until addTipViews adds it, 300 ms after initViews;
            // before that the whole method returns here and leaves every overlay where it was.
            if (layoutParams == null) {
                return;
            }
            layoutParams.bottomMargin = screenBottom - screenLocation[1] - SizeUtils.dp2px(60) + SizeUtils.dp2px(8);
            holdTipView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            //控制底部偏移量
            arrowParams.bottomMargin = screenBottom - screenLocation[1] - SizeUtils.dp2px(60);
            arrowView.setLayoutParams(arrowParams);
        }
        {
            // The margin works out to screenBottom - top + anchor height - 40dp, so a taller
            // anchor raises the status bar by the same amount.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
            //控制下面的偏移值
            layoutParams.bottomMargin = screenBottom - screenLocation[1] + SizeUtils.dp2px(16)
                    + (anchorView.getHeight() - SizeUtils.dp2px(116));
            statusText.setLayoutParams(layoutParams);
        }
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
            // The margin is deleteOffsetX minus touchX, kept between 0 and deleteOffsetX and
            // capped at the screen width minus the icon size. For example, with 249dp and a touch
            // at 100dp the margin is 149dp, so the icon moves toward its aligned edge as touchX
            // grows. The side used matches the ALIGN_PARENT rule set in addDeleteIcon.
            if (DensityUtil.isRtl()) {
                layoutParams.leftMargin = deleteOffsetX - Math.min((int) touchX, deleteOffsetX)
                        <= (ScreenUtils.getScreenWidth() - deleteSize) ?
                        deleteOffsetX - Math.min((int) touchX, deleteOffsetX)
                        : (ScreenUtils.getScreenWidth() - deleteSize);
            } else {
                layoutParams.rightMargin = deleteOffsetX - Math.min((int) touchX, deleteOffsetX)
                        <= (ScreenUtils.getScreenWidth() - deleteSize) ?
                        deleteOffsetX - Math.min((int) touchX, deleteOffsetX)
                        : (ScreenUtils.getScreenWidth() - deleteSize);
            }
            // The icon sits deleteBottom - baseMargin + 18dp above the shifted top, in the root's
            // bottom-margin terms.
            layoutParams.bottomMargin = screenBottom - screenLocation[1]
                    + SizeUtils.dp2px(18)
                    + (deleteBottom - baseMargin);
            deleteIcon.setLayoutParams(layoutParams);
        }
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            if (DensityUtil.isRtl()) {
                layoutParams.leftMargin = progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        <= (ScreenUtils.getScreenWidth() - progressSize) ?
                        progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        : (ScreenUtils.getScreenWidth() - progressSize);
            } else {
                layoutParams.rightMargin = progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        <= (ScreenUtils.getScreenWidth() - progressSize) ?
                        progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        : (ScreenUtils.getScreenWidth() - progressSize);
            }
            // Subtracting min(touchY, 40dp) lets the circle rise with no limit while the finger is
            // above the view, where touchY is negative, but sink at most 40dp when the finger is
            // lower. For example, a touchY of -30dp raises it by 30dp.
            layoutParams.bottomMargin = screenBottom - screenLocation[1]
                    + SizeUtils.dp2px(18)
                    - (baseMargin) + progressBottom - Math.min((int) touchY, SizeUtils.dp2px(40));
            progressView.setLayoutParams(layoutParams);

        }
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteProgressView.getLayoutParams();
            if (DensityUtil.isRtl()) {
                layoutParams.leftMargin = progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        <= (ScreenUtils.getScreenWidth() - progressSize) ?
                        progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        : (ScreenUtils.getScreenWidth() - progressSize);
            } else {
                layoutParams.rightMargin = progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        <= (ScreenUtils.getScreenWidth() - progressSize) ?
                        progressOffsetX - Math.min((int) touchX, progressOffsetX)
                        : (ScreenUtils.getScreenWidth() - progressSize);
            }
            // min(base - touchY, base) works the other way: a finger below the view's top lowers
            // the cancel circle, while a finger above leaves it at base.
            layoutParams.bottomMargin = Math.min(screenBottom - screenLocation[1]
                            + SizeUtils.dp2px(18)
                            - (baseMargin)
                            + deleteProgressBottom
                            - (int) touchY,
                    screenBottom - screenLocation[1] + SizeUtils.dp2px(18)
                            - (baseMargin) + deleteProgressBottom);
            deleteProgressView.setLayoutParams(layoutParams);
        }
    }


    /**
     * The delete icon shares the recording circle's visibility, so it is hidden whenever the
     * cancel visuals show.
     */
    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        deleteIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setDeleteProgressVisible(boolean visible) {
        deleteProgressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            int progressMarginBottom = progressParams.bottomMargin;
        }
    }

    private void setStatusVisible(boolean visible) {
        statusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 延迟隐藏提示语
     */
    private void scheduleHideTip() {
        // Removing the earlier task first means repeated taps restart the 2 second timer instead
        // of piling up hides.
        if (hideTipRunnable != null) {
            mainHandler.removeCallbacks(hideTipRunnable);
        }

        hideTipRunnable = this::hideArrowDelayed;

        mainHandler.postDelayed(hideTipRunnable, 2000);
    }

    /**
     * Hides all recording overlays and stops the countdown; state and the hold tip are left
     * unchanged.
     */
    public void resetRecordState() {
        setStatusVisible(false);
        setProgressVisible(false);
        setDeleteProgressVisible(false);
        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }
    }

    private void refreshRecordViews() {
        // Exactly one set shows: the cancel circle while outside, or the recording circle with the
        // delete icon while inside.
        setDeleteProgressVisible(isOutside);
        setProgressVisible(!isOutside);
    }

    /**
     * 添加删除图户
     */
    private void addDeleteIcon() {
        // Created hidden; updateLayout rewrites its margins on every touch, so the ones set here
        // are only starting values.
        deleteIcon = new ImageView(context);
        deleteIcon.setVisibility(GONE);
        deleteIcon.setScaleType(ImageView.ScaleType.CENTER);
        deleteIcon.setImageResource(R.mipmap.message_ic_chat_delete);
        deleteIcon.setBackgroundResource(R.drawable.message_shape_icon_chat_delete);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(SizeUtils.dp2px(44), deleteSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (DensityUtil.isRtl()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = deleteOffsetX;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = deleteOffsetX;
        }
        layoutParams.bottomMargin = deleteBottom;
        rootLayout.addView(deleteIcon, layoutParams);
    }

    private void addProgressView() {
        // Added hidden at a fixed offset; updateLayout moves it with the finger during a press.
        progressView = new RecordProgressView(context);
        progressView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(progressSize, progressSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (DensityUtil.isRtl()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = progressOffsetX;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = progressOffsetX;
        }
        layoutParams.bottomMargin = progressBottom;
        rootLayout.addView(progressView, layoutParams);
    }


    private void addDeleteProgressView() {
        deleteProgressView = new RecordDeleteProgressView(context);
        deleteProgressView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(progressSize, progressSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (DensityUtil.isRtl()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = progressOffsetX;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = progressOffsetX;
        }
        // screenBottom and screenLocation hold whatever the last position pass left, and are zero
        // before any pass; updateLayout replaces this margin on each touch.
        layoutParams.bottomMargin = screenBottom - screenLocation[1] + deleteProgressBottom - baseMargin;
        rootLayout.addView(deleteProgressView, layoutParams);
    }

    /**
     * A full-width 28dp bar that shows the pressed or cancel text and the auto-send countdown.
     */
    private void addStatusView() {
        statusText = new TextView(context);

        statusText.setHeight(SizeUtils.dp2px(28));
        statusText.setBackgroundColor(Color.parseColor("#F5E3DD"));
        statusText.setTextColor(Color.parseColor("#333333"));
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusText.setVisibility(GONE);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(28));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = baseMargin;

        rootLayout.addView(statusText, layoutParams);
    }

    /**
     * Runs 300 ms after initViews, through layoutTipViews, once this view and the root have
     * positions. It stores windowLocation and screenBottom for later use by updateLayout, and adds
     * the hold tip and the arrow, both invisible.
     */
    private void addTipViews() {
        getLocationOnScreen(screenLocation);
        screenLocation[1] -= SizeUtils.dp2px(52);
        rootLayout.getLocationInWindow(windowLocation);
        screenBottom = windowLocation[1] + rootLayout.getHeight();


        RelativeLayout.LayoutParams holdTipParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With the top moved up 52dp, this equals the screen height - top + 8dp.
        holdTipParams.bottomMargin = ScreenUtils.getScreenHeight() - screenLocation[1]
                - SizeUtils.dp2px(52) + SizeUtils.dp2px(8);
        if (DensityUtil.isRtl()) {
            holdTipParams.rightMargin = SizeUtils.dp2px(28);
        } else {
            holdTipParams.leftMargin = SizeUtils.dp2px(28);
        }
        holdTipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        if (DensityUtil.isRtl()) {
            holdTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            holdTipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        rootLayout.addView(holdTipView, holdTipParams);
        holdTipView.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams hintParams =
                new RelativeLayout.LayoutParams(SizeUtils.dp2px(15), SizeUtils.dp2px(8));
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // This equals the screen height - top + 52dp; updateLayout replaces it on the first touch.
        hintParams.bottomMargin = ScreenUtils.getScreenHeight() - screenLocation[1];

        rootLayout.addView(arrowView, hintParams);
        // The horizontal margin needs the arrow's measured width, so positionArrow runs from
        // forceGetViewSize once the arrow has been measured.
        arrowView.setVisibility(INVISIBLE);

        //延迟获取到控件测量后的宽
        SizeUtils.forceGetViewSize(arrowView, view -> positionArrow(hintParams, view));
    }

    /**
     * 创建提示箭头
     */
    private void createArrowView() {
        // A plain TextView used only to carry the arrow image as its background.
        arrowView = new TextView(context);
        arrowView.setBackgroundResource(R.mipmap.message_icon_daosanjiao);
    }

    private void createStatusView() {
        // Builds the hold tip from the hold text, a space, and the message_icon placeholder, which
        // an ImageSpan replaces with the hold-icon bitmap; the send-voice text is appended after
        // it.
        holdTipView = new TextView(context);
        holdTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.message_icon_hold_voice);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        String iconText = context.getString(R.string.message_icon);
        String text = context.getString(R.string.message_hold) + " " + iconText;
        SpannableString spannableString = new SpannableString(text);
        // indexOf finds the first match, so the span covers the placeholder where it first appears
        // in the joined string.
        spannableString.setSpan(imageSpan, text.indexOf(iconText), text.indexOf(iconText) + iconText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holdTipView.setText(spannableString);
        holdTipView.append(" " + context.getString(R.string.message_send_voice));
        holdTipView.setTextColor(Color.WHITE);
        holdTipView.setPadding(SizeUtils.dp2px(12), SizeUtils.dp2px(5), SizeUtils.dp2px(12), SizeUtils.dp2px(5));
        holdTipView.setGravity(Gravity.CENTER_VERTICAL);
        holdTipView.setSingleLine(true);
        holdTipView.setMaxLines(1);
        holdTipView.setBackgroundResource(R.drawable.message_shape_record_tips);
    }

    /**
     * Centres the arrow over this view. In LTR the left margin is view x + width/2 - arrow
     * width/2; for example, x 40, width 100 and arrow 30 give 75. In RTL the same centre is
     * expressed as a right margin from the screen's right edge.
     */
    private void positionArrow(RelativeLayout.LayoutParams layoutParams, View anchor) {
        tipWidth = anchor.getWidth();
        if (DensityUtil.isRtl()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = ScreenUtils.getScreenWidth() - screenLocation[0]
                    - getWidth() //相对大麦 整个de view
                    + (getWidth() / 2) - (tipWidth / 2);
        } else {
            layoutParams.leftMargin = screenLocation[0]
                    + (getWidth() / 2) - (tipWidth / 2);
        }
        arrowView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化提示文案等视图
     */
    private void layoutTipViews() {
        addTipViews();
    }

    private void hideArrow() {
        setHintVisible(false);
    }

    /**
     * The cast requires the context given to initViews to be an Activity.
     */
    private void hideArrowDelayed() {
        ((Activity) context).runOnUiThread(() -> hideArrow());
    }


    /**
     * A short tap shows both views, and scheduleHideTip hides them 2 seconds later.
     */
    public void setHintVisible(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
        holdTipView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending long press and hide task so neither runs on a detached view, and
        // stops the countdown so onComplete cannot report a finish; state then returns to idle.
        mainHandler.removeCallbacksAndMessages(null);
        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }
        state = -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Returning false from ACTION_DOWN means this view gets no more events from that
                // gesture, so no recording starts.
                if (RoomManager.getInstance().isInRoom()) {
                    if (null != recordListener) {
                        recordListener.onRecordBlocked();
                    }
                    return false;
                } else if (LiveShowManager.Companion.getInstance().isInLivePage()) {
                    CommonToast.show(KlCore.getAppContext().getString(vchat.common.R.string.need_to_exit_live));
                    return false;
                }
                // Both fields are set only by initViews, which also creates every overlay that
                // updateLayout touches.
                if (context == null || rootLayout == null) {
                    throw new RuntimeException("请先调用initRootView方法");
                }
                touchX = event.getX();
                touchY = event.getY();

                updateLayout();
                state = 0;
                isOutside = false;
                pressStartTime = System.currentTimeMillis();
                // MyRunnable starts recording 600 ms later only if state is still 0; the reference
                // is kept so that release or cancel can remove it.
                mainHandler.postDelayed(pressRunnable = new MyRunnable(), 600);
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == 1) {
                    // getY is relative to this view's top, so with cancelY at -50dp the finger
                    // counts as outside once it is more than 50dp above the button. The text and
                    // visuals change only when that flips.
                    if (isOutside != (event.getY() < cancelY)) {
                        isOutside = (event.getY() < cancelY);
                        //状态呈现
                        statusText.setText(context.getString(isOutside ? R.string.text_outside : R.string.text_pressed));
                        refreshRecordViews();
                    }

                }
                touchX = event.getX();
                touchY = event.getY();

                updateLayout();

                break;
            case MotionEvent.ACTION_UP:
                //未达到长摁触发要求
                if (System.currentTimeMillis() - pressStartTime < 600) {
                    if (pressRunnable != null) {
                        mainHandler.removeCallbacks(pressRunnable);
                    }
                    setHintVisible(true);
                    scheduleHideTip();
                } else {
                    // Only state 1 reports a result; state 0 (long press not yet run) or 3
                    // (countdown already finished) reports nothing.
                    resetRecordState();
                    if (recordListener != null && state == 1) {
                        if (isOutside) {
                            recordListener.onRecordCancel();
                        } else if (System.currentTimeMillis() - pressStartTime - 600 < minRecordTime * 1000) {
                            recordListener.onRecordTooShort();
                        } else {
                            recordListener.onRecordFinish();
                        }
                    }
                }

                // Returning to idle also stops ACTION_MOVE from toggling the cancel visuals until
                // the next press.
                state = -1;

                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressRunnable != null) {
                    mainHandler.removeCallbacks(pressRunnable);
                }
                resetRecordState();
                // When a parent takes the gesture, it counts as a cancel only if recording had
                // started.
                if (recordListener != null && state == 1) {
                    recordListener.onRecordCancel();
                }
                state = -1;
                break;
        }
        // Consuming ACTION_DOWN and every later action keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    /**
     * @param baseMargin 自底部边距
     */
    public void initViews(Context context,
                          RelativeLayout rootLayout, int baseMargin, View anchorView) {
        // Must be called before the first touch. rootLayout receives every overlay, baseMargin
        // offsets them from its bottom, and anchorView's height shifts the status bar.
        this.anchorView = anchorView;
        this.baseMargin = baseMargin;
        this.rootLayout = rootLayout;
        this.context = context;
        // The tip and arrow are created now but added to rootLayout only after the 300 ms delay;
        // the remaining overlays are added at once, hidden.
        createStatusView();
        createArrowView();

        postDelayed(() -> layoutTipViews(), 300);
        addStatusView();
        addProgressView();
        addDeleteIcon();
        addDeleteProgressView();
    }


    //最大录制时长 (单位:秒)
    public void setMaxRecordTime(float maxRecordTime) {
        // Read when the next countdown starts and cast to int there, so 20.5 runs as a 20 second
        // countdown.
        this.maxRecordTime = maxRecordTime;
    }

    //最小录制时长 (单位:秒)
    public void setMinRecordTime(float minRecordTime) {
        // Read on release, so a change also applies to a recording already under way.
        this.minRecordTime = minRecordTime;
    }

    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Acts only if the press is still waiting; a release or cancel before this point has
            // either removed it or changed state.
            if (state == 0) {
                //countDown
                countDownSubscriber = RxTools.countDown((int) maxRecordTime, new MyRxCountDown());

                statusText.setText(context.getString(R.string.text_pressed));

                // State 1 turns on cancel tracking in ACTION_MOVE and result reporting on release.
                state = 1;

                setStatusVisible(true);

                setProgressVisible(true);

                if (recordListener != null) {
                    recordListener.onRecordStart();
                }
            }

        }
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onRecordStart arrives 600 ms after the press, followed by one of finish, too short or
     * cancel; a press while in a room gets onRecordBlocked instead.
     */
    public interface RecordListener {
        //准备录音0.6秒后启动
        void onRecordStart();

        /**
         * Also sent when the countdown runs out while the finger is still down.
         */
        void onRecordFinish();

        void onRecordTooShort();

        /**
         * Sent on release above cancelY, or when a started recording's gesture is cancelled.
         */
        void onRecordCancel();

        //无法录制
        void onRecordBlocked();
    }
}
