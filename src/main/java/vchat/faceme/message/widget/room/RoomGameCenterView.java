/*
 * Shows the adventure round under way as an icon and a "name: question" title. The view starts
 * hidden and setAdventure shows or hides it. A tap anywhere on the frame calls the listener if one
 * is set.
 */
package vchat.faceme.message.widget.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.voice.Adventure;
import vchat.faceme.message.R;

/**
 * The room's game corner: the question of the adventure round under way (hidden while none is);
 * tapping it opens the room's games.
 */
public class RoomGameCenterView extends FrameLayout {

    private final FaceImageView icon;
    private final TextView title;
    private Listener listener;

    public RoomGameCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_room_game_center, this);
        icon = findViewById(R.id.game_icon);
        title = findViewById(R.id.game_title);
        // The click is set on the whole frame, so tapping the icon or the title counts as well.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onGameCenterClick();
            }
        });
        // Hidden from the start, so nothing shows until setAdventure gets a round.
        setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAdventure(Adventure adventure) {
        // A null round hides the view and leaves the old icon and title in place for the next
        // show.
        if (adventure == null) {
            setVisibility(GONE);
            return;
        }
        icon.loadImage(adventure.getIcon());
        // The adventure's question must not be null, because its text is read directly here.
        title.setText(adventure.getName() + ": " + adventure.getQuestion().getQuestion());
        setVisibility(VISIBLE);
    }

    public interface Listener {
        void onGameCenterClick();
    }
}
