/*
 * Drives the splash screen, which sends the user on to login, profile completion or home. initView
 * records intent extras and deep-link parameters, resets daily counters, requests remote config,
 * starts the AppLovin SDK and has the presenter prepare the launch video. The presenter calls back
 * through showLaunchAnimation, onGetNativeAdView and onLaunchFinished, and the last of these picks
 * the next page. The EventBus subscription is made in initView and removed in onDestroy. Each
 * onStart starts a Branch session, and onNewIntent re-initialises it.
 */
package vchat.faceme;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.appevents.AppEventsLogger;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import vchat.common.ad.AdManager;
import vchat.common.ad.openad.OpenAdManager;
import vchat.common.ad.reward.RewardAdHandle;
import vchat.common.analytics.Analytics;
import vchat.common.analytics.IPage;
import vchat.common.aspectj.DebugLog;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.GotAppStartEvent;
import vchat.common.helper.config.ConfigServiceHandler;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LocalH5DownloadManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.perferrer.GoogleReferrerManager;
import vchat.common.util.TimeUtil;
import vchat.faceme.application.LaunchTimeKeeper;
import vchat.faceme.contract.LaunchContract;
import vchat.faceme.presenter.LaunchPresenter;

/**
 * Reached through the ARouter path "/app/launch". It is the LaunchContract view that
 * LaunchPresenter drives.
 */
@Route(path = "/app/launch")
@DebugLog
@IPage(ignoreAuto = true)
public class LaunchActivity extends ForegroundActivity<LaunchPresenter> implements LaunchContract.View {

    FaceImageView animationView;
    ConstraintLayout rootView;
    /**
     * Set once a native ad covers the window. After that, back continues to the next page instead
     * of leaving.
     */
    boolean nativeAdShown = false;

    /**
     * Only String extras are logged as they are, apart from a Long under "google.sent_time", which
     * is logged as a formatted date under "sent_time". Other types are dropped. For example,
     * hellow_route="x" and google.sent_time=1000L log {hellow_route=x, sent_time=<date>} as event
     * "505", and "x" also becomes the pending scheme.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A failure while reading extras is only printed, so the deep-link step below still
            // runs.
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    HashMap<String, String> map = new HashMap<>();
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        if (value instanceof String) {
                            map.put(key, (String) value);
                            if (key.equals("hellow_route")) {
                                SchemeManager.getInstance().setPendingScheme((String) value);
                            }
                        }else if ( value instanceof Long ){
                            if(key.equals("google.sent_time")){
                                map.put("sent_time",TimeUtils.date2String(TimeUtils.millis2Date((long)value)));

                            }
                        }
                    }
                    LogUtil.debug("dev_launch", "map:" + map.toString());
                    Analytics.getInstance().logEvent("505", map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This runs after the extras pass, so its setPendingScheme call comes later. It needs an
        // action, a scheme, and both "from" and "invite_code" to be non-empty.
        if (intent != null && intent.getAction() != null && intent.getScheme() != null) {
            Uri data = intent.getData();                                          //得到包含数据的Uri对象
            if (data != null) {
                String from = data.getQueryParameter("from");
                String inviteCode = data.getQueryParameter("invite_code");
                LogUtil.info("dev_invitenew", "invite_code:" + inviteCode + " from:" + from);
                if (!TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(from)) {
                    String routeScheme = SchemeManager.getInstance().buildMainPageUrl(from, inviteCode);
                    SchemeManager.getInstance().setPendingScheme(routeScheme);
                }
            }
        }
    }

    private void resetDailyState() {
        RewardAdHandle.getInstance().resetDailyCounters();
    }

    private void goToLogin() {
        try {
            ARouter.getInstance().build("/account/login").navigation();
        } catch (Exception ex) {
            Analytics.getInstance().reportException(ex);
        }
        // The activity finishes even if navigation threw, so the splash does not stay behind the
        // next screen.
        finish();
    }

    /**
     * Profile completion is chosen when the config has no login section, or the user has an empty
     * nickname or sex 0. For example, nickname "A" with sex 0 goes to fill, and "A" with sex 1
     * goes home. The config info is read without a null check.
     */
    private void routeAfterLogin() {
        UserManager.getInstance().saveUser();
        refreshUserState();
        ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
        ConfigInfo.LoginConfig loginConfig = info.login;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        if (loginConfig == null) {
            goToFillProfile();
        } else {
            if (TextUtils.isEmpty(userInfo.nickname)
                    || userInfo.sex == 0) {
                goToFillProfile();
            } else {
                goHome();
            }
        }

        finish();
    }

    private void goHome() {
        ARouter.getInstance().build("/app/home").navigation();
    }

    private void goToFillProfile() {
        ARouter.getInstance().build("/personal/personal/fill").navigation();
    }

    /**
     * Called from the initializeSdk callback. The ad managers are readied before the presenter is
     * told the SDK is up. The configuration is not used.
     */
    private void onAppLovinInitialized(AppLovinSdkConfiguration configuration) {
        LogUtil.verbose("dev_launch", "launch applovin sdk initialized");
        AdManager.getInstance().onSdkInitialized(this);
        OpenAdManager.getInstance().loadAd(this);
        presenter.onAdSdkInitialized();
    }

    private void initConfig(){
        // The subscription is made before the config request, so a GotAppStartEvent posted in
        // response can reach onGotAppStart.
        EventBus.getDefault().register(this);
        ConfigServiceHandler.requestConfig(this);
    }

    /** Once the start config is in, the local H5 package is asked for. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotAppStart(GotAppStartEvent event) {
        LocalH5DownloadManager.getInstance().requestPackage(this);
    }

    private void refreshUserState () {
        UserManager.getInstance().refreshUserInfoAsync();
    }

    /**
     * Logged-in users are routed first and then have the referrer uploaded. Others open the
     * referrer connection and go to login. Both paths finish this activity.
     */
    private void proceedToNextPage() {
        LogUtil.debug("dev_openad", "toNextPage");
        if (UserManager.getInstance().isLoggedIn()) {
            routeAfterLogin();
            GoogleReferrerManager.getInstance().uploadReferrer();
        } else {
            GoogleReferrerManager.getInstance().startReferrerConnection();
            goToLogin();
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent(getIntent());
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("start");

        //only reset once per day
        long myTime = SPUtils.getInstance().getLong("time");
        // A stored 0 (first run) or a time from another day resets the counters and stores the
        // current time. A time from earlier today skips the reset, so it happens once per day.
        if (myTime == 0 || !TimeUtils.isToday(myTime)) {
            resetDailyState();
            SPUtils.getInstance().put("time", System.currentTimeMillis());
        }

        // When the enter time has expired, today's value is stored and the unread task count is
        // set to 1.
        if (TimeUtil.isEnterTimeExpired()){
            SPUtils.getInstance().put("enter_time",TimeUtil.getToday());
            SPUtils.getInstance().put("task_unread_count",1);
        }

        // These views must be bound before the presenter calls showLaunchAnimation.
        rootView = (ConstraintLayout) findViewById(R.id.root_view);
        animationView = (FaceImageView) findViewById(R.id.animation_view);

        initConfig();

        AdManager.getInstance().prepare();

        presenter.prepareVideo("new_login.mp4");

        LogUtil.verbose("dev_launch", "launch applovin sdk start init");
        // The mediation provider is set before initialisation. Completion is routed to
        // onAppLovinInitialized.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, configuration -> {
            onAppLovinInitialized(configuration);
        });
    }

    @Override
    protected int getStatusBarColor() {
        // Besides returning a colour, this makes the status bar translucent and shifts the content
        // view's top margin by the status bar height.
        StatusBarUtil.setTranslucent(this);
        BarUtils.subtractMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_transparent;
    }

    @Override
    public void showLaunchAnimation() {
        animationView.setVisibility(View.VISIBLE);
        animationView.setAutoPlay(true);
        animationView.loadResource(R.mipmap.launch_animation);
        rootView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.common_shape_white_fill));
    }

    @Override
    public void onLaunchFinished() {
        // The isFinishing check stops a second routing, for example after back already called
        // proceedToNextPage, which finishes the activity.
        if (!isFinishing()) {
            proceedToNextPage();
        }
    }
    @Override
    @Nullable
    protected LaunchPresenter createPresenter() {
        return new LaunchPresenter();
    }

    /**
     * Branch session results are received and ignored.
     */
    private Branch.BranchReferralInitListener branchInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(final JSONObject referringParams, BranchError error) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the one in onStart, see the new intent
        // before the Branch session is re-initialised.
        setIntent(intent);

        Branch.InitSessionBuilder initSessionBuilder = Branch.sessionBuilder(this);
        initSessionBuilder.withCallback(branchInitListener);
        initSessionBuilder.reInit();
    }

    @Override
    protected void onDestroy() {
        // The pending scheme is cleared here, and the EventBus subscription from initConfig is
        // released.
        EventBus.getDefault().unregister(this);
        LaunchTimeKeeper.getInstance().stop();
        SchemeManager.getInstance().clearPendingScheme();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter is told about back first. While a native ad is up, back moves on instead
        // of closing.
        presenter.onBackPressed();
        if(nativeAdShown){
            proceedToNextPage();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Branch.InitSessionBuilder initSessionBuilder = Branch.sessionBuilder(this);
        initSessionBuilder.withCallback(branchInitListener);
        // The launch Uri, or null when there is no intent, is passed to Branch.
        initSessionBuilder.withData(getIntent() != null ? getIntent().getData() : null);
        initSessionBuilder.init();
    }

    @Override
    public void onGetNativeAdView(View adView) {
        // The ad view is laid over the whole decor view at full size with a white background,
        // hiding the launch layout.
        FrameLayout decorView = (FrameLayout) this.getWindow().getDecorView();
        if (decorView != null) {
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setBackgroundColor(Color.WHITE);
            decorView.addView(adView);
        }
        // The flag is set even when the decor view is null and no ad view was added.
        nativeAdShown = true;
    }
}
