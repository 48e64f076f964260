package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;

/**
 * A round avatar with a VIP mark and an online dot in its lower corner.
 */
public class UserAvatarView extends FrameLayout {

    private final FaceImageView avatarView;
    private final ImageView vipView;
    private final ImageView onlineView;

    public UserAvatarView(Context context) {
        this(context, null);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_user_avatar_view, this);
        avatarView = findViewById(R.id.user_avatar_image);
        vipView = findViewById(R.id.user_avatar_vip);
        onlineView = findViewById(R.id.user_avatar_online);
        avatarView.setCircle();
        // The default avatar shows until an address is set (a user without an avatar has none).
        avatarView.setPlaceholderImage(R.drawable.default_avatar);
        avatarView.showPlaceholder();
    }

    public FaceImageView getAvatarView() {
        return avatarView;
    }

    public void setAvatarUrl(String url) {
        avatarView.loadImage(url);
    }

    public void setVip(boolean vip) {
        vipView.setVisibility(vip ? VISIBLE : GONE);
    }

    /**
     * Avatar and VIP mark of the user; nothing for a null user.
     */
    public void setUser(UserBase user) {
        if (user == null) {
            return;
        }
        setAvatarUrl(user.getThumbnailAvatar());
        setVip(user.isVip());
    }

    /**
     * Like setUser, with the avatar inset by padding pixels.
     */
    public void bindUser(UserBase user, int padding) {
        avatarView.setPadding(padding, padding, padding, padding);
        setUser(user);
    }

    /**
     * Like setUser, and the online dot shows while the user is online.
     */
    public void setOnlineUser(User user) {
        setUser(user);
        onlineView.setVisibility(user != null && user.isOnline() ? VISIBLE : GONE);
    }

    public void setDecorationSize(int widthDp, int heightDp) {
        resize(vipView, widthDp, heightDp);
    }

    public void setOnlineIconSize(int widthDp, int heightDp) {
        resize(onlineView, widthDp, heightDp);
    }

    private void resize(ImageView view, int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(widthDp * density);
        params.height = Math.round(heightDp * density);
        view.setLayoutParams(params);
    }
}
