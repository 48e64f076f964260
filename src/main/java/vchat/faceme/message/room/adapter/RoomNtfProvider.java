/*
 * Renders notification-style room messages into a row holding a background container, an avatar
 * and a text view. `convert` first clears any compound drawable left on the text view, then
 * branches on the message type. For notifications it branches again on the notify action to pick
 * the background, avatar visibility, text colour and text. Any nickname placed into a string that
 * `Html.fromHtml` later parses is first escaped through `htmlText`. Gift messages change nothing
 * beyond the cleared drawable.
 */
package vchat.faceme.message.room.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.RoomUser;
import vchat.common.greendao.im.room.ImRoomNtfBean;
import vchat.common.im.bean.RoomMessage;
import vchat.common.manager.UserManager;
import vchat.faceme.message.R;

public class RoomNtfProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {
    @Override
    public int viewType() {
        // View type 1 routes items to this provider. The text, unknown and link providers in this
        // package use 0, -1 and 7, so each value maps to one layout.
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_roomntf;
    }

    @Override
    public void convert(BaseViewHolder helper, RoomMessage item, int position) {
        ConstraintLayout layout = helper.getView(R.id.bg);
        FaceImageView avatar = helper.getView(R.id.user_avatar);
        AppCompatTextView ntf_content = helper.getView(R.id.ntf_content);
        // Rows are reused by the list, so a VIP icon set for an earlier item would otherwise stay
        // beside unrelated text. It is cleared before any branch for that reason.
        ntf_content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (item.getType() == RoomMessage.ROOMMESSAGE_TYPE_NTF) {
            // The cast requires notification messages to carry an `ImRoomNtfBean`. A null bean
            // leaves `roomUser` null, and every branch that needs a user then skips setting its
            // text.
            ImRoomNtfBean contentBean = (ImRoomNtfBean) item.getMessageContent();
            RoomUser roomUser = null;
            if (contentBean != null) {
                roomUser = contentBean.getAction_user();
            }

            // An action not listed here falls through, and the row keeps only the drawable reset
            // done above.
            switch (item.getNotifyAction()) {
                // billboard text
                case RoomMessage.NTF_NOTICE:
                    layout.setBackgroundResource(R.drawable.message_room_text_bg);
                    avatar.setVisibility(View.GONE);
                    ntf_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ntf_content.setTextColor(0xFFFFFFFF);
                    // The billboard label and the message are joined with a full-width colon and
                    // drawn in opaque white at normal weight.
                    ntf_content.setText(KlCore.getAppContext().getString(R.string.billboard) + "：" + item.getNtfMessage());
                    break;
                // user joined
                case RoomMessage.NTF_ENTERROOM:
                    layout.setBackgroundResource(R.drawable.message_room_text_bg);
                    avatar.setVisibility(View.GONE);
                    if (roomUser != null) {
                        String userTips;
                        // Formats are checked in priority order. VIP comes first, with the icon
                        // and the normal format. Next comes a user of type 2 or 3, and only when
                        // the current user's `isSigingUser` is true. Everyone else gets plain
                        // text. For example, a VIP user of type 2 still gets the VIP icon.
                        if (roomUser.isVip()) {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.room_user_vip);
                            ntf_content.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            // The nickname is HTML-encoded because `userTips` is parsed by
                            // `Html.fromHtml`. A nickname such as "a<b" becomes "a&lt;b", so it
                            // shows literally instead of being read as markup.
                            userTips = mContext.getString(R.string.room_ntf_type_normal, htmlText(roomUser.getNickname()), mContext.getString(R.string.joined));
                        } else if ((roomUser.getType() == 2 || roomUser.getType() == 3) && UserManager.getInstance().getUserInfo().isSigingUser()) {
                            userTips = mContext.getString(R.string.room_ntf_type_diamond, htmlText(roomUser.getNickname()), mContext.getString(R.string.joined));
                        } else {
                            userTips = htmlText(roomUser.getNickname()) + " " + KlCore.getAppContext().getString(R.string.joined);
                        }
                        // 0x80 in the alpha byte draws the join text at about half opacity.
                        ntf_content.setTextColor(0x80FFFFFF);
                        ntf_content.setText(Html.fromHtml(userTips));
                    }

                    break;
                // user left
                case RoomMessage.NTF_LEAVEROOM:
                    layout.setBackgroundResource(R.drawable.message_room_text_bg);
                    // Leaving is the only action that shows the avatar. Its options are reset and
                    // the default placeholder is set before the new user's thumbnail is requested.
                    avatar.setVisibility(View.VISIBLE);
                    avatar.resetOptions();
                    avatar.setPlaceholder(R.drawable.default_avatar);
                    if (roomUser != null)
                        avatar.loadUrl(roomUser.getThumbnailAvatar());
                    if (roomUser != null) {
                        // This text goes to `setText` as a plain string, not HTML, so the nickname
                        // is not encoded here.
                        String userTips = roomUser.getNickname() + " " + KlCore.getAppContext().getString(R.string.leave_room);
                        ntf_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        ntf_content.setTextColor(0x80FFFFFF);
                        ntf_content.setText((userTips));
                    }
                    break;
                // billboard changed
                case RoomMessage.NTF_MODIFYNOTICE:
                    layout.setBackgroundResource(R.drawable.message_room_text_bg);
                    avatar.setVisibility(View.GONE);
                    if (roomUser != null) {
                        String userTips = roomUser.getNickname() + " " + KlCore.getAppContext().getString(R.string.changed_billboard);
                        ntf_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // Amber (0xFFFFC300) marks a billboard change. Welcome messages below use
                        // the same colour.
                        ntf_content.setTextColor(0xFFFFC300);
                        ntf_content.setText(userTips);
                    }
                    break;
                // billboard notice with bold title
                case RoomMessage.NTF_NOTICE_DISPLAY:
                    layout.setBackgroundResource(R.drawable.message_room_text_bg);
                    avatar.setVisibility(View.GONE);

                    // The label ends in a newline so the notice content starts on its own line.
                    String notice = KlCore.getAppContext().getString(R.string.billboard) + ": \n";
                    String finalContent = notice + item.getTextContent();
                    // `noticeLength` splits the spans. If the label were "Notice", the prefix
                    // "Notice: \n" would be 9 characters. Range [0,9) would then be half-opacity
                    // bold, and [9,end) opaque white.
                    int noticeLength = notice.length();
                    SpannableString spannableString = new SpannableString(finalContent);

                    spannableString.setSpan(new ForegroundColorSpan(0x80FFFFFF), 0, noticeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, noticeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), noticeLength, finalContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ntf_content.setText(spannableString);
                    break;
            }
        } else if (item.getType() == RoomMessage.ROOMMESSAGE_TYPE_GIFT) {

        } else if (item.getType() == RoomMessage.ROOMMESSAGE_TYPE_WELCOME) {
            // Welcome messages hide the avatar and show the raw text content in amber at normal
            // weight.
            layout.setBackgroundResource(R.drawable.message_room_text_bg);
            avatar.setVisibility(View.GONE);
            ntf_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ntf_content.setTextColor(0xFFFFC300);
            ntf_content.setText(item.getTextContent());
        }
    }

    /**
     * `String.valueOf` turns a null nickname into the text "null" rather than throwing.
     * `htmlEncode` then escapes the HTML-special characters, such as <, > and &, so the value is
     * safe to embed in an HTML format string.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
