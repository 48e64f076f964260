/*
 * Dialog that inflates the leave-group layout when created and binds its views. It closes itself
 * when the cancel view is tapped and passes taps on the leave view to a listener the caller
 * supplies.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vchat.faceme.message.R;

public class ExitFromGroupDialog extends AppCompatDialog {

    @BindView(3698)
    TextView leave;

    public ExitFromGroupDialog(final Context context) {
        this(context, R.style.common_dialog);
    }

    private ExitFromGroupDialog(final Context context, final int theme) {
        super(context, theme);
    }

    /**
     * leave is only assigned by the bind in onCreate, which runs when the dialog is first shown.
     * Call this after showWithCancelOptions.
     */
    public ExitFromGroupDialog setLeaveClickListener(final View.OnClickListener onClickListener) {
        leave.setOnClickListener(onClickListener);
        return this;
    }

    public ExitFromGroupDialog showWithCancelOptions(boolean cancelable, boolean cancel) {
        super.show();
        setCanceledOnTouchOutside(cancelable);
        // Runs after setCanceledOnTouchOutside, so this value is the one left in force for general
        // cancelability.
        setCancelable(cancel);

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_exit_from_group);
        ButterKnife.bind(this);
    }

    @OnClick(3259)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.cancel) {
            this.dismiss();
        }
    }
}
