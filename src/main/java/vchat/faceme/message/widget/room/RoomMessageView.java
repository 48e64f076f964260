/*
 * Shows a short-lived incoming-message banner, made of an avatar, a sender line and the message
 * text, inside a sliding-up panel. showMessage fills the views and expands the panel. Once the
 * panel is expanded, message 0 is posted to the handler after timeout ms, and the handler
 * collapses the panel. A collapsed panel sets the whole view GONE, and any in-between state keeps
 * it VISIBLE so the slide can be seen. The last user shown is kept so that a tap on the content
 * can hand that user to the callback.
 */
package vchat.faceme.message.widget.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.imageloader.FaceImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import vchat.common.greendao.user.UserBase;
import vchat.faceme.message.R;

public class RoomMessageView extends FrameLayout implements SlidingUpPanelLayout.PanelSlideListener {

    private SlidingUpPanelLayout panelLayout;
    private FaceImageView headerView;
    private TextView nameView;
    private TextView messageView;
    private CallBack callBack;
    /**
     * The time in milliseconds that the panel stays expanded after the latest message.
     */
    private long timeout = 3000;
    private UserBase user;

    public RoomMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.room_message_view, this);
        initView();
    }

    private void initView() {
        panelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel starts collapsed and the view starts GONE, so nothing shows until the first
        // showMessage.
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        panelLayout.addPanelSlideListener(this);

        headerView = (FaceImageView) findViewById(R.id.header);
        nameView = (TextView) findViewById(R.id.name);
        messageView = (TextView) findViewById(R.id.message);

        TextView btn = (TextView) findViewById(R.id.btn);
        findViewById(R.id.content).setOnClickListener(this::onContentClick);
        setVisibility(GONE);
    }

    /**
     * A tap does nothing until a message has been shown and a callback has been set.
     */
    private void onContentClick(View view) {
        if (user != null && callBack != null) {
            callBack.onMessageClick(user);
        }
    }

    private void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onPanelSlide(final View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(final View panel, final SlidingUpPanelLayout.PanelState previousState, final SlidingUpPanelLayout.PanelState newState) {
        switch (newState) {
            case EXPANDED:
                // Removing message 0 before posting it leaves a single pending collapse, so each
                // expansion restarts the 3000 ms count.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, timeout);
                break;
            case COLLAPSED:
                setVisibility(GONE);
                break;
            default:
                setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * user must not be null, because its avatar and name are read straight away.
     */
    public void showMessage(UserBase user, String message) {
        this.user = user;
        headerView.loadImage(user.getThumbnailAvatar());
        nameView.setText(getContext().getString(
                R.string.room_message_from,
                user.getShowRemarkName()));
        messageView.setText(message);
        setVisibility(VISIBLE);
        // An already-expanded panel gets no new state event, so the collapse is rescheduled here.
        // Example: a message at 0 s collapses the panel at 3 s, but a second message at 2 s moves
        // the collapse to 5 s. Otherwise, setting EXPANDED leads to onPanelStateChanged, which
        // schedules the collapse.
        if (panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, timeout);
        } else {
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    // Collapses the panel once the display timeout has elapsed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Collapsing the panel and clearing every pending message stops the handler from acting on
        // the panel after the view has left the window.
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        handler.removeCallbacksAndMessages(null);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    public interface CallBack {

        void onMessageClick(UserBase user);
    }
}
