/*
 * Translucent gift screen for a room: a horizontal row of recipients above a RoomGiftFragment.
 * onCreate reads the default recipient position and a RoomGiftsInfo from the intent, builds the
 * recipient row and adds the fragment, then shows the first-recharge link from a cached flag. The
 * selected position is kept both in selectedPos and in the RoomGiftUserManager singleton. The
 * IRoomSendGift callback onRoomGiftSent turns a chosen gift into a single ComboGift for the
 * selected user and passes it to the presenter. A VIP change asks the presenter to refresh
 * first-pay state, and setFirstPay caches the result and shows or hides the link.
 */
package vchat.faceme.message.room;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.base.view.BaseFullTranslucentActivity;
import vchat.common.entity.ComboGift;
import vchat.common.entity.GiftBean;
import vchat.common.entity.GiftsUserBean;
import vchat.common.entity.RoomGiftsInfo;
import vchat.common.entity.RoomUser;
import vchat.common.event.ShowGiftPackEvent;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.CommonToast;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.RoomGiftContract;
import vchat.faceme.message.presenter.RoomGiftsPresenter;
import vchat.faceme.message.room.adapter.RoomGiftUserAdapter;
import vchat.faceme.message.utily.RoomGiftUserManager;
import vchat.faceme.message.view.adapter.UserItemDecoration;
import vchat.faceme.message.view.fragment.RoomGiftFragment;
import vchat.faceme.message.view.iv.IRoomSendGift;

@Route(path = "/message/room/gift")
public class RoomGiftActivity extends BaseFullTranslucentActivity<RoomGiftsPresenter> implements RoomGiftContract.View, IRoomSendGift {

    Fragment giftFragment;
    View emptyLayout;
    /**
     * Index into both the recipient row and giftsInfo.getUsers(); it starts from the default_pos
     * extra, or 0 when the extra is missing.
     */
    int selectedPos = 0;

    AppCompatImageView closeButton;
    AppCompatTextView firstRechargeText;
    RecyclerView userRecyclerView;
    RoomGiftUserAdapter userAdapter;
    RoomGiftsInfo giftsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomgits);
        selectedPos = getIntent().getIntExtra("default_pos", 0);
        // Required: initUserList and onRoomGiftSent dereference it, so a launch without this extra
        // fails.
        giftsInfo = getIntent().getParcelableExtra("room_gifts_info");
        this.emptyLayout = findViewById(R.id.empty_layout);
        this.closeButton = findViewById(R.id.close);
        RelativeLayout topLayout = findViewById(R.id.topview);
        this.firstRechargeText = findViewById(R.id.tv_first_recharge);
        this.userRecyclerView = findViewById(R.id.recyclerView);

        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after selectedPos is read, so the singleton gets the intent's default position
        // before the row is drawn.
        initUserList();
        giftFragment = new RoomGiftFragment();

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (giftFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, giftFragment);
            ft.commit();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The click handler is attached before the first visibility update, so the link works as
        // soon as it shows.
        firstRechargeText.setOnClickListener(this::onFirstRechargeClicked);
        updateFirstPayVisibility();
    }

    private void updateFirstPayVisibility() {
        // Shows the cached first-pay flag at once, with false by default; setFirstPay later
        // stores and applies the value from the presenter.
        boolean enabled = SPUtils.getInstance().getBoolean("is_first_pay", false);
        firstRechargeText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void initUserList() {
        // The selected position is stored on start and on every user tap.
        RoomGiftUserManager.getInstance().setSelectedPosition(selectedPos);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecyclerView.setLayoutManager(manager);
        // The row is built from getPopupBeans, while onRoomGiftSent looks up getUsers with the
        // same selectedPos. The two lists must line up by position, or the gift goes to a
        // different person than the one highlighted.
        userAdapter = new RoomGiftUserAdapter(giftsInfo.getPopupBeans());
        userRecyclerView.addItemDecoration(new UserItemDecoration(DensityUtil.dp2px(this, 6f)));
        userRecyclerView.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(this::onUserItemClicked);
    }

    private void onUserItemClicked(BaseQuickAdapter adapter, View view, int position) {
        selectedPos = position;
        RoomGiftUserManager.getInstance().setSelectedPosition(selectedPos);
        // A full refresh redraws both the old and the new selected item.
        userAdapter.notifyDataSetChanged();
    }

    private void onFirstRechargeClicked(View view) {
        // Opens the recharge page with from=15 and leaves this screen open.
        LocalH5Provider.getInstance().openRecharge(RoomGiftActivity.this, "", "?from=15");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, -1);
    }

    @Override
    public void hideProgress() {
        finish();
    }

    @Override
    @Nullable
    protected RoomGiftsPresenter createPresenter() {
        return new RoomGiftsPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(VipChangeEvent event) {
        LogUtil.info("dana_", "vipChangeEvent");
        // A VIP change may mean the first payment has happened, so the presenter re-checks that
        // state.
        presenter.refreshFirstPayState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setFirstPay(boolean firstPay) {
        // The cached value is what updateFirstPayVisibility reads the next time this screen opens.
        SPUtils.getInstance().put("is_first_pay", firstPay);
        firstRechargeText.setVisibility(firstPay ? View.VISIBLE : View.GONE);

        // Forwards the flag so the fragment can show the same state as the link here.
        if (giftFragment != null && giftFragment instanceof RoomGiftFragment) {
            ((RoomGiftFragment) giftFragment).setFirstPay(firstPay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGiftPackEvent(ShowGiftPackEvent showGiftPackEvent) {
        // Opening the gift pack closes this screen.
        finish();
    }


    @Override
    public void onRoomGiftSent(int count , GiftBean giftBean) {
        // Throws if selectedPos is outside the users list; a null entry simply sends nothing.
        GiftsUserBean userBean = giftsInfo.getUsers().get(selectedPos);

        if (userBean != null) {
            // Sending to yourself shows a toast and returns before anything goes to the presenter.
            if (userBean.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                CommonToast.show(getString(R.string.donot_send_to_youself));
                return;
            }
            ComboGift comboGift = new ComboGift();
            // Each call builds a combo of count 1, whatever count is passed in.
            comboGift.setCount(1);
            comboGift.setGiftBean(ComboGift.getFromGiftBean(giftBean));
            comboGift.setRoomId(giftsInfo.getRoomId());
            comboGift.setSeatId(userBean.getSeatId());
            // The sender comes from RoomManager's current room user, not from giftsInfo.
            comboGift.setFromUser(RoomManager.getInstance().getSelfUser());

            // The recipient carries only the id and uses the list item's text as the nickname.
            RoomUser roomUser = new RoomUser();
            roomUser.setUserId(userBean.getUserId());
            roomUser.setNickname(userBean.getText());
            comboGift.setToUser(roomUser);
            presenter.sendComboGift(comboGift);
        }
    }

}
