/*
 * Wraps the conversation screen's top bar layout and hands out its child views through typed
 * getters. Each getter looks the view up by id on every call rather than caching it. The setters
 * reuse those getters to change images and show the right-side area. A back icon becomes the left
 * image during construction.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.widget.UserConverOnlineTextView;
import vchat.common.widget.UserNameView;
import vchat.common.widget.main.MyLevelView;
import vchat.faceme.message.R;

/**
 * 会话页的顶部工具栏
 **/
public class ConversationToolBar extends FrameLayout {
    /**
     * Passes -1 as defStyleAttr to the three-argument constructor, which inflates the layout.
     */
    public ConversationToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflates the layout as children of this frame, then sets the default left image, so the
     * getters work once construction returns.
     */
    protected void initView(@NonNull final Context context) {
        LayoutInflater lay = LayoutInflater.from(context);
        lay.inflate(R.layout.conversation_toolbar, this);

        setLeftImage(R.mipmap.topbar_back_black);
    }

    public ConversationToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns this so calls can be chained.
     */
    public ConversationToolBar setLeftClickListener(OnClickListener listener) {
        findViewById(R.id.left_image).setOnClickListener(listener);
        return this;
    }

    /**
     * The cast throws ClassCastException if the layout's view at this id is not the declared type;
     * the other getters behave the same way.
     */
    public FaceImageView getLeftImage() {
        return (FaceImageView) findViewById(R.id.left_image);
    }

    public TextView getLeftSecondTitle() {
        return (TextView) findViewById(R.id.tv_secondlefttitle);
    }

    public FaceImageView getLeftTipImage() {
        return (FaceImageView) findViewById(R.id.left_tipimage);
    }

    public UserNameView getLeftTitle() {
        return (UserNameView) findViewById(R.id.tv_left);
    }

    public UserConverOnlineTextView getLeftTitleImage() {
        return (UserConverOnlineTextView) findViewById(R.id.tv_left_img);
    }

    public MyLevelView getMyLevelView() {
        return (MyLevelView) findViewById(R.id.my_level_view);
    }

    public ImageView getRightDotImage() {
        return (ImageView) findViewById(R.id.right_image1_red_dot);
    }

    public AppCompatImageView getRightImage1() {
        return (AppCompatImageView) findViewById(R.id.right_image_1);
    }

    public AppCompatImageView getRightImage2() {
        return (AppCompatImageView) findViewById(R.id.right_image_2);
    }

    /**
     * The third right image is the view with id aivReport.
     */
    public AppCompatImageView getRightImage3() {
        return (AppCompatImageView) findViewById(R.id.aivReport);
    }

    public View getRightLayout() {
        return findViewById(R.id.layout_right);
    }

    public TextView getRightText() {
        return (TextView) findViewById(R.id.right_text);
    }

    public View getRootLayout() {
        return findViewById(R.id.layout_bar);
    }

    public void setLeftImage(int id) {
        getLeftImage().setImageResource(id);
    }

    /**
     * Shows the right-side container as well as the image, because an image inside a hidden
     * container stays hidden; the other two setters do the same.
     */
    public void setRightImage1(int id) {
        getRightLayout().setVisibility(VISIBLE);
        getRightImage1().setVisibility(VISIBLE);
        getRightImage1().setImageResource(id);
    }

    public void setRightImage2(int id) {
        getRightLayout().setVisibility(VISIBLE);
        getRightImage2().setVisibility(VISIBLE);
        getRightImage2().setImageResource(id);
    }

    public void setRightImage3(int id) {
        getRightLayout().setVisibility(VISIBLE);
        getRightImage3().setVisibility(VISIBLE);
        getRightImage3().setImageResource(id);
    }
}
