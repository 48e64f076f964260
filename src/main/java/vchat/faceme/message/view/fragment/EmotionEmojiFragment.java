/*
 * Builds an emoji keyboard grid in code, with seven columns, from the chat_emojis array plus one
 * trailing delete key. Every tap goes through onKeyClick. A position inside the array inserts that
 * emoji through the emotion provider, and the position one past the end posts an EmojiKeyEvent
 * carrying KEYCODE_DEL on EventBus.
 */
package vchat.faceme.message.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.EmojiKeyEvent;
import vchat.common.provider.ProviderFactory;
import vchat.faceme.message.R;

/**
 * The chat panel's emoji page: a tap puts the emoji into the text being typed (through the
 * sticker provider), the last key deletes one character.
 */
public class EmotionEmojiFragment extends Fragment {

    /**
     * With 20 emojis the grid has 21 cells, which fill three full rows of seven.
     */
    private static final int COLUMNS = 7;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        // The grid is built in code rather than from a layout, so its id is set here.
        grid.setId(R.id.emoji_grid);
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        grid.setAdapter(new EmojiAdapter(getResources().getStringArray(R.array.chat_emojis)));
        return grid;
    }

    private void onKeyClick(String[] emojis, int position) {
        // The position one past the last emoji is the extra cell added by getItemCount: with 20
        // emojis, position 20 is the delete key.
        if (position == emojis.length) {
            EmojiKeyEvent event = new EmojiKeyEvent();
            event.setKeyCode(KeyEvent.KEYCODE_DEL);
            EventBus.getDefault().post(event);
        } else {
            ProviderFactory.getInstance().getEmotionProvider().insertEmotion(emojis[position]);
        }
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] emojis;

        EmojiAdapter(String[] emojis) {
            this.emojis = emojis;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView key = new TextView(parent.getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(24);
            // A 44 dp minimum height converted to pixels: at a density of 2 that is 88 px.
            key.setMinHeight((int) (44 * parent.getResources().getDisplayMetrics().density));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(key) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(position == emojis.length ? "⌫" : emojis[position]);
            // The position is read when the key is tapped, not when it is bound, so the listener
            // uses the holder's current position.
            holder.itemView.setOnClickListener(v -> onKeyClick(emojis, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // The emojis, then the delete key.
            return emojis.length + 1;
        }
    }
}
