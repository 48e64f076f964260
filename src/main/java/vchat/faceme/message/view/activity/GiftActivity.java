/*
 * Shows a gift picker for one user, passed in as the "user_base" extra, and turns a chosen gift
 * into either a conversation that sends it or a top-up prompt. onCreate gives the same user to a
 * GiftFragment, asks the presenter for that user's charge info, and registers for events.
 * showChargeInfo stores the result and posts it to other listeners. VIP changes and reward events
 * reload the charge info. onGiftSend acts only once both the user and the charge info are present,
 * and then checks the diamond balance against the gift price.
 */
package vchat.faceme.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.BuildTypeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.ad.AdDialogActivity;
import vchat.common.constant.Values;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.event.GetRewardEvent;
import vchat.common.event.UpdateChargeInfoEvent;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.MessageDiamondManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.CommonToast;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.GiftContract;
import vchat.faceme.message.presenter.GiftsPresenter;
import vchat.faceme.message.view.fragment.GiftFragment;
import vchat.faceme.message.view.iv.ISendGift;

@Route(path = "/message/gift")
public class GiftActivity extends ForegroundActivity<GiftsPresenter> implements GiftContract.View ,ISendGift {
  @Nullable
  @Override
  protected GiftsPresenter createPresenter() {
    return new GiftsPresenter();
  }

  /**
   * The transition override has to come straight after super.finish() to replace the default
   * closing animation; 0 means no animation for the screen underneath.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, -1);
  }

  /**
   * Read from the "user_base" extra in onCreate and may be null. While it is null, no charge info
   * is loaded and every gift send is ignored.
   */
  UserBase userBase;
  Fragment giftFragment;
  View emptyLayout;

  /**
   * Sets the orientation stored in this activity's ActivityInfo to unspecified through the private
   * mActivityInfo field. If the field cannot be read or written, it returns false and the
   * orientation is left unchanged.
   */
  private boolean unlockOrientation() {
    try {
      Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
      activityInfoField.setAccessible(true);
      ActivityInfo info = (ActivityInfo) activityInfoField.get(this);
      info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      activityInfoField.setAccessible(false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Asks the platform's hidden ActivityInfo.isTranslucentOrFloating whether the current theme's
   * window attributes make this activity translucent or floating. Any failure in the lookup or the
   * call is swallowed and reported as false, so onCreate then leaves the orientation alone.
   */
  private boolean isActivityTranslucent() {
    boolean isTranslucent = false;
    try {
      Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
      Field windowField = styleableClass.getField("Window");
      int[] styleableRes = (int[]) windowField.get(null);
      TypedArray typedArray = obtainStyledAttributes(styleableRes);
      try {
        Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating",
            TypedArray.class);
        isTranslucentOrFloating.setAccessible(true);
        isTranslucent = (boolean) isTranslucentOrFloating.invoke(null, typedArray);
        isTranslucentOrFloating.setAccessible(false);
      } finally {
        // This runs in finally so the styled attributes are released even when the reflective call
        // throws.
        typedArray.recycle();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isTranslucent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // On API 26 the platform refuses a fixed orientation for a translucent or floating activity,
    // and that check runs inside Activity.onCreate. The orientation must therefore be cleared
    // before super.onCreate.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && this.isActivityTranslucent()) {
      this.unlockOrientation();
    }
    super.onCreate(savedInstanceState);


    setContentView(R.layout.activity_gits);

    emptyLayout = findViewById(R.id.empty_layout);
    userBase = getIntent().getParcelableExtra("user_base");

    // The fragment gets the same user under the same key, so both read one UserBase.
    giftFragment = new GiftFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("user_base", userBase);
    giftFragment.setArguments(bundle);

    // Tapping the empty layout closes the screen.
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

    // Every charge-info request in this class checks for a non-null user first. showChargeInfo
    // depends on this when it reads the user's RyId.
    if (userBase != null) {
      presenter.loadChargeInfo(userBase.getUserId());
    }

    // Non-release builds show a toast when the caller passed no user.
    if (!BuildTypeUtil.isRelease() && userBase == null) {
      CommonToast.show("没有传用户信息userbase进来");
    }

    // Registration comes last, and onDestroy removes it again.
    EventBus.getDefault().register(this);
  }

  /**
   * The send is ignored unless the user and the charge info are loaded, targetId is non-empty and
   * matches this user's RyId, and the gift image is already cached. If there are enough diamonds
   * for the gift price, it returns RESULT_OK, closes, and opens the private conversation with
   * need_auto_send_gift set and the gift attached. Otherwise it opens the ad dialog and closes.
   */
  @Override
  public void onGiftSend(String targetId, GiftBean giftBean, long userId) {
    if (userBase == null || chargeInfo == null) {
      return;
    }

    if(TextUtils.isEmpty(targetId)){
      return;
    }
    if (!userBase.getRyId().equals(targetId)) {
      return;
    }

    if (FaceImageView.getCachedImage(giftBean.getGiftUrl()) == null) {
      return;
    }
    boolean isHasDiamond = MessageDiamondManager
        .hasEnoughDiamond(this, giftBean.getGiftPrice(), chargeInfo);
    if (isHasDiamond) {
      setResult(Activity.RESULT_OK, new Intent());
      finish();

      Postcard postcard = ARouter.getInstance()
          .build("/message/conversation/detail");
      postcard.withString("targetId", userBase.getRyId());
      postcard.withInt("type", Values.privateType);
      postcard.withBoolean("need_auto_send_gift", true);
      postcard.withParcelable("key_gift", giftBean);
      postcard.navigation();
    } else {
      AdDialogActivity.launch(this);
      finish();
    }
  }

  /**
   * Stays null until showChargeInfo runs, and onGiftSend does nothing while it is null.
   */
  ChargeInfo chargeInfo;

  @Override
  public void showChargeInfo(ChargeInfo chargeInfo) {
    this.chargeInfo = chargeInfo;

    //推送客户端用户缓存的数据更新
    UpdateChargeInfoEvent updateChargeInfoEvent = new UpdateChargeInfoEvent();
    // The event is keyed by RyId, the same id onGiftSend matches against, although the load itself
    // used getUserId.
    updateChargeInfoEvent.setUserId(userBase.getRyId());
    updateChargeInfoEvent.setChargeInfo(this.chargeInfo);
    EventBus.getDefault().post(updateChargeInfoEvent);
  }

  /**
   * Reloads the charge info when VIP status changes; without a user it does nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void VipChange(VipChangeEvent event) {
    if (userBase != null) {
      presenter.loadChargeInfo(userBase.getUserId());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Does the same reload as VipChange, here triggered by a reward event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getRewardEvent(GetRewardEvent event){
    if(userBase != null){
      presenter.loadChargeInfo(userBase.getUserId());
    }
  }
}
