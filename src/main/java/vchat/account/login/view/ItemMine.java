package vchat.account.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.account.R;
import vchat.common.widget.main.MyLevelView;

/**
 * A row of the Me tab: its title (the XML's android:text), the level badge where the row shows
 * one and a dot for something new.
 */
public class ItemMine extends LinearLayout {

    private final MyLevelView levelView;
    private final View dot;

    public ItemMine(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.account_item_mine, this);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.item_mine_title)).setText(a.getText(0));
        a.recycle();
        levelView = findViewById(R.id.item_mine_level);
        dot = findViewById(R.id.item_mine_dot);
    }

    public MyLevelView getMyLeveView() {
        return levelView;
    }

    public void setDotVisible(int visibility) {
        dot.setVisibility(visibility);
    }
}
