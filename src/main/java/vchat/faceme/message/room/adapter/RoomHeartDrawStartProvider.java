/*
 * Draws the heart-draw start message (view type 8) in the plain text row layout: the start string
 * filled with the escaped nickname, with its final character replaced by a small heart icon, and
 * the user's avatar.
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

class RoomHeartDrawStartProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.item_roomtext;
    }

    @Override
    public void convert(BaseViewHolder helper, RoomMessage item, int i) {
        AppCompatTextView messageContentTV = helper.getView(R.id.message_content);
        UserBase user = item.getUser();
        // the nickname is escaped so it cannot inject markup into the HTML text
        SpannableString value = new SpannableString(Html.fromHtml(StringUtils.getString(R.string.room_hear_draw_type_start, TextUtils.htmlEncode(user.getNickname()))));
        ImageSpan icon = new ImageSpan(mContext, R.mipmap.ic_heart_draw_small, ImageSpan.ALIGN_BOTTOM);
        // The span covers only the last character; a 25-character result puts the icon over 24 to
        // 25, aligned to the bottom of the text.
        value.setSpan(icon, value.length() - 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageContentTV.setText(value);

        FaceImageView userAvatar = helper.getView(R.id.user_avatar);

        // The placeholder is set after the reset and before loadUrl, so the default avatar serves
        // as the placeholder while this user's picture loads.
        userAvatar.reset();
        userAvatar.setPlaceholder(R.drawable.default_avatar);
        userAvatar.loadUrl(user.getThumbnailAvatar());
    }

    @Override
    public int viewType() {
        return 8;
    }
}
