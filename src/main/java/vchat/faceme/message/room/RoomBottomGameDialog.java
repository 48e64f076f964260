/*
 * Bottom sheet that lists four game items. Each item calls its own ItemListener method if a
 * listener is set, and then dismisses the sheet either way. The listener is set only through
 * setItemListener and kept in a field. It is not saved with the fragment state, so a re-created
 * sheet dismisses without calling anything.
 */
package vchat.faceme.message.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vchat.common.mvp.BottomFragmentDialog;
import vchat.faceme.message.R;

public class RoomBottomGameDialog extends BottomFragmentDialog {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.room_bottom_game_dialog, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view id maps to one handler, and each handler maps to one listener method, so
        // renaming an id in the layout means changing it here too.
        view.findViewById(R.id.tv_truth_dare).setOnClickListener(this::onTruthDareClicked);
        view.findViewById(R.id.tv_room_finger).setOnClickListener(this::onFingerClicked);
        view.findViewById(R.id.tv_room_dice).setOnClickListener(this::onDiceClicked);
        view.findViewById(R.id.tv_hearddraw).setOnClickListener(this::onHeartDrawClicked);
    }

    private void onTruthDareClicked(View view) {
        if (listener != null) listener.onTruthDare();
        dismiss();
    }

    private void onFingerClicked(View view) {
        if (listener != null) listener.onFinger();
        dismiss();
    }

    private void onDiceClicked(View view) {
        if (listener != null) listener.onDice();
        dismiss();
    }

    private void onHeartDrawClicked(View view) {
        if (listener != null) listener.onHeartDraw();
        dismiss();
    }

    /**
     * Must be called before the user taps an item; a tap with no listener only closes the sheet.
     */
    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener {
        void onTruthDare();

        void onDice();

        void onFinger();

        void onHeartDraw();
    }

    private ItemListener listener;
}
