/*
 * Draws an adventure-game room message with the creator's avatar and two lines. The first line is
 * the creator's nickname, the started text and the game name, coloured white over the creator part
 * and #FFC300 over the game name. The second line lists each answering player after an @ sign,
 * separated by commas.
 */
package vchat.faceme.message.room.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.RoomMessage;
import vchat.common.voice.Adventure;
import vchat.common.voice.AdventurePlayer;
import vchat.faceme.message.R;

public class RoomAdventureGameProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder baseViewHolder, RoomMessage data, int i) {
        // A message with no adventure returns before any view is touched.
        Adventure adventure = data.getAdventure();
        if (adventure == null) {
            return;
        }
        AppCompatTextView adventureContent = baseViewHolder.getView(R.id.adventure_content);

        FaceImageView userAvatar = baseViewHolder.getView(R.id.user_avatar);

        AppCompatTextView adventureAnswers = baseViewHolder.getView(R.id.adventure_answers);

        UserBase creator = adventure.getCreator();

        userAvatar.reset();
        userAvatar.setPlaceholder(R.drawable.default_avatar);
        userAvatar.loadUrl(creator.getThumbnailAvatar());

        List<AdventurePlayer> answers = adventure.getAnswers();
        String strStarted = KlCore.getAppContext().getString(R.string.started);

        // The leading space separates the game name from startedContent, and the coloured span
        // below starts one character later so the space is left uncoloured.
        String strAdventure = " " + KlCore.getAppContext().getString(R.string.adventure_game_name);
        StringBuilder sbAnswers = new StringBuilder();
        // A null creator gives a single space in place of the nickname.
        String startedContent = (creator != null ? creator.getNickname() : " ") + " " + strStarted;
        String formatContent = startedContent + strAdventure;

        // len counts players already appended, so a comma follows every name but the last: three
        // players give @a,@b,@c. A null answer list leaves the builder empty, and the answers view
        // is set to empty text.
        int len = 0;
        if (answers != null) {
            for (AdventurePlayer answer : answers) {
                sbAnswers.append("@" + answer.getUser().getNickname());
                if (len != answers.size() - 1) {
                    sbAnswers.append(",");
                }
                len++;
            }
        }

        SpannableString spannableString = new SpannableString(formatContent);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, startedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#FFC300"));
        // The span ends at startedContent.length() + strAdventure.length(), which is
        // formatContent's full length. Example: a 12-character startedContent and a 9-character
        // strAdventure give white over 0 to 12 and #FFC300 over 13 to 21.
        spannableString.setSpan(blueSpan, startedContent.length() + 1, startedContent.length() + strAdventure.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        adventureContent.setText(spannableString);
        adventureAnswers.setText(sbAnswers);
    }

    @Override
    public int layout() {
        return R.layout.item_roomadventure;
    }

    @Override
    public int viewType() {
        return 5;
    }
}
