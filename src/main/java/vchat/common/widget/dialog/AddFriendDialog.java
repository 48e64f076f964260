package vchat.common.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.CenterFragmentDialog;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * After a call with someone who is not a friend yet: offers to send them a friend request.
 */
public class AddFriendDialog extends CenterFragmentDialog<ForegroundPresenter<ForegroundView>> {

    private UserBase user;
    private ImCallMessageBean.CallType callType;
    private Runnable onAdd;

    public AddFriendDialog() {
    }

    public AddFriendDialog(UserBase user, ImCallMessageBean.CallType callType, Runnable onAdd) {
        this.user = user;
        this.callType = callType;
        this.onAdd = onAdd;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_dialog_add_friend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system without its arguments: nothing to offer.
        if (user == null) {
            dismiss();
            return;
        }
        FaceImageView avatar = view.findViewById(R.id.add_friend_avatar);
        avatar.loadImage(user.getThumbnailAvatar());
        TextView tips = view.findViewById(R.id.add_friend_tips);
        int tipsRes = callType == ImCallMessageBean.CallType.CALL_VOICE
                ? R.string.common_add_friend_after_voice_call : R.string.common_add_friend_after_video_call;
        tips.setText(getString(tipsRes, user.getShowRemarkName()));
        view.findViewById(R.id.add_friend_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.add_friend_ok).setOnClickListener(v -> {
            dismiss();
            if (onAdd != null) {
                onAdd.run();
            }
        });
    }
}
