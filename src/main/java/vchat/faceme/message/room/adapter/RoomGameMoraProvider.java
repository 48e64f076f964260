/*
 * Draws a rock-paper-scissors message (view type 4) with the sender's avatar, the nickname plus a
 * colon, and a result picture, reusing the dice game's row layout. The result number indexes
 * fingerGuessImageUrls, whose entries are built from the media_host string. While the bean's play
 * flag is set, the SVGA animation URL and the result picture go to AnimationImageView. The flag is
 * then cleared, so later binds show only the still picture.
 */
package vchat.faceme.message.room.adapter;

import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;

import vchat.common.greendao.im.room.ImFingerGuessingGameBean;
import vchat.common.im.bean.RoomMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.widget.AnimationImageView;

public class RoomGameMoraProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, RoomMessage data, int i) {
        AppCompatTextView tvContent = helper.getView(R.id.tv_content);
        FaceImageView mFaceImageView = helper.getView(R.id.user_avatar);
        AnimationImageView animationImageView = helper.getView(R.id.animation_image_view);
        ImFingerGuessingGameBean messageBean = (ImFingerGuessingGameBean) data.getMessageContent();
        messageBean.getResult();
        // Typeface and colour are set on every bind; 0x80ffffff is white with alpha 0x80, about
        // half opacity.
        tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvContent.setTextColor(0x80ffffff);
        mFaceImageView.reset();
        mFaceImageView.setPlaceholder(R.drawable.default_avatar);
        mFaceImageView.loadUrl(messageBean.getFrom_user().getThumbnailAvatar());
        tvContent.setText(messageBean.getFrom_user().getNickname() + ":");
        String imageurl = "";
        // Results 0, 1 and 2 pick the scissors, rock and paper pictures, and a larger result
        // leaves the URL empty. mediaHost is declared before the array, so it is already set when
        // the array's initializer runs.
        if (messageBean.getResult() < fingerGuessImageUrls.length) {
            imageurl = fingerGuessImageUrls[messageBean.getResult()];
        }
        if (messageBean.isPlayAnimation()) {
            String svgurl = mediaHost + "xchat/event/Finger.svga";
            LogUtil.debug("gamelog", "svgurl==" + svgurl);
            animationImageView.playAnimation(svgurl, imageurl);
            // Clearing the flag on the bean makes a later rebind of the same message, for example
            // after scrolling, take the still-image branch instead of playing again.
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
        return 4;
    }

    /** Where the game pictures live: the media_host setting. */
    private final String mediaHost = KlCore.getAppContext().getString(R.string.media_host);

    //剪刀石头布的结果页
    private String[] fingerGuessImageUrls = {
            mediaHost + "xchat/event/game_scissors.png",//剪刀
            mediaHost + "xchat/event/game_rock.png",//石头
            mediaHost + "xchat/event/game_paper.png"//布
    };
}
