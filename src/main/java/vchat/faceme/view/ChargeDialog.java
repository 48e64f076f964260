/*
 * Dialog that inflates the charge layout, stretches its window to full screen width with content
 * height, and closes when the close view is tapped.
 */
package vchat.faceme.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.faceme.R;

/**
 * 充值界面
 */
public class ChargeDialog extends AppCompatDialog {

    /**
     * Protected, so only subclasses and classes in this package can construct it.
     */
    protected ChargeDialog(Context context) {
        super(context);
    }

    /**
     * 初始化界面
     */
    private void initViews(){

        TextView numberV=findViewById(R.id.number);
        TextView priceV=findViewById(R.id.price);
        TextView minuteV=findViewById(R.id.minute);
        TextView secondV=findViewById(R.id.second);

        // Called after setContentView, so the close view already exists; before that, findViewById
        // would return null and this call would throw.
        findViewById(R.id.close).setOnClickListener(v -> onChargeCloseClick(v));
    }

    private void onChargeCloseClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge);
        initViews();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width fills the screen and height fits the content; the changed params only take effect
        // once passed back to setAttributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onDetachedFromWindow() {
        // Adds nothing beyond the superclass behaviour.
        super.onDetachedFromWindow();
    }
}
