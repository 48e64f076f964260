/*
 * Shows a full-screen reward screen and leaves its content to subclasses. initView first binds
 * every view in the shared layout, then calls initData so subclasses can fill the protected
 * fields. It then attaches the close and action listeners, and finally either spins the background
 * or hides it. The showLoading and showSecondTitle helpers let subclasses update the screen after
 * setup without touching the layout directly.
 */
package vchat.common.reward;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;
import vchat.common.base.view.BaseFullTranslucentActivity;

public abstract class BaseRewardActivity extends BaseFullTranslucentActivity {

    /**
     * Package-private: subclasses outside this package cannot reach it, and its only behaviour is
     * the finish() listener set in initView.
     */
    AppCompatImageView closeButton;
    protected AppCompatTextView firstTitle;
    protected AppCompatTextView secondTitle;
    protected FaceImageView diamondImage;
    protected RelativeLayout actionButton;

    AppCompatImageView backgroundImage;
    protected AppCompatTextView actionText;

    // 加载中的旋转图标
    protected AppCompatImageView loadingIcon;

    // 初始化数据
    protected abstract void initData();

    /**
     * Called on every tap of actionButton; the base class adds no guard against repeated taps.
     */
    protected abstract void onActionClick();

    // 是否需要在进入时执行旋转动画
    protected abstract boolean shouldRotateBackground();

    /**
     * Subclasses share this one layout, so every id looked up in initView must exist in it.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gotreward;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        closeButton = findViewById(R.id.iv_close);
        firstTitle = findViewById(R.id.first_title);
        secondTitle = findViewById(R.id.second_title);
        actionButton = findViewById(R.id.action_btn);
        backgroundImage = findViewById(R.id.bg);
        actionText = findViewById(R.id.action_text);
        diamondImage = findViewById(R.id.diamond);
        loadingIcon = findViewById(R.id.loading_icon);

        // Must come after all findViewById calls so the protected fields are bound when subclasses
        // use them, and before the listeners so data is in place before any tap.
        initData();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionClick();
            }
        });

        // shouldRotateBackground is read only here, once per initView. INVISIBLE keeps the
        // background's layout space, so the other views do not shift when rotation is off.
        if (shouldRotateBackground()) {
            startRotateAnimation();
        } else {
            backgroundImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the looping rotate resource and swaps in a linear interpolator, so each turn runs at a
     * constant speed with no easing at the loop boundary.
     */
    protected void startRotateAnimation() {
        Animation rotateLoop = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_loop);
        LinearInterpolator lin = new LinearInterpolator();
        rotateLoop.setInterpolator(lin);
        backgroundImage.setAnimation(rotateLoop);
        //在ImageView上显示由动画资源定义的动画
        backgroundImage.startAnimation(rotateLoop);
    }

    @Override
    public void finish() {
        // The pending transition is overridden after super.finish(); an enter animation of 0 means
        // the screen underneath appears without animation.
        super.finish();
        overridePendingTransition(0, -1);
    }

    /**
     * Reuses the same looping rotation as the background on the loading icon; nothing in this
     * class hides it again, so subclasses must do that themselves.
     */
    protected void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.setImageResource(R.mipmap.juhua_loading);
        Animation rotateLoop = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_loop);
        LinearInterpolator lin = new LinearInterpolator();
        rotateLoop.setInterpolator(lin);
        loadingIcon.setAnimation(rotateLoop);
        //在ImageView上显示由动画资源定义的动画
        loadingIcon.startAnimation(rotateLoop);
    }

    /**
     * Reveals secondTitle and sets the text exactly as passed.
     */
    protected void showSecondTitle(String string) {
        secondTitle.setVisibility(View.VISIBLE);
        secondTitle.setText(string);
    }

}
