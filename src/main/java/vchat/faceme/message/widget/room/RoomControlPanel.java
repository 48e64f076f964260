package vchat.faceme.message.widget.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.faceme.message.R;

/**
 * The voice room's bottom bar: a line to write to the room and its send button, the gift and game
 * buttons, and the microphone switch, shown while the user has a seat.
 */
public class RoomControlPanel extends LinearLayout {

    private EditText input;
    private TextView micButton;
    private Listener listener;

    public RoomControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_room_control_panel, this);
        input = findViewById(R.id.room_input);
        micButton = findViewById(R.id.room_mic);
        findViewById(R.id.room_send).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSendText(input.getText().toString());
            }
        });
        findViewById(R.id.room_gift).setOnClickListener(v -> {
            if (listener != null) {
                listener.onGift();
            }
        });
        findViewById(R.id.room_game).setOnClickListener(v -> {
            if (listener != null) {
                listener.onGame();
            }
        });
        micButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMic();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        input.setText("");
    }

    /** The microphone switch shows only for a user on a seat. */
    public void setMicVisible(boolean visible) {
        micButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMicEnabled(boolean enabled) {
        micButton.setText(enabled ? R.string.room_mic_on : R.string.room_mic_off);
    }

    public interface Listener {
        void onSendText(String text);

        void onGift();

        void onGame();

        void onMic();
    }
}
