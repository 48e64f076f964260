/*
 * Shows the gift grid and diamond balance for the chat user passed in "user_base". initViews finds
 * the views, sets up a four-column grid, applies any "charge_info" argument and then starts the
 * presenter's VIP-info and gift loads. A tapped gift goes to the host activity through ISendGift
 * when the host implements it; otherwise the presenter sends it as a one-item list. The balance
 * line is written both from charge info and from showVipInfo, so whichever arrives last is what
 * shows.
 */
package vchat.faceme.message.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;

import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundFragment;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.GiftFragmentContract;
import vchat.faceme.message.presenter.GiftFragmentPresenter;
import vchat.faceme.message.view.adapter.GiftAdapter;
import vchat.faceme.message.view.adapter.GiftItemDecoration;
import vchat.faceme.message.view.iv.ISendGift;

/**
 * The gift panel for one user (argument "user_base", optionally "charge_info"): the gifts and the
 * diamonds left. Tapping a gift hands it to the hosting screen (ISendGift), which decides how it
 * is sent; without such a host the panel sends it itself.
 */
public class GiftFragment extends ForegroundFragment<GiftFragmentPresenter> implements GiftFragmentContract.View {

    /**
     * Stays null when there are no arguments or no "user_base" in them; onGiftClicked then ignores
     * every tap.
     */
    private UserBase userBase;
    private TextView diamondText;
    private View loadingView;
    private GiftAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gift;
    }

    @Override
    protected GiftFragmentPresenter createPresenter() {
        return new GiftFragmentPresenter();
    }

    @Override
    protected void initViews(View root) {
        Bundle args = getArguments();
        if (args != null) {
            userBase = args.getParcelable("user_base");
        }
        diamondText = root.findViewById(R.id.tv_diamond);
        loadingView = root.findViewById(R.id.gift_loading);
        RecyclerView list = root.findViewById(R.id.gift_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The 4f gap is in dp and is converted to pixels for the screen's density.
        list.addItemDecoration(new GiftItemDecoration(DensityUtil.dp2px(getContext(), 4f)));
        adapter = new GiftAdapter(4);
        // The item is looked up by position when the tap happens, so it follows whatever list the
        // last setNewData installed.
        adapter.setOnItemClickListener((a, view, position) -> onGiftClicked(adapter.getItem(position)));
        list.setAdapter(adapter);
        // This runs after diamondText is found because updateChargeInfo does nothing while
        // diamondText is null; an earlier call would drop the balance.
        if (args != null && args.getParcelable("charge_info") != null) {
            updateChargeInfo(args.getParcelable("charge_info"));
        }
        // The loads start last because the contract callbacks below write to diamondText,
        // loadingView and adapter, which must be set by then.
        presenter.loadVipInfo();
        presenter.loadGifts();
    }

    private void onGiftClicked(GiftBean gift) {
        // A null item, such as a position outside the data, or a missing user makes the tap do
        // nothing.
        if (gift == null || userBase == null) {
            return;
        }
        FragmentActivity host = getActivity();
        if (host instanceof ISendGift) {
            ((ISendGift) host).onGiftSend(userBase.getRyId(), gift, userBase.getUserId());
        } else {
            // The single gift is wrapped in a new ArrayList rather than passed as the unmodifiable
            // singletonList.
            presenter.sendGift(this, new ArrayList<>(Collections.singletonList(gift)), userBase);
        }
    }

    /** The host's newer charge info: shows its diamonds. */
    public void updateChargeInfo(ChargeInfo chargeInfo) {
        // A call made before initViews is not kept; the balance then comes only from the argument
        // or the VIP info.
        if (chargeInfo != null && diamondText != null) {
            showDiamonds(chargeInfo.getDiamond());
        }
    }

    private void showDiamonds(long diamonds) {
        diamondText.setText(getString(R.string.gift_diamond_balance, diamonds));
    }

    @Override
    public void showVipInfo(VipManager.VipInfo vipInfo) {
        if (vipInfo != null) {
            showDiamonds(vipInfo.getDiamond());
        }
    }

    @Override
    public void showGifts(ArrayList<GiftBean> giftBeans) {
        // The loading view is hidden even when the list is empty.
        loadingView.setVisibility(View.GONE);
        adapter.setNewData(giftBeans);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }
}
