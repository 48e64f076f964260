/*
 * Draws the heart-draw result message (view type 9): the end string filled with the winner's
 * nickname and diamond count, followed by the congratulations text, with a small diamond icon
 * placed inside it. The winner's avatar is loaded below.
 */
package vchat.faceme.message.room.adapter;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.RoomMessage;
import vchat.faceme.message.R;

class RoomHeartDrawEndProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.item_roomt_hear_draw_won;
    }

    @Override
    public void convert(BaseViewHolder helper, RoomMessage item, int position) {
        AppCompatTextView messageContentTV = helper.getView(R.id.message_content);
        UserBase user = item.getUser();
        String winDiamond = item.getWinDiamond() + "";
        // star is only measured: its plain-text length marks where the congratulations text begins
        // at the end of value.
        String star = Html.fromHtml(StringUtils.getString(R.string.congratulations)).toString();
        // the nickname is escaped so it cannot inject markup into the HTML text
        SpannableString value = new SpannableString(Html.fromHtml(StringUtils.getString(R.string.room_hear_draw_type_end, TextUtils.htmlEncode(user.getNickname()), winDiamond) + StringUtils.getString(R.string.congratulations)));
        ImageSpan icon = new ImageSpan(mContext, R.mipmap.ic_diamond_small, ImageSpan.ALIGN_BOTTOM);
        // The icon replaces the two characters just before the congratulations text. Example: a
        // 40-character value and a 6-character star place it over 32 to 34.
        value.setSpan(icon, value.length() - star.length() - 2, value.length() - star.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageContentTV.setText(value);

        FaceImageView userAvatar = helper.getView(R.id.user_avatar);
        userAvatar.reset();
        userAvatar.setPlaceholder(R.drawable.default_avatar);
        userAvatar.loadUrl(user.getThumbnailAvatar());
    }

    @Override
    public int viewType() {
        return 9;
    }
}
