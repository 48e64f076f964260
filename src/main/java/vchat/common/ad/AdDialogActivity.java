/*
 * Shows a dialog-styled screen offering ways to get more of something: a recharge button, a "get
 * free" button that plays a reward video while free views remain, and otherwise a button into a
 * game center or lottery page. onCreate reads the remaining free count once into adCount, which
 * updateButtons uses to choose between the free view and the cancel-style button. A per-user
 * preference flag is read and then set on each opening, so the free view can appear only on
 * openings after the first one for that user. Every exit path, including the ad flow, goes through
 * the overridden finish.
 */
package vchat.common.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.DensityUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

import vchat.common.R;
import vchat.common.ad.reward.RewardAdHandle;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.AdGetFreeView;
import vchat.common.widget.CommonToast;
import vchat.common.widget.DialogBtnView;

/**
 * 广告奖励弹窗
 */
public class AdDialogActivity extends ForegroundActivity<AdPresenter> implements AdContract.View {

    /**
     * Remaining free reward-ad count, read once in onCreate; zero or less switches the layout to
     * the game center or lottery button.
     */
    int adCount = 0;

    // Resets the orientation of a translucent activity, which Android 8.0 rejects when fixed
    private boolean fixScreenOrientation() {
        try {
            // Reflection reaches the private ActivityInfo so its requested orientation can be
            // cleared before super.onCreate checks it; any failure is caught and gives false,
            // which onCreate ignores.
            Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
            declaredField.setAccessible(true);
            ((ActivityInfo) declaredField.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            declaredField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Must run after onCreate has found the views and set adCount, since it reads both.
     */
    private void updateButtons() {
        long uid = UserManager.getInstance().getUserInfo().userId;
        // The preference file is named after the user id, so the flag is tracked per user.
        boolean hasSendGiftMsgFirst=
                SPUtils.getInstance(String.valueOf(uid)).getBoolean("KEY_GIFT_MSG_FIRST_SENT");
        // The flag is set after being read, so a user's first opening sees false and later ones
        // see true.
        SPUtils.getInstance(String.valueOf(uid)).put("KEY_GIFT_MSG_FIRST_SENT",true);
        setupRightButton();
        // Example: with 3 free views left, a user's first opening shows only the recharge button;
        // the second shows the free view with count 3 and still hides the cancel button.
        if (adCount > 0) {
            int leftCount = RewardAdHandle.getInstance().getFreeLeftCount();
            if (hasSendGiftMsgFirst) {
                freeView.setVisibility(View.VISIBLE);
                freeView.setLeftCount(leftCount);
            } else {
                freeView.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
        } else {
            freeView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            setupLeftButton();
        }
    }

    /**
     * Reports whether the current theme is translucent or floating, using the platform's internal
     * Window attribute array and a hidden static ActivityInfo method, both reached by reflection.
     */
    private boolean isTranslucentActivity() {
        boolean translucent = false;
        try {
            int[] R_styleable_Window = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            TypedArray typedArray = obtainStyledAttributes(R_styleable_Window);
            try {
                Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                method.setAccessible(true);
                // Invoked with a null receiver because the method is static; any reflection
                // failure leaves the result false.
                translucent = (Boolean) method.invoke(null, typedArray);
                method.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is returned even when the reflective call
                // throws.
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return translucent;
    }

    @Nullable
    @Override
    protected AdPresenter createPresenter() {
        return new AdPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 and only for translucent themes, and before super.onCreate, since that is
        // where the orientation check runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            fixScreenOrientation();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addialog);
        RelativeLayout rootLayout = findViewById(R.id.root_view);
        closeButton = findViewById(R.id.iv_close);
        TextView titleView = findViewById(R.id.dialog_title);
        TextView contentView = findViewById(R.id.content);
        okButton = findViewById(R.id.btn_ok);

        cancelButton = findViewById(R.id.btn_cancel);
        freeView = findViewById(R.id.ad_getfreeview);

        // Read once here, so adCount does not change while the dialog stays open.
        adCount = RewardAdHandle.getInstance().getFreeLeftCount();
        updateButtons();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalH5Provider.getInstance().openRecharge(AdDialogActivity.this, "", "?from=1");
            }
        });

        freeView.setTitleSize(16);
        freeView.setBgPadding(DensityUtil.dp2px(this,9.0F), DensityUtil.dp2px(this,9.0F));
        freeView.setBg(R.drawable.shape_bg_20cornor_getfree);
        freeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("306");
                // tryShowAd1 reports whether an ad request was made; this callback object outlives
                // the dialog, which finishes right away when it was.
                boolean requested = RewardAdHandle.getInstance().tryShowAd1(AdDialogActivity.this, new RewardAdManager.IRewardAd() {
                    @Override
                    public void onAdLoading(int type) {
                        // Each view update is guarded, because once the dialog has finished its
                        // views no longer need changing.
                        if (!isFinishing()) {
                            freeView.startLoading();
                        }
                    }

                    @Override
                    public void onAdShowFailed(int type) {
                        if (!isFinishing()) {
                            freeView.stopLoading();
                        }
                        // Shown with the application context, so the toast still appears after
                        // this activity has finished.
                        CommonToast.show(KlCore.getAppContext().getString(R.string.video_flied));
                    }

                    @Override
                    public void onAdClosed(int type) {
                        if (!isFinishing()) {
                            freeView.stopLoading();
                        }
                        // Runs even when the dialog has already finished, since the ad flow
                        // continues after it closes.
                        RewardAdManager.getInstance().handleAdClosed(AdDialogActivity.this, 1);
                        if (!isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onRewardResult(boolean reward, String rewardMsg, int type) {
                        // The reward is requested only when the ad flow reports it as earned.
                        if (reward) {
                            RewardAdHandle.getInstance().requestReward(AdDialogActivity.this, 1, rewardMsg);
                        }
                    }

                    @Override
                    public void onFailed(int type) {
                        if (!isFinishing()) {
                            freeView.stopLoading();
                        }
                    }
                });

                // Closing at once leaves the ad flow to run on its own through the callbacks
                // above.
                if (requested) {
                    finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same game-center check as setupLeftButton, so the button's label and the
                // page it opens agree.
                if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)) {
                    LocalH5Provider.getInstance().openGameCenter(AdDialogActivity.this, "", "103");
                } else {
                    Analytics.getInstance().logEvent("307");
                    LocalH5Provider.getInstance().openLottery(AdDialogActivity.this, "", "103");
                }
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Preloading starts after the listeners are set up, so a tap on the free view can use an
        // ad that is already loading.
        RewardAdManager.getInstance().preloadAds(this);
    }

    /**
     * The recharge button looks the same in both branches of updateButtons.
     */
    private void setupRightButton() {
        okButton.setBtnBackground(R.drawable.common_shape_bg_dialog_right);
        okButton.setBtnText(getString(R.string.charge));
    }


    /**
     * Called only when no free views remain, so the label depends only on whether a game center
     * page is configured.
     */
    private void setupLeftButton() {
        cancelButton.setBtnBackground(R.drawable.common_shape_bg_dialog_left);
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)) {
            cancelButton.setBtnText(getString(R.string.play_games_get_more));
        } else {
            cancelButton.setBtnText(getString(R.string.play_luckdraw_getmore));
        }
        cancelButton.setBtnTextColor(0xFFFD4109);
    }

    /**
     * Starts the dialog with a plain intent and no extras; onCreate reads everything it needs from
     * managers instead.
     */
    public static final void launch(Context context) {
        Intent intent = new Intent(context, AdDialogActivity.class);

        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // The transition override follows super.finish, so it applies on every close path: close
        // button, cancel, recharge-free flow and ad callbacks.
        super.finish();
        overridePendingTransition(0, -1);
    }

    @Override
    public void showAdInLayout(@NotNull AdLayout layout, @NotNull Ads ads) {

    }

    @Override
    public void showAdItem(@NotNull Ads ads, @NotNull AdItem item) {

    }

    /**
     * The view fields are set in onCreate before any listener or updateButtons uses them.
     */
    AppCompatImageView closeButton;

    DialogBtnView okButton;
    DialogBtnView cancelButton;

    AdGetFreeView freeView;
}
