/*
 * Inflates one card layout and binds it to a RecommendUser. setUser fills in the name, call cost,
 * like state and video source. setupButtons routes taps to the IMatchUser listener and the back
 * tap to the BackClickListener, and startPlay begins the video. No tap does anything until
 * setupButtons is called, and startPlay does nothing before setUser. setupPlayMode shows the back
 * button and sets the flag that startPlay passes to the video view, so it must come before
 * startPlay to take effect.
 */
package vchat.contacts.match;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vchat.common.entity.RecommendUser;
import vchat.common.widget.MatchFaceVideoView;
import vchat.contacts.R;

/**
 * One match user's card: their recommended video over their avatar, their name and call cost,
 * and the like and video-call buttons. In play mode it fills a screen of its own, loops the video
 * and has a back button.
 */
public class MatchUserView extends FrameLayout {

    public interface BackClickListener {
        void onBackClick();
    }

    private MatchFaceVideoView videoView;
    private View back;
    private TextView name;
    private TextView callCost;
    private TextView like;
    private TextView call;

    private RecommendUser user;
    private int pos = 0;
    private boolean playMode = false;
    private BackClickListener listener;
    private MatchAdapter.IMatchUser matchUserListener;

    public MatchUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.contacts_view_match_user, this);
        videoView = root.findViewById(R.id.video_view);
        back = root.findViewById(R.id.iv_back);
        name = root.findViewById(R.id.tv_name);
        callCost = root.findViewById(R.id.tv_call_cost);
        like = root.findViewById(R.id.btn_like);
        call = root.findViewById(R.id.btn_call);
    }

    /**
     * Expects a non-null user, since its fields are read at once; the buttons read the same
     * object, so listeners get the user set last.
     */
    public void setUser(RecommendUser user) {
        this.user = user;
        name.setText(user.getShowNickname());
        // A cost of zero or less hides the cost label.
        if (user.callCost > 0) {
            callCost.setText(getContext().getString(R.string.match_user_call_cost, user.callCost));
            callCost.setVisibility(VISIBLE);
        } else {
            callCost.setVisibility(GONE);
        }
        like.setSelected(user.isLiked());
        videoView.setPos(pos);
        videoView.setThumbnail(user.getAvatar());
        videoView.setVideoUrl(user.getRecommendVideo());
    }

    public void setupPlayMode() {
        playMode = true;
        back.setVisibility(VISIBLE);
    }

    public void setListener(BackClickListener listener) {
        this.listener = listener;
    }

    public void setMatchUserListener(MatchAdapter.IMatchUser matchUserListener) {
        this.matchUserListener = matchUserListener;
    }

    /**
     * Hands the buttons' taps on; a card without a user does nothing but go back.
     */
    public void setupButtons() {
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        like.setOnClickListener(v -> {
            if (user != null && matchUserListener != null) {
                matchUserListener.onLikeUser(user, pos);
                // Reads the liked state again after the listener runs, so the button shows
                // whatever the listener changed on the user.
                like.setSelected(user.isLiked());
            }
        });
        call.setOnClickListener(v -> {
            if (user != null && matchUserListener != null) {
                matchUserListener.onCallVideo(user, pos);
            }
        });
        videoView.setOnClickListener(v -> {
            if (user != null && matchUserListener != null) {
                matchUserListener.onUserClick(user, pos);
            }
        });
        videoView.setOnLongClickListener(v -> {
            if (user != null && matchUserListener != null) {
                matchUserListener.onUserLongClick(user, pos);
            }
            // Returning true consumes the long press, so the ordinary click does not also fire.
            return true;
        });
    }

    /**
     * Plays the user's recommended video, over and over in play mode; without one the avatar
     * stays.
     */
    public void startPlay() {
        // Also covers a card whose setUser was never called.
        if (user == null || TextUtils.isEmpty(user.getRecommendVideo())) {
            return;
        }
        videoView.prepare(playMode);
        videoView.startPlay();
    }
}
