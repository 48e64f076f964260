/*
 * Shows the signed-in user's profile page and keeps it current. initViews fills the header from
 * the user cached in UserManager, asks the presenter for VIP and visitor data, registers on
 * EventBus and starts an async user refresh. The presenter answers through showVipInfo,
 * showVisitorCount and showNationFlag. EventBus events for user, VIP and visitor changes re-run
 * the matching refresh on the main thread. hasEnoughDiamonds is written by showVipInfo and read by
 * setUserVisibleHint, which blinks the low-diamond tip when the page becomes visible, and each
 * bound row's tap goes through onViewClicked, which opens a screen or web page chosen by view id.
 */
package vchat.account.login.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.DateUtil;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.contract.MineContract;
import vchat.account.login.presenter.MinePresenter;
import vchat.common.analytics.Analytics;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.MeCountChangeEvent;
import vchat.common.event.UserInfoChangeEvent;
import vchat.common.event.VisitorChangeEvent;
import vchat.common.helper.ConstellationHelper;
import vchat.common.log.monitor.MonitorLogActivity;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundFragment;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;

public class MineFragment extends ForegroundFragment<MinePresenter> implements MineContract.View {

    @BindView(R2.id.avatar)
    UserAvatarView avatar;
    @BindView(R2.id.name)
    UserNameView name;
    @BindView(R2.id.ID)
    TextView ID;
    @BindView(R2.id.age)
    TextView age;
    @BindView(R2.id.signature)
    TextView signature;
    @BindView(R2.id.constellation)
    TextView constellation;
    @BindView(R2.id.flag)
    FaceImageView flag;
    @BindView(R2.id.item_vip)
    ItemVip itemVip;
    @BindView(R2.id.remaining_diamond)
    AppCompatTextView remainingDiamonds;
    @BindView(R2.id.not_enough_tips)
    AppCompatTextView not_enough_tips;
    @BindView(R2.id.visitor)
    ItemMine itemVisitor;
    @BindView(R2.id.my_level)
    ItemMine my_level;

    /**
     * Starts true, so the low-diamond tip cannot blink before showVipInfo has reported a balance.
     */
    private boolean hasEnoughDiamonds = true;
    /**
     * Holds the running blink so the next blinkView call can cancel it first; null until the first
     * blink.
     */
    private AnimatorSet blinkAnimator = null;
    @BindView(R2.id.task_center)
    ItemMine taskCenter;
    @BindView(R2.id.set_my_cost)
    ItemMine setMyCost;
    @BindView(R2.id.view_set_my_cost)
    View viewSetMyCost;
    @BindView(R2.id.anchor_center)
    ItemMine anchorCenter;
    @BindView(R2.id.view_anchor_center)
    View viewAnchorCenter;
    @BindView(R2.id.host_center)
    ItemMine host_center;
    @BindView(R2.id.view_host_center)
    View view_host_center;
    @BindView(R2.id.view_red_dot)
    View view_red_dot;
    @BindView(R2.id.iv_photo)
    ImageView iv_photo;
    @BindView(R2.id.complete_percent)
    AppCompatTextView completePercent;
    @BindView(R2.id.recommend)
    ItemMine recommend;
    @BindView(R2.id.recommend_line)
    View recommendLine;

    /**
     * Copies fields of the cached UserInfo into the header views and does nothing when no user is
     * cached or the fragment is not attached. Empty avatar, ID or birthday values leave those
     * views as they were, while an empty profile hides the signature.
     */
    private void updateUserInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && isAdded()) {
            if (!TextUtils.isEmpty(userInfo.getThumbnailAvatar())) {
                avatar.setAvatarUrl(userInfo.getThumbnailAvatar());
            }
            // Set again on each update; the listener reads the current user and config when the
            // press happens, not now.
            setupAvatarLongClick();
            if (!TextUtils.isEmpty(userInfo.nickId)) {
                ID.setText("ID:" + userInfo.nickId);
            }
            if (!TextUtils.isEmpty(userInfo.profile)) {
                signature.setVisibility(View.VISIBLE);
                signature.setText(userInfo.profile);
            } else {
                signature.setVisibility(View.GONE);
            }
            name.setText(userInfo.getNickname());
            my_level.getMyLeveView().setMeLevel(userInfo.level);

            if (!TextUtils.isEmpty(userInfo.birthday)) {
                Date date = DateUtil.parseDate(userInfo.birthday, DateUtil.dateFormat);
                long timeSpanByNow = TimeUtils.getTimeSpanByNow(date, TimeConstants.DAY);
                // Age is whole days since the birthday divided by 365, with leap days ignored:
                // 7300 days gives 20, and so does 7304. Math.abs gives a future date a positive
                // age as well.
                long year = Math.abs(timeSpanByNow) / 365;
                age.setText("" + year);

                // The star-sign background uses the same parsed birthday, so age and sign both
                // keep their old values when the birthday is empty.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int constellationRes = ConstellationHelper.getConstellationRes(calendar);
                constellation.setBackgroundResource(constellationRes);
            }

            // sex 1 shows the male icon and hides the recommend row and its divider, 2 shows the
            // female icon and shows them, and any other value clears the icon and hides them.
            if (userInfo.sex == 1) {
                Drawable nav_mine_boy = ContextCompat.getDrawable(getContext(), R.drawable.icon_male_gray);
                if(nav_mine_boy != null) {
                    // setCompoundDrawables draws a drawable only within bounds already set on it,
                    // so the icon is sized to 10dp square before it is attached.
                    nav_mine_boy.setBounds(0,0, SizeUtils.dp2px(10), SizeUtils.dp2px(10));
                }
                age.setCompoundDrawables(nav_mine_boy, null, null, null);
                recommend.setVisibility(View.GONE);
                recommendLine.setVisibility(View.GONE);
            } else if (userInfo.sex == 2) {
                Drawable nav_mine_girl = ContextCompat.getDrawable(getContext(), R.drawable.icon_female_gray);
                if(nav_mine_girl != null) {
                    nav_mine_girl.setBounds(0,0,SizeUtils.dp2px(10), SizeUtils.dp2px(10));
                }
                age.setCompoundDrawables(nav_mine_girl, null, null, null);
                recommend.setVisibility(View.VISIBLE);
                recommendLine.setVisibility(View.VISIBLE);
            } else {
                age.setCompoundDrawables(null, null, null, null);
                recommend.setVisibility(View.GONE);
                recommendLine.setVisibility(View.GONE);
            }
            // The flag image arrives later through showNationFlag.
            presenter.loadNationFlag(userInfo.nation);
            completePercent.setText(userInfo.complete_percent +"%");


            // Three bands by completion percent: up to 30, above 30 up to 60, and above 60. For
            // example 30 takes the first band, 60 the second and 61 the third.
            if(userInfo.complete_percent<=30){
                iv_photo.setImageResource(R.mipmap.ic_upload_photo_red);
                completePercent.setTextColor(0xfffd4109);
            }
            else if(30<userInfo.complete_percent && userInfo.complete_percent<=60){
                iv_photo.setImageResource(R.mipmap.ic_upload_photo_yellow);
                completePercent.setTextColor(0xffca8a00);
            }
            else{
                iv_photo.setImageResource(R.mipmap.ic_upload_photo_gray);
                completePercent.setTextColor(0xff999999);
            }
        }
    }

    // 长按头像：仅配置的日志接收账号可打开日志监控页
    private void setupAvatarLongClick(){
        avatar.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                try {
                    String userId = UserManager.getInstance().getUserInfo().ryId;
                    ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
                    ConfigInfo.LogMonitorConfig config = configInfo.logMonitor;
                    if(config == null || TextUtils.isEmpty(config.receive_targetId)) return false;
                    if(userId.equals(config.receive_targetId)){
                        Intent monitorIntent = new Intent(getActivity(), MonitorLogActivity.class);
                        startActivity(monitorIntent);
                    }
                }catch (Exception e){
                }
                // False leaves the long press unconsumed, even when the monitor page was opened.
                // Any exception inside, for example from a missing user or config, ends in this
                // same return.
                return false;
            }
        });
    }

    private void refreshVisitors() {
        presenter.loadVisitorCount();
    }

    /**
     * Plays four alpha steps back to back: hidden for 500 ms, fade in over 300 ms, hold visible
     * for 1700 ms, fade out over 300 ms. That is 2800 ms in all, and the view ends transparent.
     */
    private void blinkView(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(ObjectAnimator.ofFloat(view, "alpha", 0f, 0f).setDuration(500),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 1f).setDuration(1700),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(300));
        // Cancelling the previous set stops two blinks from driving the same alpha at once.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        blinkAnimator = animatorSet;
        animatorSet.start();
    }

    private void refreshVip() {
        presenter.loadVipInfo();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View root) {
        // Top padding clears the status bar, and 56dp is kept free at the bottom.
        root.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, DensityUtil.dp2px(getContext(), 56f));
        updateUserInfo();
        refreshVip();

        // EventBus throws if the same subscriber registers twice, so the check lets initViews run
        // again on this instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshVisitors();
        // 如果set_cost有值显示item
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.set_cost)){
            setMyCost.setVisibility(View.VISIBLE);
            viewSetMyCost.setVisibility(View.VISIBLE);
        }
        // 如果mcn_center有值显示item
        if (UserManager.getInstance().getUserInfo().isSigingUser() && !TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.mcn_center)){
            anchorCenter.setVisibility(View.VISIBLE);
            viewAnchorCenter.setVisibility(View.VISIBLE);
        }

        // Like the two rows above, the host-center row is only ever made visible here, never
        // hidden. It needs an MCN user and a configured host_center page.
        if (UserManager.getInstance().getUserInfo().isMcnUser() && !TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.host_center)) {
            host_center.setVisibility(View.VISIBLE);
            view_host_center.setVisibility(View.VISIBLE);
        }
        // The red dot stays until the profile header is tapped, which stores false under this key.
        if (SPUtils.getInstance().getBoolean("first_show_not_upload_photo", true)) {
            view_red_dot.setVisibility(View.VISIBLE);
        }
        UserManager.getInstance().refreshUserInfoAsync();
    }

    @Override
    public void showNationFlag(String flagUrl) {
        flag.loadImage(flagUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangeEvent event) {
        updateUserInfo();
    }

    @Override
    public void showVisitorCount(long count) {
        // Stores the count for other readers and posts MeCountChangeEvent so listeners can
        // recount; the dot shows for any count above zero.
        SPUtils.getInstance().put("visitors_unread_count", count);
        EventBus.getDefault().post(new MeCountChangeEvent());
        if (count > 0) {
            itemVisitor.setDotVisible(View.VISIBLE);
        } else {
            itemVisitor.setDotVisible(View.GONE);
        }
    }

    @Override
    public void showVipInfo(VipManager.VipInfo vipInfo) {
        // The days left choose the title: 1 uses the singular string and more uses the plural.
        // Zero, a negative count or a null info shows the subscribe prompt and removes the VIP
        // avatar mark.
        if (vipInfo != null && vipInfo.getDaysLeft() > 0) {
            if (vipInfo.getDaysLeft() == 1) {
                itemVip.setTitle(vipInfo.getDaysLeft() + getString(R.string.vip_day));
            } else {
                itemVip.setTitle(vipInfo.getDaysLeft() + getString(R.string.vip_days));
            }
            itemVip.setActionTitle(getString(R.string.renew));
            avatar.setVip(true);
            name.setVipColor();
        } else {
            itemVip.setTitle(getString(R.string.become_vip));
            itemVip.setActionTitle(getString(R.string.subscribe));
            avatar.setVip(false);
        }

        if (vipInfo != null && vipInfo.getDiamond() > 0) {
            remainingDiamonds.setText(String.valueOf(vipInfo.getDiamond()));
            // A balance above 5 counts as enough: 6 sets true and 5 sets false. A null info or a
            // zero balance shows 0 and counts as not enough.
            hasEnoughDiamonds = vipInfo.getDiamond() > 5;
        } else {
            remainingDiamonds.setText("0");
            hasEnoughDiamonds = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on each resume, so the dot follows the stored count; MeCountChangeEvent is posted
        // only when the count is above zero.
        int unreadCount = SPUtils.getInstance().getInt("task_unread_count", 0);
        if (unreadCount > 0) {
            EventBus.getDefault().post(new MeCountChangeEvent());
            taskCenter.setDotVisible(View.VISIBLE);
        } else {
            taskCenter.setDotVisible(View.GONE);
        }
    }

    /**
     * Annotation ids use R2 and the branches compare R ids at run time; both name the same views.
     * An id added here needs a matching branch below, or its click does nothing.
     */
    @OnClick({R2.id.user_profile, R2.id.task_center, R2.id.recommend, R2.id.wallet, R2.id.visitor, R2.id.setting, R2.id.set_my_cost, R2.id.anchor_center, R2.id.remaining_diamond, R2.id.my_level, R2.id.host_center})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.user_profile) {
            // Tapping the profile header clears the first-visit red dot for good.
            SPUtils.getInstance().put("first_show_not_upload_photo", false);
            view_red_dot.setVisibility(View.GONE);
            ARouter.getInstance().build("/contacts/detail_edit").navigation(view.getContext());
            Analytics.getInstance().logEvent("41");
        } else if (view.getId() == R.id.task_center) {
            LocalH5Provider.getInstance().openTaskCenter(getContext(), "", "1");
        } else if (view.getId() == R.id.recommend) {
            Analytics.getInstance().logEvent("43");
            LocalH5Provider.getInstance().openRecommend(getActivity(), getString(R.string.text_be_recommended));
        } else if (view.getId() == R.id.wallet) {
            Analytics.getInstance().logEvent("44");
            LocalH5Provider.getInstance().openWallet(getActivity(), getString(R.string.my_wallet), "?from=3");
        } else if (view.getId() == R.id.visitor) {
            Analytics.getInstance().logEvent("45");
            Intent intent = new Intent(getActivity(), VisitorsActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.setting) {
            Analytics.getInstance().logEvent("47");
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (view.getId() == R.id.set_my_cost) {           //跳转设置价格页面
            Analytics.getInstance().logEvent("49");
            LocalH5Provider.getInstance().openSetCost(getActivity(), getString(R.string.set_my_cost));
        } else if (view.getId() == R.id.anchor_center) {
            Analytics.getInstance().logEvent("48");
            LocalH5Provider.getInstance().openMcnCenter(getActivity(), getString(R.string.anchor_center));
        } else if (view.getId() == R.id.remaining_diamond) {    //跳转充值页面
            LocalH5Provider.getInstance().openRecharge(getActivity(), "Diamonds", "?from=33");
        } else if (view.getId() == R.id.my_level) {             //跳转等级页面
            LocalH5Provider.getInstance().openLevel(getActivity(), getString(R.string.my_level), "?from=114");
        } else if (view.getId() == R.id.host_center) {
            LocalH5Provider.getInstance().openHostCenter(getActivity(), getString(R.string.host_center));
        }
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before views are bound, so the tip is null-checked. Nothing blinks
        // while hasEnoughDiamonds is true.
        if (isVisibleToUser && !hasEnoughDiamonds && not_enough_tips != null) {
            blinkView(not_enough_tips);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipChange(VipChangeEvent event) {
        refreshVip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void visitorChange(VisitorChangeEvent event) {
        refreshVisitors();
    }
}
