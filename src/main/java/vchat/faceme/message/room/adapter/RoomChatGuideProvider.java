/*
 * Shows the fixed chat-guide layout for view type 2; convert binds nothing, so every chat-guide
 * message looks the same.
 */
package vchat.faceme.message.room.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import vchat.common.im.bean.RoomMessage;
import vchat.faceme.message.R;

public class RoomChatGuideProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.item_roomchatguide;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, RoomMessage data, int i) {

    }

    @Override
    public int viewType() {
        return 2;
    }
}
