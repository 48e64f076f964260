/*
 * Shows a horizontal row of message actions in a popup above an anchor view, with a triangle that
 * points at the anchor. The constructor stores the actions and gravity. initView then builds the
 * list and measures the total item width, which decides between a fixed-width scrolling row with
 * arrow buttons and a plain row with rounded edge backgrounds. showAt gives the click listener to
 * the adapter, computes the offsets, places the triangle and shows the window. Tapping an item
 * reports its position and closes the popup.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import vchat.common.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * 聊天Item条目弹出功能操作
 */
public class ConversationActionPopupWindow extends PopupWindow {

    private Context context;

    /**
     * Both dimensions wrap content. actions and gravity are stored before initView because
     * initView measures and loads the actions.
     */
    public ConversationActionPopupWindow(Context context, List<String> actions, @GravityValue int gravity) {
        super(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.actions = actions;
        this.gravity = gravity;
        initView();
    }

    private AppCompatImageView triangleView;
    private RecyclerView recyclerView;
    /**
     * Gravity.START selects the branch in showAt that centers on the anchor within a 16dp left
     * limit. Any other value aligns right edges when the popup is wider than the anchor.
     */
    @GravityValue
    private int gravity;
    private List<String> actions;
    private ConversationActionAdapter adapter;
    private AppCompatImageView leftArrow;
    private AppCompatImageView rightArrow;


    /**
     * The adapter is created first so the width check can set its edge-background mode, and the
     * actions are added only after that mode is chosen.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_popup_window_conversation_action, null);
        setContentView(view);
        leftArrow = view.findViewById(R.id.iv_left);
        recyclerView = view.findViewById(R.id.rv);
        rightArrow = view.findViewById(R.id.iv_right);
        triangleView = view.findViewById(R.id.iv_triangle);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new ConversationActionAdapter(this);
        recyclerView.setAdapter(adapter);


        // The row is capped at 293/375 of the screen width; on a 1080-pixel screen that is 843
        // pixels. Wider content gets both arrows, and the left one starts disabled because the
        // list opens at the first item.
        if (measureContentWidth() > ScreenUtils.getScreenWidth() * 293 / 375) {
            leftArrow.setVisibility(View.VISIBLE);
            leftArrow.setEnabled(false);
            rightArrow.setVisibility(View.VISIBLE);
            rightArrow.setEnabled(true);
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth() * 293 / 375;
            recyclerView.setLayoutParams(layoutParams);
            // Edge backgrounds are off in the scrolling layout; they are used only when every item
            // fits.
            adapter.setEdgeBackground(false);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            adapter.setEdgeBackground(true);
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows jump straight to the first or the last item instead of scrolling by a
                // page.
                manager.scrollToPosition(0);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.scrollToPosition(adapter.getData().size() - 1);
            }
        });

        adapter.addData(actions);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The arrow states follow scrolling: the left arrow is enabled unless item 0 is
                // fully visible, and the right one unless the last item is fully visible.
                leftArrow.setEnabled(manager.findFirstCompletelyVisibleItemPosition() != 0);
                rightArrow.setEnabled(manager.findLastCompletelyVisibleItemPosition() != adapter.getData().size() - 1);
            }
        });
    }

    /**
     * Estimates the row width by inflating one item layout, filling it with each action's text and
     * icon in turn, and adding up the measured widths. Items of 200, 240 and 180 pixels give 620.
     * An empty list gives 0, so no arrows are shown.
     */
    private int measureContentWidth() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_item_normal_text_scroll_container, null);

        TextView tv = view.findViewById(R.id.tv);
        ImageView iv = view.findViewById(R.id.iv);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int width = 0;
        for (String action : actions) {
            tv.setText(action);
            setIconForAction(iv, action);
            width += SizeUtils.getMeasuredWidth(view);
        }

        return width;
    }

    /**
     * Maps each known action string to its icon. The no-icon action and any unknown string leave
     * the image view as it is.
     */
    public void setIconForAction(final ImageView imageView, final String action) {
        if (BaseMessageItemProvider.ACTION_NO_ICON.equals(action)) {

        } else if (BaseMessageItemProvider.ACTION_FORWARD.equals(action)) {
            imageView.setImageResource(R.drawable.icon_chat_forward);
        } else if (BaseMessageItemProvider.ACTION_DELETE.equals(action)) {
            imageView.setImageResource(R.drawable.icon_chat_delete);
        } else if (BaseMessageItemProvider.ACTION_COPY.equals(action)) {
            imageView.setImageResource(R.drawable.icon_chat_copy);
        } else if (BaseMessageItemProvider.ACTION_HANDSET_PLAY.equals(action)) {
            imageView.setImageResource(R.drawable.icon_chat_handset_play);
        } else if (BaseMessageItemProvider.ACTION_SILENT_PLAY.equals(action)) {
            imageView.setImageResource(R.drawable.icon_chat_silent_play);
        } else if (BaseMessageItemProvider.ACTION_SAVE.equals(action)) {
            imageView.setImageResource(R.drawable.icon_chat_save);
        } else if (BaseMessageItemProvider.ACTION_FAVORITE.equals(action)) {
            imageView.setImageResource(R.drawable.icon_chat_favorite);
        }

    }


    public ConversationActionPopupWindow showAt(View anchor, int curClickX,
                                                ConversationActionAdapter.ClickListener clickListener) {
        // The adapter receives the listener only here; until then item taps neither report nor
        // dismiss.
        adapter.setClickListener(clickListener);
        setOutsideTouchable(true);
        //  获取锚点在窗口中的位置
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = 0;
        // showAsDropDown places the popup's top at the anchor's bottom, so subtracting both
        // heights lifts it above the anchor. With a popup of 120 and an anchor of 200 pixels, y =
        // -320 and the popup ends exactly at the anchor's top.
        int y = -SizeUtils.getMeasuredHeight(getContentView()) - SizeUtils.getMeasuredHeight(anchor);
        int triangleWidth = SizeUtils.getMeasuredWidth(triangleView);

        // Start gravity centers the popup on the anchor. For an anchor of 300, a popup of 700 and
        // a triangle of 40, x = -200 and the triangle margin is (700 - 40) / 2 = 330.
        if (gravity == Gravity.START) {
            x = (SizeUtils.getMeasuredWidth(anchor) - SizeUtils.getMeasuredWidth(getContentView())) / 2;
            int offset = (SizeUtils.getMeasuredWidth(getContentView()) - triangleWidth) / 2;

            if (x < 0) {
                // Keeps the popup at least 16dp from the window's left edge. With 16dp = 48 and
                // the anchor at 30, x = max(48 - 30, -200) = 18, and the triangle margin becomes
                // -18 + (300 - 40) / 2 = 112, so the triangle still points at the anchor's center.
                x = Math.max(SizeUtils.dp2px(16) - location[0], x);

                offset = -x + (SizeUtils.getMeasuredWidth(anchor) - triangleWidth) / 2;
            }

            // This cast needs the triangle's parent to be a ConstraintLayout; the left margin sets
            // the triangle's position within the popup.
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) triangleView.getLayoutParams();
            constraintLayoutParams.leftMargin = offset;
            triangleView.setLayoutParams(constraintLayoutParams);

        } else {
            x = (SizeUtils.getMeasuredWidth(anchor) - SizeUtils.getMeasuredWidth(getContentView())) / 2;
            int offset = (SizeUtils.getMeasuredWidth(getContentView()) - triangleWidth) / 2;

            if (x < 0) {
                // A popup wider than the anchor is aligned to the anchor's right edge instead. For
                // 300 and 700, x = -400 and the triangle margin is 400 + 130 = 530.
                x = SizeUtils.getMeasuredWidth(anchor) - SizeUtils.getMeasuredWidth(getContentView());

                offset = -x + (SizeUtils.getMeasuredWidth(anchor) - triangleWidth) / 2;
            }

            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) triangleView.getLayoutParams();
            constraintLayoutParams.leftMargin = offset;
            triangleView.setLayoutParams(constraintLayoutParams);

        }

        showWindow(this, anchor, x, y);
        return this;
    }

    public void showWindow(PopupWindow popWindow, View anchor, int xOff, int yOff) {
        popWindow.showAsDropDown(anchor, xOff, yOff);
    }


    public @interface GravityValue {

    }

    /**
     * Binds action strings to the item layout, applies edge backgrounds when they are enabled, and
     * dismisses its popup after a reported tap.
     */
    public static class ConversationActionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private ClickListener clickListener;
        private PopupWindow popupWindow;
        private boolean edgeBackground;

        ConversationActionAdapter(PopupWindow popupWindow) {
            super(R.layout.common_item_normal_text_scroll_container);
            this.popupWindow = popupWindow;

        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            View linear_layout = helper.getView(R.id.linear_layout);

            TextView tv = helper.getView(R.id.tv);
            ImageView iv = helper.getView(R.id.iv);

            // With edge backgrounds on, the first item gets the start background and the last gets
            // the end background. A single item is both first and last, so the second check
            // replaces the start background with the one-item background.
            if (helper.getAdapterPosition() == 0 && edgeBackground) {
                linear_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.common_selector_start_tv_bg));
            }

            if (helper.getAdapterPosition() == mData.size() - 1 && edgeBackground) {
                if (mData.size() == 1) {
                    linear_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.common_selector_only_one_tv_bg));
                } else {
                    linear_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.common_selector_end_tv_bg));
                }
            }
            helper.setText(R.id.tv, item);

            // The position is read from the holder when the click happens, not captured when the
            // item is bound.
            linear_layout.setOnClickListener(v -> onItemClicked(helper, v));

            setIconForAction(iv, tv.getText().toString());

        }

        /**
         * Without a listener a tap does nothing, and the popup is not dismissed either.
         */
        private void onItemClicked(BaseViewHolder helper, View v) {
            if (clickListener != null) {
                clickListener.onItemClick(helper.getAdapterPosition());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }

        /**
         * Same mapping as the popup's own method; change both together so measurement and display
         * stay in step.
         */
        public void setIconForAction(final ImageView imageView, final String action) {
            if (BaseMessageItemProvider.ACTION_NO_ICON.equals(action)) {

            } else if (BaseMessageItemProvider.ACTION_FORWARD.equals(action)) {
                imageView.setImageResource(R.drawable.icon_chat_forward);
            } else if (BaseMessageItemProvider.ACTION_DELETE.equals(action)) {
                imageView.setImageResource(R.drawable.icon_chat_delete);
            } else if (BaseMessageItemProvider.ACTION_COPY.equals(action)) {
                imageView.setImageResource(R.drawable.icon_chat_copy);
            } else if (BaseMessageItemProvider.ACTION_HANDSET_PLAY.equals(action)) {
                imageView.setImageResource(R.drawable.icon_chat_handset_play);
            } else if (BaseMessageItemProvider.ACTION_SILENT_PLAY.equals(action)) {
                imageView.setImageResource(R.drawable.icon_chat_silent_play);
            } else if (BaseMessageItemProvider.ACTION_SAVE.equals(action)) {
                imageView.setImageResource(R.drawable.icon_chat_save);
            } else if (BaseMessageItemProvider.ACTION_FAVORITE.equals(action)) {
                imageView.setImageResource(R.drawable.icon_chat_favorite);
            }

        }

        void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setEdgeBackground(boolean edgeBackground) {
            this.edgeBackground = edgeBackground;
        }

        public interface ClickListener {
            void onItemClick(int position);
        }
    }
}
