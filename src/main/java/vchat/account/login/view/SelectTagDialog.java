/*
 * setTags rebuilds two parallel lists: box i shows tag i. selectTagIds and getSelectedTags depend
 * on that pairing, so setTags has to run before either of them. showWithOptions puts the window
 * full width at the bottom before showing it.
 */
package vchat.account.login.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vchat.account.R;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.widget.dialog.BaseDialog;

/**
 * The interests the config offers, each one a check box; done hands the checked ones to the
 * caller in the config's order.
 */
public class SelectTagDialog extends BaseDialog {

    private final LinearLayout list;
    /**
     * Always the same size as boxes; index i in both refers to the same option.
     */
    private final List<ConfigInfo.UserTags> tags = new ArrayList<>();
    private final List<CheckBox> boxes = new ArrayList<>();

    public SelectTagDialog(Context context) {
        super(context);
        setContentView(R.layout.account_dialog_select_tag);
        list = findViewById(R.id.tag_list);
    }

    public void showWithOptions(boolean cancelable, boolean canceledOnTouchOutside) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    public void setTags(List<ConfigInfo.UserTags> options) {
        tags.clear();
        boxes.clear();
        list.removeAllViews();
        // A null list leaves the dialog empty. Later checks and reads then see no tags.
        if (options == null) {
            return;
        }
        for (ConfigInfo.UserTags tag : options) {
            CheckBox box = new CheckBox(getContext());
            box.setText(tag.name);
            list.addView(box);
            tags.add(tag);
            boxes.add(box);
        }
    }

    public void selectTagIds(Integer[] ids) {
        // A null array checks nothing. With ids {3, 7}, the boxes whose tag id is 3 or 7 get
        // checked, and every other box is unchecked.
        List<Integer> selected = ids == null ? new ArrayList<>() : Arrays.asList(ids);
        for (int i = 0; i < tags.size(); i++) {
            boxes.get(i).setChecked(selected.contains(tags.get(i).id));
        }
    }

    public List<ConfigInfo.UserTags> getSelectedTags() {
        List<ConfigInfo.UserTags> selected = new ArrayList<>();
        // Walks in config order, so the result keeps that order whatever order the user checked
        // the boxes in.
        for (int i = 0; i < tags.size(); i++) {
            if (boxes.get(i).isChecked()) {
                selected.add(tags.get(i));
            }
        }
        return selected;
    }

    public void setOnDoneClickListener(View.OnClickListener listener) {
        findViewById(R.id.tag_done).setOnClickListener(listener);
    }
}
