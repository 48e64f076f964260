/*
 * Renders chat text messages (view type 0): it loads the sender's avatar, picks a background and a
 * format string from the sender's status, and sets HTML-parsed text. Both the nickname and the
 * message content are escaped before parsing. A row with no content bean or no sender returns
 * before touching any view.
 */
package vchat.faceme.message.room.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.RoomUser;
import vchat.common.greendao.im.room.ImRoomTextBean;
import vchat.common.im.bean.RoomMessage;
import vchat.common.manager.UserManager;
import vchat.faceme.message.R;

public class RoomTextProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_roomtext;
    }

    @Override
    public void convert(BaseViewHolder helper, RoomMessage item, int position) {
        // The cast requires text messages to carry an `ImRoomTextBean`.
        ImRoomTextBean contentBean = (ImRoomTextBean) item.getMessageContent();
        if (contentBean == null)
            return;
        RoomUser user = contentBean.getFrom_user();
        if (user != null) {
            FaceImageView avatar = helper.getView(R.id.user_avatar);
            avatar.resetOptions();
            avatar.setPlaceholder(R.drawable.default_avatar);
            avatar.loadUrl(user.getThumbnailAvatar());

            AppCompatTextView text = helper.getView(R.id.message_content);
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            String userNameText;
            // The branch order matches the notification provider: VIP, then type 2 or 3 while the
            // current user's `isSigingUser` is true, then everyone else. Each branch sets both the
            // background and the drawable explicitly, so a reused row never keeps the previous
            // sender's styling.
            if (user.isVip()) {
                helper.itemView.setBackgroundResource(R.drawable.message_room_vip_text_bg);
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.room_user_vip);
                text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                // Both the nickname and the content are escaped. A message typed as "<b>hi</b>"
                // therefore displays those characters instead of bold text.
                userNameText = mContext.getString(R.string.room_text_type_normal, htmlText(user.getNickname()), htmlText(contentBean.getContent()));

            } else if ((user.getType() == 2 || user.getType() == 3) && UserManager.getInstance().getUserInfo().isSigingUser()) {
                helper.itemView.setBackgroundResource(R.drawable.message_room_text_bg);
                text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                userNameText = mContext.getString(R.string.room_text_type_diamond, htmlText(user.getNickname()), htmlText(contentBean.getContent()));
            } else {
                helper.itemView.setBackgroundResource(R.drawable.message_room_text_bg);
                text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                userNameText = mContext.getString(R.string.room_text_type_normal, htmlText(user.getNickname()), htmlText(contentBean.getContent()));
            }
            text.setText(Html.fromHtml(userNameText));
        }

    }

    /**
     * `String.valueOf` turns null into "null". `htmlEncode` makes the result safe to insert into
     * the format strings parsed by `Html.fromHtml`.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
