/*
 * Centered dialog that offers a first payment. The close icon only dismisses it, and the go button
 * calls the listener's onPay and then dismisses. The listener comes only through the constructor
 * and is not written to the saved state. A dialog that the system re-creates through the
 * no-argument constructor therefore has a null listener, and its pay button just dismisses.
 */
package vchat.faceme.message.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vchat.common.mvp.CenterFragmentDialog;
import vchat.faceme.message.R;

public class FirstPayDialog extends CenterFragmentDialog {

    /**
     * The fragment framework re-creates dialogs through this constructor, and in that case the
     * listener stays null.
     */
    public FirstPayDialog() {}

    public FirstPayDialog(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_first_pay, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView btnGo = view.findViewById(R.id.tv_go);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        btnGo.setOnClickListener(this::onPayClicked);
    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }

    /**
     * The null check lets the dialog work with no listener: the button then just closes it.
     */
    private void onPayClicked(View view) {
        if (listener != null) {
            listener.onPay();
        }
        this.dismiss();
    }

    public interface Listener {
        void onPay();
    }
}
