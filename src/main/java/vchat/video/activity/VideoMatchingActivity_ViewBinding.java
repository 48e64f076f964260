/*
 * Wires VideoMatchingActivity's bound fields to views found under the given source view, and
 * routes clicks on the VIP-tips, filter and match buttons to the activity's onClick through
 * debouncing listeners. Each required lookup fails if its ID is missing or the view has the wrong
 * type. unbind reverses this by nulling every field and detaching the three click listeners, and a
 * second unbind throws because the target was already cleared.
 */
package vchat.video.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import vchat.common.widget.ContactTitleBar;
import vchat.video.R;

public class VideoMatchingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here means the bindings are gone.
     */
    private VideoMatchingActivity target;
    /**
     * The three clickable views are kept so unbind can remove their listeners after the target's
     * fields are nulled.
     */
    private View viewVipTips;
    private View viewVideoFilter;
    private View viewVideoMatch;

    @UiThread
    public VideoMatchingActivity_ViewBinding(final VideoMatchingActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ContactTitleBar.class);
        target.matchTips = Utils.findRequiredViewAsType(source, R.id.tv_match_tips, "field 'matchTips'", AppCompatTextView.class);
        target.matchPrice = Utils.findRequiredViewAsType(source, R.id.price_match, "field 'matchPrice'", AppCompatTextView.class);
        target.matchingTip = Utils.findRequiredViewAsType(source, R.id.matching_tips, "field 'matchingTip'", AppCompatTextView.class);
        target.videoMatching = Utils.findRequiredViewAsType(source, R.id.iv_video_matching, "field 'videoMatching'", AppCompatImageView.class);
        // findRequiredView and castView are used in place of findRequiredViewAsType because the
        // raw view also gets a click listener; the description names both field and method for the
        // error text.
        int id = R.id.iv_vip_tips;
        View view = Utils.findRequiredView(source, id, "field 'vipTips' and method 'onClick'");
        target.vipTips = Utils.castView(view, id, "field 'vipTips'", AppCompatImageView.class);
        this.viewVipTips = view;
        // Each click forwards the clicked view to onClick, which branches on its ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        id = R.id.iv_video_filter;
        view = Utils.findRequiredView(source, id, "field 'videoFiler' and method 'onClick'");
        target.videoFiler = Utils.castView(view, id, "field 'videoFiler'", AppCompatImageView.class);
        this.viewVideoFilter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        id = R.id.iv_video_match;
        view = Utils.findRequiredView(source, id, "field 'videoMatch' and method 'onClick'");
        target.videoMatch = Utils.castView(view, id, "field 'videoMatch'", AppCompatImageView.class);
        this.viewVideoMatch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.everyMatch = Utils.findRequiredViewAsType(source, R.id.cl_every_match, "field 'everyMatch'", ConstraintLayout.class);
        target.localeView = Utils.findRequiredViewAsType(source, R.id.locale_view, "field 'localeView'", FrameLayout.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoMatchingActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.titleBar = null;
            target.matchTips = null;
            target.matchPrice = null;
            target.matchingTip = null;
            target.videoMatching = null;
            target.vipTips = null;
            target.videoFiler = null;
            target.videoMatch = null;
            target.everyMatch = null;
            target.localeView = null;
            target.animationView = null;
            // Detaching the listeners drops the lambdas' references to the target activity.
            this.viewVipTips.setOnClickListener(null);
            this.viewVipTips = null;
            this.viewVideoFilter.setOnClickListener(null);
            this.viewVideoFilter = null;
            this.viewVideoMatch.setOnClickListener(null);
            this.viewVideoMatch = null;
        }
    }
}
