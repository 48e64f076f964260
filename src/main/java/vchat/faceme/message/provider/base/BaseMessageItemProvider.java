package vchat.faceme.message.provider.base;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.model.GroupChatInfo;
import vchat.common.model.GroupChatMember;
import vchat.faceme.message.R;

/**
 * One kind of row of the chat: binds who sent the message (avatar and, in a group, the member's
 * name), which side it sits on, and a failed send's retry; the subclass binds the content.
 */
public abstract class BaseMessageItemProvider extends BaseItemProvider<DisplayMessage, BaseViewHolder> {

    /** The actions a row's action popup offers; each is its label and picks its icon. */
    public static final String ACTION_NO_ICON = "";
    public static final String ACTION_FORWARD = "Forward";
    public static final String ACTION_DELETE = "Delete";
    public static final String ACTION_COPY = "Copy";
    public static final String ACTION_HANDSET_PLAY = "Play on handset";
    public static final String ACTION_SILENT_PLAY = "Play on speaker";
    public static final String ACTION_SAVE = "Save";
    public static final String ACTION_FAVORITE = "Favorite";

    /** What the rows ask of the list they are in. */
    public interface IDataGet {
        void onCallClick(UserBase user, ImCallMessageBean.CallType callType);

        void onCardClick(ImCardInfoBean cardInfoBean);

        void onMemberClick(GroupChatMember member);

        GroupChatInfo<?> getGroupInfo();

        void onMessageResend(DisplayMessage message);

        void markLoading();

        boolean isLoading();

        int getConversationType();

        UserBase getUser();

        String getKeyword();

        void onLoadMore();
    }

    protected final IDataGet dataGet;

    public BaseMessageItemProvider(IDataGet dataGet) {
        this.dataGet = dataGet;
    }

    /** Binds the content of the row. */
    protected abstract void convertContent(BaseViewHolder helper, DisplayMessage message, int position);

    @Override
    public void convert(BaseViewHolder helper, DisplayMessage message, int position) {
        bindSender(helper, message);
        convertContent(helper, message, position);
        // The oldest row showing asks for the page before it, one page at a time.
        if (position == 0 && !dataGet.isLoading()) {
            dataGet.markLoading();
            dataGet.onLoadMore();
        }
    }

    /** Lets go of what the rows hold (players, loads); called when the chat closes. */
    public void release() {
    }

    public static boolean isSent(DisplayMessage message) {
        return message.getMessageDirection() == DisplayMessage.DisplayMessageDirection.SEND;
    }

    /** The member of the open group who sent the message, or null. */
    protected GroupChatMember findMember(String ryId) {
        GroupChatInfo<?> group = dataGet.getGroupInfo();
        if (group == null || group.getMembers() == null || ryId == null) {
            return null;
        }
        for (GroupChatMember member : group.getMembers()) {
            if (ryId.equals(member.getRyId())) {
                return member;
            }
        }
        return null;
    }

    private void bindSender(BaseViewHolder helper, DisplayMessage message) {
        LinearLayout row = helper.getView(R.id.message_row);
        if (row == null) {
            return;
        }
        // What the user sent sits on the right, without their own avatar.
        boolean sent = isSent(message);
        row.setGravity(sent ? Gravity.END : Gravity.START);
        FaceImageView avatar = helper.getView(R.id.message_avatar);
        avatar.setVisibility(sent ? View.GONE : View.VISIBLE);
        TextView name = helper.getView(R.id.message_name);
        GroupChatMember member = findMember(message.getSenderUserId());
        UserBase sender = member != null ? member : dataGet.getUser();
        String avatarUrl = sender == null ? null : sender.getAvatar();
        avatar.setImageUrl(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl);
        if (member != null && !sent) {
            name.setVisibility(View.VISIBLE);
            name.setText(member.getShowRemarkName());
            avatar.setOnClickListener(v -> dataGet.onMemberClick(member));
        } else {
            name.setVisibility(View.GONE);
            avatar.setOnClickListener(null);
        }
        TextView status = helper.getView(R.id.message_status);
        if (sent && message.getSentStatus() == DisplayMessage.DisplaySentStatus.FAILED) {
            status.setVisibility(View.VISIBLE);
            status.setOnClickListener(v -> dataGet.onMessageResend(message));
        } else {
            status.setVisibility(View.GONE);
            status.setOnClickListener(null);
        }
    }
}
