package vchat.common.widget.room;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A gift slot of the video club's coin records: shown as in the live room gift panel.
 */
public class NightClubGiftView extends LiveRoomGiftView {

    public NightClubGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
