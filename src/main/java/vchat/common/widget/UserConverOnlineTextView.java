/*
 * Shows a user's avatar plus one of two status badges: a live background with its label, or an
 * online background with its label. initView inflates the layout once from the three-argument
 * constructor, which the two-argument one delegates to, and the badge views are then switched in
 * matched pairs. setOnlineUser prefers live over online over nothing, while setLiveUser only tells
 * live apart from everything else. Both load the thumbnail avatar first and leave the avatar as it
 * was for a null user.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;
import vchat.common.greendao.user.User;

public class UserConverOnlineTextView extends RelativeLayout {

	/**
	 * Both getters return this same avatar view, so images loaded through either one land in the
	 * same place.
	 */
	FaceImageView    avatarView;
	AppCompatImageView userBgView;
	AppCompatImageView    userLiveBgView;
	AppCompatTextView     liveText;
	AppCompatTextView     onlineText;

	public UserConverOnlineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Inflates with this view as the parent so the layout's children attach directly. The child
	 * views are found once here and reused by every status call.
	 */
	protected void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.view_conver_isonline_text, this);
		avatarView = root.findViewById(R.id.view_user_avatar);
		userBgView = root.findViewById(R.id.user_bg);
		userLiveBgView = root.findViewById(R.id.user_live_bg);
		liveText = root.findViewById(R.id.view_is_live);
		onlineText = root.findViewById(R.id.view_is_online);
        LottieAnimationView coverAnimation = root.findViewById(R.id.cover_animation);
	}

	public UserConverOnlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}


   public void showLive(){
		userLiveBgView.setVisibility(VISIBLE);
		liveText.setVisibility(VISIBLE);
		userBgView.setVisibility(INVISIBLE);
		onlineText.setVisibility(INVISIBLE);
   }


    /**
     * INVISIBLE rather than GONE keeps the badges' space reserved, so the avatar does not shift
     * when the status changes.
     */
    public void hideAll(){
        userBgView.setVisibility(INVISIBLE);
        onlineText.setVisibility(INVISIBLE);
        userLiveBgView.setVisibility(INVISIBLE);
        liveText.setVisibility(INVISIBLE);
    }

	public FaceImageView getAvatarView() {
		return avatarView;
	}

	public FaceImageView getmFaceImageView() {
		return avatarView;
	}

	/**
	 * A user who is not live, including one who is online, gets every badge hidden here; only
	 * setOnlineUser shows the online pair.
	 */
	public void setLiveUser(User user) {
		if (user != null) {
            FaceImageView avatar = this.avatarView;
            avatar.setPlaceholderImage(R.drawable.default_avatar);
            avatar.prepareLoad();
            avatar.loadImage(user.getThumbnailAvatar());
		}
		if (user != null && user.isLive()) {
			showLive();
		}else {
            userBgView.setVisibility(INVISIBLE);
            onlineText.setVisibility(INVISIBLE);
            userLiveBgView.setVisibility(INVISIBLE);
            liveText.setVisibility(INVISIBLE);
		}
	}

	public void setOnlineUser(User user) {
		if(user!=null){
            FaceImageView avatar = this.avatarView;
            avatar.setPlaceholderImage(R.drawable.default_avatar);
            avatar.prepareLoad();
            avatar.loadImage(user.getThumbnailAvatar());
		}
		if (user != null && user.isLive()){
			showLive();
		}else if (user != null && user.isOnline()){
			userBgView.setVisibility(View.VISIBLE);
			onlineText.setVisibility(View.VISIBLE);
			userLiveBgView.setVisibility(View.INVISIBLE);
			liveText.setVisibility(View.INVISIBLE);
		}else {
			 //用户处于未在线情况
            hideAll();
		}
	}
}
