/*
 * Connects MineFragment's annotated fields and its click method to views found under a root view.
 * The constructor looks up each view by id, stores it in the fragment's field, and gives each
 * clickable view a debouncing listener that forwards to onViewClicked. Clickable views are also
 * kept in private fields so unbind can detach their listeners. unbind works once: it clears the
 * fragment's fields and the listeners, and a second call throws IllegalStateException.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kevin.core.imageloader.FaceImageView;

import vchat.account.R;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, where null means the bindings are already
     * gone.
     */
    private MineFragment target;

    /**
     * Each of these holds a clickable view only so unbind can detach its listener; the fragment
     * may hold the same view in its own field.
     */
    private View viewAnchorCenter;
    private View viewTaskCenter;
    private View viewSetMyCost;
    private View viewSetting;
    private View viewWallet;
    private View viewRecommend;
    private View viewHostCenter;
    private View viewMyLevel;
    private View viewRemainingDiamond;
    private View viewVisitor;
    private View viewUserProfile;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatarView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", UserNameView.class);
        target.ID = Utils.findRequiredViewAsType(source, R.id.ID, "field 'ID'", TextView.class);
        target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
        target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
        target.constellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'constellation'", TextView.class);
        target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", FaceImageView.class);
        target.itemVip = Utils.findRequiredViewAsType(source, R.id.item_vip, "field 'itemVip'", ItemVip.class);
        // A view that is both a field and a click target is found once as a plain View and then
        // cast to the field type, so one lookup serves both.
        viewRemainingDiamond = Utils.findRequiredView(source, R.id.remaining_diamond, "field 'remainingDiamonds' and method 'onViewClicked'");
        target.remainingDiamonds = Utils.castView(viewRemainingDiamond,R.id.remaining_diamond,"field 'remainingDiamonds'", AppCompatTextView.class);
        // The debouncing listener drops a click that comes while an earlier one is still being
        // debounced, so a quick double tap reaches onViewClicked once.
        viewRemainingDiamond.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.not_enough_tips = Utils.findRequiredViewAsType(source, R.id.not_enough_tips, "field 'not_enough_tips'", AppCompatTextView.class);
        viewVisitor = Utils.findRequiredView(source, R.id.visitor, "field 'itemVisitor' and method 'onViewClicked'");
        target.itemVisitor = Utils.castView(viewVisitor,R.id.visitor,"field 'itemVisitor'", ItemMine.class);
        viewVisitor.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        viewMyLevel = Utils.findRequiredView(source, R.id.my_level, "field 'my_level' and method 'onViewClicked'");
        target.my_level = Utils.castView(viewMyLevel,R.id.my_level,"field 'my_level'", ItemMine.class);
        viewMyLevel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewTaskCenter = Utils.findRequiredView(source, R.id.task_center, "field 'taskCenter' and method 'onViewClicked'");
        target.taskCenter = Utils.castView(viewTaskCenter,R.id.task_center,"field 'taskCenter'", ItemMine.class);
        viewTaskCenter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        viewSetMyCost = Utils.findRequiredView(source, R.id.set_my_cost, "field 'setMyCost' and method 'onViewClicked'");
        target.setMyCost = Utils.castView(viewSetMyCost,R.id.set_my_cost,"field 'setMyCost'", ItemMine.class);
        viewSetMyCost.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Divider views are bound as plain Views with no listener; the fragment only toggles their
        // visibility.
        target.viewSetMyCost = Utils.findRequiredView(source, R.id.view_set_my_cost, "field 'viewSetMyCost'");

        viewAnchorCenter = Utils.findRequiredView(source, R.id.anchor_center, "field 'anchorCenter' and method 'onViewClicked'");
        target.anchorCenter = Utils.castView(viewAnchorCenter,R.id.anchor_center,"field 'anchorCenter'", ItemMine.class);
        viewAnchorCenter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.viewAnchorCenter = Utils.findRequiredView(source, R.id.view_anchor_center, "field 'viewAnchorCenter'");

        viewHostCenter = Utils.findRequiredView(source, R.id.host_center, "field 'host_center' and method 'onViewClicked'");
        target.host_center = Utils.castView(viewHostCenter,R.id.host_center,"field 'host_center'", ItemMine.class);
        viewHostCenter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.view_host_center = Utils.findRequiredView(source, R.id.view_host_center, "field 'view_host_center'");
        target.view_red_dot = Utils.findRequiredView(source, R.id.view_red_dot, "field 'view_red_dot'");
        target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
        target.completePercent = Utils.findRequiredViewAsType(source, R.id.complete_percent, "field 'completePercent'", AppCompatTextView.class);

        viewRecommend = Utils.findRequiredView(source, R.id.recommend, "field 'recommend' and method 'onViewClicked'");
        target.recommend = Utils.castView(viewRecommend,R.id.recommend,"field 'recommend'", ItemMine.class);
        viewRecommend.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recommendLine = Utils.findRequiredView(source, R.id.recommend_line, "field 'recommendLine'");
        // user_profile, wallet and setting have no field in the fragment and are looked up only to
        // attach click handling.
        viewUserProfile = Utils.findRequiredView(source, R.id.user_profile, "method 'onViewClicked'");
        viewUserProfile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewWallet = Utils.findRequiredView(source, R.id.wallet, "method 'onViewClicked'");
        viewWallet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        viewSetting = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
        viewSetting.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later call hits the guard above.
        this.target = null;

        // Dropping the fragment's view references lets the old view tree be released after
        // unbinding.
        target.avatar = null;
        target.name = null;
        target.ID = null;
        target.age = null;
        target.signature = null;
        target.constellation = null;
        target.flag = null;
        target.itemVip = null;
        target.remainingDiamonds = null;
        target.not_enough_tips = null;
        target.itemVisitor = null;
        target.my_level = null;
        target.taskCenter = null;
        target.setMyCost = null;
        target.viewSetMyCost = null;
        target.anchorCenter = null;
        target.viewAnchorCenter = null;
        target.host_center = null;
        target.view_host_center = null;
        target.view_red_dot = null;
        target.iv_photo = null;
        target.completePercent = null;
        target.recommend = null;
        target.recommendLine = null;

        // Each listener is removed before its view reference is dropped, because the anonymous
        // listeners hold the fragment.
        viewRemainingDiamond.setOnClickListener(null);
        viewRemainingDiamond = null;
        viewVisitor.setOnClickListener(null);
        viewVisitor = null;
        viewMyLevel.setOnClickListener(null);
        viewMyLevel = null;
        viewTaskCenter.setOnClickListener(null);
        viewTaskCenter = null;
        viewSetMyCost.setOnClickListener(null);
        viewSetMyCost = null;
        viewAnchorCenter.setOnClickListener(null);
        viewAnchorCenter = null;
        viewHostCenter.setOnClickListener(null);
        viewHostCenter = null;
        viewRecommend.setOnClickListener(null);
        viewRecommend = null;
        viewUserProfile.setOnClickListener(null);
        viewUserProfile = null;
        viewWallet.setOnClickListener(null);
        viewWallet = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
    }
}
