/*
 * A row view with a tip text and an action button. It inflates its own layout, binds both views,
 * and passes button taps to one optional listener that the caller sets.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vchat.common.util.DisplayUtil;
import vchat.faceme.message.R;
import vchat.faceme.message.R2;
import vchat.faceme.message.utily.TextCaculateUtil;

public class AddFriendView extends LinearLayout {

    @BindView(R2.id.tv_addfriend_desc)
    TextView tvAddfriendDesc;
    @BindView(R2.id.btn_addfriend)
    TextView btnAddfriend;

    IButtonAction listener = null;

    /**
     * Taps are ignored until setAddFriendListener has supplied a listener.
     */
    @OnClick(R2.id.btn_addfriend)
    public void onViewClicked() {
        if (listener != null) {
            listener.onActionClick();
        }
    }

    public AddFriendView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute to the three-argument constructor, which does
        // the inflation.
        this(context, attrs, -1);
    }

    public AddFriendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout's views to this view, so bind can
        // find them as children.
        View view = inflate(getContext(), R.layout.view_conversation_addfriend, this);
        ButterKnife.bind(view, this);
    }

    public void setAddFriendListener(IButtonAction listener) {
        this.listener = listener;
    }

    // 设置文字内容
    public void setTipContent(String userName) {

        // 显示文字提示的内容
        String tipInfo = String.format(getContext().getString(R.string.message_add_friend_tip), userName);
        // 显示用户名，需要加省略号。
        TextCaculateUtil.truncateText(tvAddfriendDesc, userName, tipInfo, DisplayUtil.dip2px(getContext(), 95));
        // The tip is formatted from the user name, and the 95dp value is the width given to the
        // truncation helper along with the name and the full tip.
        tvAddfriendDesc.setText(tipInfo);
    }

    public void setActionText(String text) {
        this.btnAddfriend.setText(text);
    }

    public TextView getActionButton() {
        return btnAddfriend;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the view's context.
     */
    public void setActionTextColor(@ColorRes int color) {
        btnAddfriend.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public interface IButtonAction {
        void onActionClick();
    }
}
