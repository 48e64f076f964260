/*
 * Shows the gift grid and diamond balance for a room, without a target user. A tapped gift goes to
 * a host implementing IRoomSendGift with a count of 1. With any other host the tap is dropped.
 * setFirstPay may be called before or after the views exist: the flag is stored and initViews
 * applies it, and calls made once the presenter exists also refresh the gifts and reload the VIP
 * info.
 */
package vchat.faceme.message.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.utils.DensityUtil;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundFragment;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.RoomGiftFragmentContract;
import vchat.faceme.message.presenter.RoomGiftFragmentPresenter;
import vchat.faceme.message.view.adapter.GiftAdapter;
import vchat.faceme.message.view.adapter.GiftItemDecoration;
import vchat.faceme.message.view.iv.IRoomSendGift;

/**
 * The gift panel of a room: the gifts and the diamonds left; tapping a gift hands it to the room
 * screen (IRoomSendGift), which sends it to the chosen seat.
 */
public class RoomGiftFragment extends ForegroundFragment<RoomGiftFragmentPresenter> implements RoomGiftFragmentContract.View {

    private TextView diamondText;
    private TextView firstPayText;
    private View loadingView;
    private GiftAdapter adapter;
    /**
     * Kept so that a value set before initViews still decides the offer's visibility when the
     * views are built.
     */
    private boolean firstPay;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gift;
    }

    @Override
    protected RoomGiftFragmentPresenter createPresenter() {
        return new RoomGiftFragmentPresenter();
    }

    @Override
    protected void initViews(View root) {
        diamondText = root.findViewById(R.id.tv_diamond);
        firstPayText = root.findViewById(R.id.tv_first_pay);
        loadingView = root.findViewById(R.id.gift_loading);
        RecyclerView list = root.findViewById(R.id.gift_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.addItemDecoration(new GiftItemDecoration(DensityUtil.dp2px(getContext(), 4f)));
        adapter = new GiftAdapter(4);
        adapter.setOnItemClickListener((a, view, position) -> onGiftClicked(adapter.getItem(position)));
        list.setAdapter(adapter);
        // Applies the flag as stored so far; false, the default, hides the offer.
        firstPayText.setVisibility(firstPay ? View.VISIBLE : View.GONE);
        presenter.loadVipInfo();
        presenter.loadGifts();
    }

    private void onGiftClicked(GiftBean gift) {
        FragmentActivity host = getActivity();
        // Unlike the user gift panel there is no presenter fallback, so without an IRoomSendGift
        // host nothing is sent.
        if (gift != null && host instanceof IRoomSendGift) {
            ((IRoomSendGift) host).onRoomGiftSent(1, gift);
        }
    }

    /** Whether the first-recharge offer stands: shown on the panel, and the gifts reloaded. */
    public void setFirstPay(boolean firstPay) {
        this.firstPay = firstPay;
        // Before the views or the presenter exist these steps are skipped; only the field keeps
        // the value, and initViews uses it later.
        if (firstPayText != null) {
            firstPayText.setVisibility(firstPay ? View.VISIBLE : View.GONE);
        }
        if (presenter != null) {
            presenter.refreshGifts();
            presenter.loadVipInfo();
        }
    }

    @Override
    public void showVipInfo(VipManager.VipInfo vipInfo) {
        if (vipInfo != null) {
            // Unlike the user gift panel, the balance here comes only from VIP info; a null value
            // leaves the text unchanged.
            diamondText.setText(getString(R.string.gift_diamond_balance, vipInfo.getDiamond()));
        }
    }

    @Override
    public void showGifts(ArrayList<GiftBean> giftBeans) {
        // The loading view is hidden before the new data goes in, even when the list is empty.
        loadingView.setVisibility(View.GONE);
        adapter.setNewData(giftBeans);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }
}
