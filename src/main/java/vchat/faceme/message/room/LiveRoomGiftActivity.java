/*
 * Translucent screen that shows up to three gifts and the user's diamond balance, and sends one
 * gift to a recipient on tap. onCreate reads the gift type, source type, room id and recipient
 * from the intent, hides the three gift slots and asks the presenter for VIP info and the gift
 * list. showVipInfo and showGifts then fill the screen. A tap sends through the presenter when the
 * balance covers the price, and otherwise routes to recharge. The screen closes on hangup,
 * call-close, timeout or reject events, on a tap outside, and whenever the presenter calls
 * hideProgress.
 */
package vchat.faceme.message.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.base.view.BaseFullTranslucentActivity;
import vchat.common.call.CloseCallActivityEvent;
import vchat.common.entity.GiftBean;
import vchat.common.event.LiveShowEvent;
import vchat.common.event.MatchVideoHangupEvent;
import vchat.common.event.VideoQuickChargeEvent;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.VipManager;
import vchat.common.widget.room.LiveRoomGiftView;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.LiveRoomGiftContract;
import vchat.faceme.message.presenter.LiveRoomGiftsPresenter;

@Route(path = "/message/nightclubroom/gift")
public class LiveRoomGiftActivity extends BaseFullTranslucentActivity<LiveRoomGiftsPresenter> implements LiveRoomGiftContract.View {

    AppCompatTextView diamondsText;
    AppCompatTextView chargeButton;
    View emptyView;
    LiveRoomGiftView gift1View, gift2View, gift3View;

    /**
     * Passed through to presenter.sendGift unchanged; the default is 0 when the intent has no room
     * id.
     */
    int roomId;

    ArrayList<GiftBean> gifts;
    UserBase giftUser;
    /**
     * Null until showVipInfo receives a non-null value; sendGift treats null as not enough
     * balance.
     */
    VipManager.VipInfo vipInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroomgits);
        EventBus.getDefault().register(this);
        // Defaults are gift type 4 and from type 3. Gift type 4 selects the web recharge page in
        // the charge paths, and any other type posts a quick-charge event and closes.
        giftType = getIntent().getIntExtra("gift_type", 4);
        fromType = getIntent().getIntExtra("from_type", 3);
        roomId = getIntent().getIntExtra("room_id", 0);
        giftUser = getIntent().getParcelableExtra("gift_user_type");
        diamondsText = findViewById(R.id.left_diamonds);
        TextView hintText = findViewById(R.id.empty_hint);
        chargeButton = findViewById(R.id.tv_charge);
        RelativeLayout bottomLayout = findViewById(R.id.bottom_layout);
        this.emptyView = findViewById(R.id.empty_layout);
        this.gift1View = findViewById(R.id.item_1);
        this.gift2View = findViewById(R.id.item_2);
        this.gift3View = findViewById(R.id.item_3);

        // Slots stay hidden until showGifts has a gift for them, and Android does not deliver taps
        // to invisible views. So a slot handler's fixed index is only reached once the list has
        // that many items.
        gift1View.setVisibility(View.INVISIBLE);
        gift2View.setVisibility(View.INVISIBLE);
        gift3View.setVisibility(View.INVISIBLE);

        chargeButton.setOnClickListener(this::onChargeClicked);

        gift1View.setOnClickListener(this::onGift1Clicked);

        gift2View.setOnClickListener(this::onGift2Clicked);

        gift3View.setOnClickListener(this::onGift3Clicked);

        emptyView.setOnClickListener(this::onEmptyClicked);

        // The two loads are sent together and can answer in either order. A gift tapped before VIP
        // info arrives is therefore routed to recharge.
        presenter.loadVipInfo();
        presenter.loadGifts(giftType);
    }

    private void onChargeClicked(View view) {
        // Type 4 opens the recharge page with from=37 and keeps this screen open. Any other type
        // posts VideoQuickChargeEvent and closes, leaving the charge to whatever subscribes.
        if (giftType == 4) {
            LocalH5Provider.getInstance().openRecharge(LiveRoomGiftActivity.this, "", "?from=37");
        } else {
            VideoQuickChargeEvent videoQuickChargeEvent = new VideoQuickChargeEvent();
            EventBus.getDefault().post(videoQuickChargeEvent);
            finish();
        }
    }

    private void onGift1Clicked(View view) {
        sendGift(gifts.get(0));
    }

    private void onGift2Clicked(View view) {
        sendGift(gifts.get(1));
    }

    private void onGift3Clicked(View view) {
        sendGift(gifts.get(2));
    }

    private void onEmptyClicked(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that it applies to this closing transition; 0 means no
        // enter animation.
        overridePendingTransition(0, -1);
    }

    @Override
    public void showLoading() {

    }

    /**
     * Here hideProgress closes the whole screen rather than hiding a spinner, so any presenter
     * call to it ends the gift flow.
     */
    @Override
    public void hideProgress() {
        finish();
    }

    @Override
    public void showGifts(ArrayList<GiftBean> gifts) {
        // The list kept here is what the slot handlers index into. For example, 2 gifts show slots
        // 1 and 2 and leave slot 3 hidden, while a null list leaves all three hidden.
        this.gifts = gifts;
        if (this.gifts != null) {
            if (this.gifts.size() > 0) {
                gift1View.setVisibility(View.VISIBLE);
                gift1View.setGiftBean(this.gifts.get(0));
            }
            if (this.gifts.size() > 1) {
                gift2View.setVisibility(View.VISIBLE);
                gift2View.setGiftBean(this.gifts.get(1));
            }
            if (this.gifts.size() > 2) {
                gift3View.setVisibility(View.VISIBLE);
                gift3View.setGiftBean(this.gifts.get(2));
            }
        }

    }

    private void sendGift(GiftBean gift) {
        // Example: with 50 diamonds and a price of 80, the check fails and the recharge path below
        // runs. At exactly 80 the gift is sent.
        if (vipInfo != null && vipInfo.getDiamond() >= gift.getGiftPrice()) {
            presenter.sendGift(gift,giftType,giftUser,roomId,fromType);

        } else {
            if (giftType == 4) {
                LocalH5Provider.getInstance().openRecharge(LiveRoomGiftActivity.this, "", "?from=37");
            } else {
                VideoQuickChargeEvent videoQuickChargeEvent = new VideoQuickChargeEvent();
                EventBus.getDefault().post(videoQuickChargeEvent);
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(MatchVideoHangupEvent event) {
        finish();
    }

    @Override
    public void showVipInfo(VipManager.VipInfo vipInfo) {
        // A null reply leaves the earlier vipInfo and shown balance in place.
        if (vipInfo != null) {
            this.vipInfo = vipInfo;
            diamondsText.setText("" + vipInfo.getDiamond());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(LiveShowEvent event) {
        //对方拒绝接听或者超时无响应
        if (event.getState() == LiveShowEvent.Companion.getStateTimeout() || event.getState() == LiveShowEvent.Companion.getStateReject()) {
            finish();
        }
    }

    /**
     * Unregisters from the EventBus registration made in onCreate, so no events reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    protected LiveRoomGiftsPresenter createPresenter() {
        return new LiveRoomGiftsPresenter();
    }

    /**
     * Runs when this instance is reused for a new launch. It refreshes the extras with the same
     * defaults as onCreate, hides the slots again and reloads gifts for the new type. VIP info is
     * not reloaded, so the earlier balance stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            giftType = intent.getIntExtra("gift_type", 4);
            fromType = intent.getIntExtra("from_type", 3);
            roomId = intent.getIntExtra("room_id", 0);
            giftUser = intent.getParcelableExtra("gift_user_type");
            LogUtil.info("robin_sendgift", "fromType:" + fromType);
            gift1View.setVisibility(View.INVISIBLE);
            gift2View.setVisibility(View.INVISIBLE);
            gift3View.setVisibility(View.INVISIBLE);
            presenter.loadGifts(giftType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(CloseCallActivityEvent event) {
        finish();
    }

    /**
     * Declared last but set in onCreate and onNewIntent before any handler reads it.
     */
    int giftType;
    private int fromType;
}
