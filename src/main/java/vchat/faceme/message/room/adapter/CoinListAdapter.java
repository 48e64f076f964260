/*
 * Binds a list of UserBase rows, each an avatar over a background that shows a rank icon for the
 * first three layout positions. RoomManager holds the adapter position of the row whose coins
 * changed. When that row is bound, a one-shot pre-draw listener anchors a small coin popup to it
 * and clears the position to -1, so each change shows the popup once.
 */
package vchat.faceme.message.room.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.DensityUtil;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.popupwindow.RoomCoinPopupWindow;
import vchat.faceme.message.R;

public class CoinListAdapter extends BaseQuickAdapter<UserBase, BaseViewHolder> {

    /**
     * Indexed by layout position, so row 0 gets the first icon, row 2 the third; rows 3 and beyond
     * have the background image reset so a recycled view does not keep a rank icon.
     */
    private int coinRankIcons[] = new int[]{
            R.mipmap.ic_coin_first,
            R.mipmap.ic_coin_second,
            R.mipmap.ic_coin_three
    };

    public CoinListAdapter(@Nullable List<UserBase> data) {
        super(R.layout.adapter_coin_user_item_layout, data);
    }

    /**
     * Inflates a new popup layout on every call and sizes the window to 80 by 28 dp, converted to
     * pixels for the screen density.
     */
    private void showCoinPopup(View anchorView) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.popup_room_coin, null);
        int width = DensityUtil.dp2px(mContext, 80.0F);
        int height = DensityUtil.dp2px(mContext, 28.0F);
        RoomCoinPopupWindow roomCoinPopup = new RoomCoinPopupWindow(customView, width, height);
        roomCoinPopup.showTip(anchorView);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBase item) {
        FaceImageView bgImage = helper.getView(R.id.bg_image);
        FaceImageView userImage = helper.getView(R.id.user_image);

        if (helper.getLayoutPosition() < coinRankIcons.length)
            bgImage.loadResource(coinRankIcons[helper.getLayoutPosition()]);
        else
            bgImage.reset();

        // The avatar is reset before the new URL loads, so a recycled row starts from a cleared
        // image; a null item leaves the avatar as it was.
        if (item != null) {
            userImage.reset();
            userImage.loadUrl(item.getAvatar());
        }

        // The popup waits for the pre-draw pass so bgImage is laid out before the popup is
        // anchored to it.
        if (RoomManager.getInstance().getCoinChangedPosition() == helper.getAdapterPosition()) {//说明收到这个用户的金币变更
            bgImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first stops it from firing on every later frame.
                    // Resetting the position to -1 keeps a later rebind of this row from showing
                    // the popup again, and returning true lets the frame draw.
                    bgImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    showCoinPopup(bgImage);
                    RoomManager.getInstance().setCoinChangedPosition(-1);
                    return true;
                }
            });
        }
    }
}
