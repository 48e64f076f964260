/*
 * Draws a gift message (view type 6): a line of sender, send text and receiver, then the gift icon
 * and the count. The receiver's nickname is replaced by the you string when the receiver's id
 * equals the logged-in user's id.
 */
package vchat.faceme.message.room.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.greendao.im.room.ImRoomGiftBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.RoomMessage;
import vchat.common.manager.UserManager;
import vchat.faceme.message.R;

public class RoomGiftProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder baseViewHolder, RoomMessage roomMessage, int i) {
        AppCompatTextView giftContent = baseViewHolder.getView(R.id.gift_content);
        FaceImageView giftImageView = baseViewHolder.getView(R.id.gift_icon);
        AppCompatTextView giftNum = baseViewHolder.getView(R.id.gift_num);
        // A message with no gift bean returns before any view is set.
        ImRoomGiftBean messageContent = (ImRoomGiftBean) roomMessage.getMessageContent();
        if (messageContent == null) {
            return;
        }
        UserBase fromUser = messageContent.getFrom_user();
        UserBase toUser = messageContent.getTo_user();
        // toUser may be missing here; the null test at the sent-text line guards both users.
        String name = toUser != null ? toUser.getNickname() : null;
        // Example: when to_user's id equals UserManager's current user id, the line reads sender
        // nickname, send text, then the you string.
        if (toUser != null && toUser.getUserId() == UserManager.getInstance().getUserInfo().userId) {
            name = KlCore.getAppContext().getString(R.string.you);
        }
        if (fromUser != null && toUser != null) {
            giftContent.setText(fromUser.getNickname() + " " + KlCore.getAppContext().getString(R.string.send) + " " + name);
        }
        // The count is shown with a leading x, so a num of 3 shows x3.
        giftImageView.loadUrl(messageContent.getGift_info().getGiftUrl());
        giftNum.setText("x" + messageContent.getNum());
    }

    @Override
    public int layout() {
        return R.layout.item_roommessagegift;
    }

    @Override
    public int viewType() {
        return 6;
    }
}
