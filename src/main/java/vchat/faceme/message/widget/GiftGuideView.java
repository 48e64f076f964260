/*
 * Shows a horizontal strip of gifts inside a container that fades in and out. Construction
 * inflates the layout into this view, binds the list and container, and attaches an adapter with 6
 * dp item spacing. setData fills the adapter and sends item taps to the GiftListener, while
 * showHint and reset fade the container.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kevin.core.utils.DensityUtil;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.R;
import vchat.faceme.message.view.adapter.GiftItemDecoration;
import vchat.faceme.message.view.adapter.GuideGiftAdapter;

public class GiftGuideView extends LinearLayout {

    private GiftListener giftListener;
    private GuideGiftAdapter adapter;
    private View inflatedView;

    @BindView(3977)
    RecyclerView mRecyclerView;

    @BindView(3306)
    ConstraintLayout mCl;

    private void onGiftClicked(ArrayList list, BaseQuickAdapter adapter, View view, int position) {
        // Indexes the list given to the latest setData. giftListener must be set through
        // setListener before any item is tapped.
        giftListener.onGiftSelected((GiftBean) list.get(position));
    }

    public GiftGuideView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GiftGuideView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Because a root is given, inflate attaches the layout to this view and returns that root.
        // So inflatedView is this view, and the bind below fills its fields from its own children.
        inflatedView = LinearLayout.inflate(getContext(), R.layout.conversation_gift_layout, this);
        ButterKnife.bind(inflatedView, this);
        adapter = new GuideGiftAdapter();
        // initLayoutManager runs from the constructor, so a subclass override cannot rely on its
        // own fields yet.
        initLayoutManager();
        mRecyclerView.addItemDecoration(new GiftItemDecoration(DensityUtil.dp2px(getContext(), 6.0F)));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 子类可重写以自定义LayoutManager样式
     */
    protected void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
    }

    public void reset() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        mCl.startAnimation(animation);
        // The container is hidden at once, without waiting for the 500 ms fade to end.
        mCl.setVisibility(View.GONE);
    }

    public void showHint() {
        // Made visible before the fade-in starts so the animation is drawn.
        mCl.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0f, 1f);

        animation.setDuration(500);
        mCl.startAnimation(animation);
    }

    public void setData(ArrayList<GiftBean> list) {
        adapter.setNewData(list);
        // The click listener is replaced on each call and captures this call's list, so positions
        // map into the newest data.
        adapter.setOnItemClickListener((adapter, view, position) -> onGiftClicked(list, adapter, view, position));
    }

    public void setListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public interface GiftListener {
        void onGiftSelected(GiftBean gift);
    }
}
