/*
 * A list item showing an icon and an optional label, whose look depends on an integer item type:
 * type 0 is a round item with no label, and any other value is a square item with a visible label.
 * Set the type before switching the selected or unselected background, since both state methods
 * read the current type.
 */
package vchat.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.video.R;

public class EffectAndFilterItemView extends LinearLayout {

    private final ImageView iconView;

    private final TextView textView;

    public EffectAndFilterItemView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));
        View view = LayoutInflater.from(context).inflate(R.layout.effect_and_filter_item_view, this, true);
        iconView = view.findViewById(R.id.item_icon);
        textView = view.findViewById(R.id.item_text);
        // itemType is already 0 here because field initializers run before the constructor body,
        // so a new item starts with its label hidden.
        updateTextVisibility();
    }

    private int itemType = 0;

    private void updateTextVisibility() {
        if (itemType == 0) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
        }
    }

    public void setSelectedState() {
        if (itemType == 0) {
            iconView.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_selected));
        } else {
            iconView.setBackground(getResources().getDrawable(R.drawable.effect_item_square_selected));
        }

    }

    public void setUnselectedState() {
        if (itemType == 0) {
            iconView.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_unselected));
        } else {
            // Square items have no unselected drawable; a fully transparent color clears the
            // background instead.
            iconView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    public void setItemIcon(int res) {
        iconView.setImageDrawable(getResources().getDrawable(res));
    }

    public void setItemText(String text) {
        textView.setText(text);
    }

    public void setItemType(int type) {
        this.itemType = type;
        updateTextVisibility();
    }

    public void setItemText(int res) {
        // Takes a string resource id, unlike the String overload.
        textView.setText(res);
    }
}
