/*
 * Shows a full-width gender picker with male and female radio buttons, each topped by a 64dp icon.
 * The close, cancel and confirm controls all just dismiss the dialog, and the initial check state
 * comes from the gender field.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import vchat.common.R;

public class SexSelectDialog extends AppCompatDialog {

    private RadioButton maleButton;
    private RadioButton femaleButton;

    private int gender;

    protected SexSelectDialog(Context context) {
        super(context);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_sex_select_dialog);
        // Window attributes are changed after setContentView so the dialog spans the screen width
        // and its height wraps the content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        View closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this::onCloseClick);

        maleButton = findViewById(R.id.rb_male);
        femaleButton = findViewById(R.id.rb_female);
        Drawable male = ContextCompat.getDrawable(getContext(), R.drawable.common_select_male);
        Drawable female = ContextCompat.getDrawable(getContext(), R.drawable.common_select_female);
        // setCompoundDrawables draws with each drawable's own bounds, so bounds are set here to a
        // 64dp square; a drawable without bounds draws at zero size. A missing drawable is passed
        // on as null and leaves that button without an icon.
        if (male != null) {
            male.setBounds(0, 0, SizeUtils.dp2px(64), SizeUtils.dp2px(64));
        }
        if (female != null) {
            female.setBounds(0, 0, SizeUtils.dp2px(64), SizeUtils.dp2px(64));
        }
        maleButton.setCompoundDrawables(null, male, null, null);
        femaleButton.setCompoundDrawables(null, female, null, null);

        View cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this::onCancelClick);
        View confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this::onConfirmClick);
        // Gender 1 checks male, 2 checks female, and any other value leaves both unchecked.
        maleButton.setChecked(gender == 1);
        femaleButton.setChecked(gender == 2);
    }
}
