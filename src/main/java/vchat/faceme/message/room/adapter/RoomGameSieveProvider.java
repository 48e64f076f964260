/*
 * Draws a dice message (view type 3) with the sender's avatar, nickname and rolled-face picture.
 * The result number indexes diceImageUrls, so result 0 shows number1.png and result 5 shows
 * number6.png. While the bean's play flag is set, the SVGA roll animation and the face picture go
 * to AnimationImageView. The flag is then cleared, so rebinding shows only the still face.
 */
package vchat.faceme.message.room.adapter;

import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;

import vchat.common.greendao.im.room.ImDiceGameBean;
import vchat.common.im.bean.RoomMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.widget.AnimationImageView;

public class RoomGameSieveProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, RoomMessage data, int i) {
        AppCompatTextView tvContent = helper.getView(R.id.tv_content);
        AnimationImageView animationImageView = helper.getView(R.id.animation_image_view);
        FaceImageView mFaceImageView = helper.getView(R.id.user_avatar);
        ImDiceGameBean messageBean = (ImDiceGameBean) data.getMessageContent();
        tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Half-opaque white: the alpha byte is 0x80.
        tvContent.setTextColor(0x80ffffff);
        mFaceImageView.reset();
        mFaceImageView.setPlaceholder(R.drawable.default_avatar);
        mFaceImageView.loadUrl(messageBean.getFrom_user().getThumbnailAvatar());
        tvContent.setText(messageBean.getFrom_user().getNickname());
        String imageurl = "";
        // A result of 6 or more leaves the URL empty.
        if (messageBean.getResult() < diceImageUrls.length) {
            imageurl = diceImageUrls[messageBean.getResult()];
        }
        if (messageBean.isPlayAnimation()) {
            String svgurl = mediaHost + "xchat/shaizi/animation.svga";
            LogUtil.debug("gamelog", "svgurl==" + svgurl);
            animationImageView.playAnimation(svgurl, imageurl);
            // Cleared so that scrolling back to this message shows the still face instead of
            // playing the roll again.
            messageBean.setPlayAnimation(false);
        } else {
            LogUtil.debug("gamelog", "imageurl==" + imageurl);
            animationImageView.showImage(imageurl);
        }
    }

    @Override
    public int layout() {
        return R.layout.item_room_game_sieve;
    }

    @Override
    public int viewType() {
        return 3;
    }

    /** Where the game pictures live: the media_host setting. */
    private final String mediaHost = KlCore.getAppContext().getString(R.string.media_host);

    /**
     * mediaHost is declared first, so it holds the media_host string by the time these six URLs
     * are built.
     */
    private String[] diceImageUrls = {
            mediaHost + "xchat/shaizi/number1.png",
            mediaHost + "xchat/shaizi/number2.png",
            mediaHost + "xchat/shaizi/number3.png",
            mediaHost + "xchat/shaizi/number4.png",
            mediaHost + "xchat/shaizi/number5.png",
            mediaHost + "xchat/shaizi/number6.png"
    };
}
