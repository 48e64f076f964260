package vchat.account.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.account.R;

/**
 * The Me tab's VIP row: the user's VIP state and what to do about it (subscribe, renew).
 */
public class ItemVip extends LinearLayout {

    private final TextView title;
    private final TextView actionTitle;

    public ItemVip(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.account_item_vip, this);
        title = findViewById(R.id.item_vip_title);
        actionTitle = findViewById(R.id.item_vip_action);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setActionTitle(String text) {
        actionTitle.setText(text);
    }
}
