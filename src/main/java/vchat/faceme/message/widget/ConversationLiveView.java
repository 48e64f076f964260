/*
 * Wraps a LiveVideoView that fills the frame. A tap on it reports the stored price and room id to
 * the enter listener. setRoomInfo and setOnEnterLiveListener can be called in any order, because
 * the click reads both only when it happens.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import vchat.common.widget.customview.LiveVideoView;

/**
 * The chat user's live show above the chat: its preview, and a tap to enter the room at its price.
 */
public class ConversationLiveView extends FrameLayout {

    private final LiveVideoView liveVideoView;
    private Function2<Long, Long, Unit> onEnterLiveListener;
    /**
     * Price and room id stay 0 until setRoomInfo runs, so a tap before that reports 0 and 0.
     */
    private long price;
    private long roomId;

    public ConversationLiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        liveVideoView = new LiveVideoView(context, null);
        addView(liveVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no listener set, taps are ignored.
        liveVideoView.setOnClickListener(v -> {
            if (onEnterLiveListener != null) {
                // Price is passed first and room id second.
                onEnterLiveListener.invoke(price, roomId);
            }
        });
    }

    public LiveVideoView getLiveVideoView() {
        return liveVideoView;
    }

    public void setOnEnterLiveListener(Function2<Long, Long, Unit> listener) {
        onEnterLiveListener = listener;
    }

    public void setRoomInfo(long price, long roomId) {
        this.price = price;
        this.roomId = roomId;
    }
}
