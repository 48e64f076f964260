/*
 * A base activity that lays banner ads over its window at dp rectangles described by AdPosition
 * objects. openBanner queues a position and asks AdPresenter to load the ad. When the presenter
 * hands back a view through showAdInLayout, the view is matched by ad id to a queued position. It
 * is then sized and placed in the decor FrameLayout, tagged with the position, and dropped from
 * the queue. closeBanner removes the queue entry and the presenter's attached view, then scans the
 * decor children by tag to catch any view left over. A view that arrives with no queued position
 * is released instead of shown.
 */
package vchat.common.ad.interstitial;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import vchat.common.ad.AdContract;
import vchat.common.ad.AdLayout;
import vchat.common.ad.AdManager;
import vchat.common.ad.AdPresenter;
import vchat.common.entity.AdItem;
import vchat.common.entity.AdPosition;
import vchat.common.entity.Ads;
import vchat.common.manager.ConfigManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundPresenter;

public abstract class BaseWebAdActivity<P extends ForegroundPresenter> extends ForegroundActivity<P> implements AdContract.View {

    /**
     * Filled by openBanner and emptied by showAdInLayout or closeBanner; entries are matched only
     * by ad id, so with duplicate ids the first queued one wins.
     */
    ArrayList<AdPosition> pendingPositions = new ArrayList<>();

    /**
     * Removes only the first match, by index, and breaks at once; continuing the for-each after
     * remove would throw ConcurrentModificationException.
     */
    private void removePosition(Ads ads) {
        int index = 0;
        for (AdPosition position : pendingPositions) {
            if (position.getId() == ads.getId()) {
                LogUtil.info("dev_web", "删除banner位：" + position.getId());
                pendingPositions.remove(index);
                break;
            }
            index++;
        }
    }

    private AdPosition findPosition(Ads ads) {
        for (AdPosition position : pendingPositions) {
            if (position.getId() == ads.getId()) {
                return position;
            }
        }
        return null;
    }

    /**
     * Zero until initView runs, and dpToPx gives 0 for every input until then.
     */
    float density = 0;

    protected void initDensity() {
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onBeforeInit() {
        // Registered before the base setup runs, so later getExtendPresenter(AdPresenter.class)
        // calls find it.
        addExtendPresenter(new AdPresenter());
        super.onBeforeInit();
    }

    @Override
    protected void initView(Bundle savedState) {
        super.initView(savedState);
        initDensity();
    }

    public void closeBanner(int AdId) {
        LogUtil.debug("dev_web", "关闭banner广告 id：" + AdId);
        Ads ads = AdManager.getInstance().getAdById(AdId);


        // Unknown or disabled ads skip this pass, but the tag scan below still runs for them.
        if (ads != null && ads.isEnable()) {
            removePosition(ads);
            View adView = getExtendPresenter(AdPresenter.class).getAdView(ads);
            // The presenter releases the ad only when its view is actually attached to a parent.
            if (adView != null && adView.getParent() != null) {
                getExtendPresenter(AdPresenter.class).releaseAd(ads);
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }

        // Any exception, such as a tag of another type failing the AdPosition cast, ends the scan
        // silently.
        try {
            FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();

            if (frameLayout != null && frameLayout.getChildCount() > 0) {
                int childCount = frameLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = frameLayout.getChildAt(i);
                    if (child == null) continue;
                    AdPosition tag = (AdPosition) child.getTag();
                    if (tag == null) continue;
                    if (tag.getId() == AdId) {
                        LogUtil.debug("dev_web", "找到一条漏网之鱼banner广告");
                        if (ads != null) {
                            removePosition(ads);
                            getExtendPresenter(AdPresenter.class).releaseAd(ads);
                        }
                        ((ViewGroup) child.getParent()).removeView(child);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    public void openBanner(AdPosition adPosition) {
        LogUtil.debug("dev_web", "打开banner广告 id：" + adPosition.getId() + " x:" + adPosition.getX() + " y:" + adPosition.getY() + " width:" + adPosition.getWidth() + " height:" + adPosition.getHeight());
        Ads ads = AdManager.getInstance().getAdById(adPosition.getId());
        if (ads != null && ads.isEnable()) {
            pendingPositions.add(adPosition);

            // The config flag picks between loading by id and loading from the Ads object; both
            // paths later reach showAdInLayout.
            if (ConfigManager.getInstance().getConfigInfo().commonConfig.ad_banner_newconfig_enable) {
                LogUtil.info("dev_addialog", "banner走的新配置");
                getExtendPresenter(AdPresenter.class).loadAdById(ads.getId());
            } else {
                LogUtil.info("dev_addialog", "banner走的老配置");
                getExtendPresenter(AdPresenter.class).loadAd(ads);
            }
        }
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel for positive values, for example 10.3 dp at density 2.0 is
        // 20.6 + 0.5 = 21.1, giving 21.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void showAdInLayout(@NotNull AdLayout adLayout, @NotNull Ads ads) {
        // No match means the banner was closed, or never queued, before the view came back.
        AdPosition adPosition = findPosition(ads);
        if (adPosition != null) {
            LogUtil.debug("dev_web", "取到广告view");
            // A view can have only one parent, and addView would throw if it were still attached
            // elsewhere.
            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            LogUtil.debug("dev_web", "view 返回了 id：" + adPosition.getId() + " x:" + adPosition.getX() + " y:" + adPosition.getY() + " width:" + adPosition.getWidth() + " height:" + adPosition.getHeight());
            LogUtil.debug("dev_web", "view w:" + adLayout.getWidth() + " h:" + adLayout.getHeight());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
            layoutParams.width = dpToPx((float) adPosition.getWidth());
            layoutParams.height = dpToPx((float) adPosition.getHeight());
            layoutParams.leftMargin = dpToPx((float) adPosition.getX());
            int statusBarHeight = getStatusBarHeight();
            // The decor view includes the status bar, so y is offset below it; for example y 100
            // dp at density 2.0 with a 48 px bar gives 48 + 200 = 248 px.
            layoutParams.topMargin = statusBarHeight + dpToPx((float) adPosition.getY());
            adLayout.setLayoutParams(layoutParams);
            if (adPosition.getRadius() != 0) {
                // The radius is cut to a whole number of dp before conversion, so 4.7 becomes 4
                // dp.
                adLayout.setRadius(DensityUtil.dp2px(this, (int)adPosition.getRadius()));
            }
            // The tag is what closeBanner's decor scan matches on to find stray views.
            adLayout.setTag(adPosition);
            ((FrameLayout) getWindow().getDecorView()).addView(adLayout);
            // Removes this exact instance, so another queued position with the same id stays for a
            // later view.
            pendingPositions.remove(adPosition);
            getExtendPresenter(AdPresenter.class).onAdViewAttached(ads);
        } else {
            // A view with no queued position is handed back to the presenter so it is not left
            // loaded but unshown.
            getExtendPresenter(AdPresenter.class).releaseAd(ads);
        }
    }

    protected int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(this);
    }

    /**
     * Intentionally empty: this activity shows ads only as views placed through showAdInLayout.
     */
    @Override
    public void showAdItem(@NotNull Ads ads, @NotNull AdItem adItem) {

    }

}
