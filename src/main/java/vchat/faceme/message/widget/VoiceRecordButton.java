package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import vchat.common.manager.ConfigManager;
import vchat.common.util.DisplayUtil;
import vchat.faceme.message.R;

/**
 * Hold-to-record button that reports its states to RecordListener as integer codes: 10 recording
 * starts, 11 recording finished, 12 cancelled (a tap, a release outside the area or cancelRecord),
 * 13 too short.
 */
public class VoiceRecordButton extends LinearLayout implements View.OnTouchListener {

    private AppCompatImageView recordBtn;
    private RecordListener listener;
    private long pressTime;

    private int maxTouchY;

    private float minSeconds;

    private final Runnable longPress = this::onLongPress;

    public VoiceRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * maxTouchY is the screen height less a 60dp bottom bar; minSeconds is read once from the
     * config when the view is built.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_voice_button, null);
        addView(view);
        recordBtn = view.findViewById(R.id.iv);
        int screenHeight = DisplayUtil.getScreenHeight(context);
        int bottomHeight = DisplayUtil.dip2px(context, 60); //底部按钮的高度
        maxTouchY = screenHeight - bottomHeight;
        minSeconds = ConfigManager.getInstance().getConfigInfo().commonConfig.audioMinSecond;
    }

    /**
     * 判断触摸的坐标是否在允许的范围内
     * @param motionEvent 触摸点的信息
     * @return 触摸的坐标是否在允许的范围内
     */
    private boolean isInsideArea(MotionEvent motionEvent) {
        // All in screen coordinates: from the button's top on screen down to its bottom plus
        // maxTouchY, so a finger slid up off the button is outside.
        int[] location = new int[2];
        getLocationOnScreen(location);
        return motionEvent.getRawX() > 0 && motionEvent.getRawX() <= DisplayUtil.getScreenWidth(getContext()) &&
                motionEvent.getRawY() >= location[1] && motionEvent.getRawY() <= location[1] + getHeight() + maxTouchY;
    }

    /**
     * 长按事件，开始录制语音
     */
    private void onLongPress() {
        // Code 10 is sent 300 ms after the press if the finger has not been lifted.
        listener.onRecordState(10);
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        // Code 12 is sent and the pressed look is cleared.
        listener.onRecordState(12);
        recordBtn.setPressed(false);
    }


    public AppCompatImageView getRecordBtn() {
        return recordBtn;
    }


    /**
     * 语音录制
     * @param v         录音键
     * @param event     触摸点的信息
     * @return          触摸事件是否被消耗
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //判断当前是否可录制语音
        if (listener == null || !isEnabled() || !recordBtn.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                //长按事件(300毫秒后判断是否为长摁)
                postDelayed(longPress, 300);
                recordBtn.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                //移除在消息队列的延迟事件
                removeCallbacks(longPress);
                //在指定区域内
                if (isInsideArea(event)) {
                    // Under 300 ms gives 12, under minSeconds gives 13, and longer gives 11;
                    // lifting outside the area always gives 12.
                    if (System.currentTimeMillis() - pressTime < 300) {
                        listener.onRecordState(12);
                    } else if (System.currentTimeMillis() - pressTime < (minSeconds * 1000)) {
                        listener.onRecordState(13);
                    } else {
                        listener.onRecordState(11);
                    }
                } else {
                    listener.onRecordState(12);
                }
                recordBtn.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: the pending long press is dropped and the recording
                // cancelled.
                removeCallbacks(longPress);
                cancelRecord();
                break;
        }
        return true;
    }

    /**
     * 设置该录音按钮是否可用
     * @param enable  是否可用
     */
    public void setEnable(boolean enable) {
        // The container and the inner icon are both toggled, and onTouch checks both.
        setEnabled(enable);
        recordBtn.setEnabled(enable);
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public VoiceRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setOnTouchListener(this);
    }

    public interface RecordListener {
        void onRecordState(int type);
    }
}
