package vchat.common.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vchat.common.R;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.mvp.CenterFragmentDialog;
import vchat.common.mvp.ForegroundPresenter;

/**
 * Offers free video matches (the number the match config awards) to a user who has none left
 * and can't pay one; confirming tells the listener.
 */
public class GetFreeTimesDialog extends CenterFragmentDialog<ForegroundPresenter> {

    public interface Listener {
        void onConfirm();
    }

    private final MatchConfig config;
    private final Listener listener;

    /**
     * No-arg constructor for framework re-creation; the dialog then has no listener and closes
     * itself in onViewCreated.
     */
    public GetFreeTimesDialog() {
        this(null, null);
    }

    public GetFreeTimesDialog(MatchConfig config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_get_free_times, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(
                getString(R.string.get_free_match_times, config.getRewardFreeTimes()));
        view.findViewById(R.id.tv_action).setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
