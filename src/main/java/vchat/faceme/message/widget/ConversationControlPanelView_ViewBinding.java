/*
 * Connects ConversationControlPanelView's fields to the views in its inflated layout and routes
 * six button clicks to its onViewClicked. The constructor looks up each view by id, checks its
 * type and stores it in the target. It also keeps the six clickable views here so unbind can
 * detach their listeners. unbind may run only once, and it leaves every bound field of the target
 * null.
 */
package vchat.faceme.message.widget;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vchat.faceme.message.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release the bindings later.
 */
public class ConversationControlPanelView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the already-cleared marker.
   */
  private ConversationControlPanelView target;

  /**
   * This and the five fields below keep each clickable view only so unbind can clear its listener.
   */
  private View emojiButtonView;

  private View moreButtonView;

  private View cameraButtonView;

  private View giftButtonView;

  private View videoCallButtonView;

  private View voiceCallButtonView;

  /**
   * Required lookups throw if an id is missing from source, and the casts throw on a type
   * mismatch, so a layout change shows up here at bind time. The string arguments only name the
   * field or method in those error messages.
   */
  @UiThread
  public ConversationControlPanelView_ViewBinding(final ConversationControlPanelView target,
      View source) {
    this.target = target;

    View view;
    target.mEditInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'mEditInput'", AppCompatEditText.class);
    target.btVoice = Utils.findRequiredViewAsType(source, R.id.bt_voice, "field 'btVoice'", VoiceView.class);
    view = Utils.findRequiredView(source, R.id.btn_emoji, "field 'btnEmoji' and method 'onViewClicked'");
    target.btnEmoji = Utils.castView(view, R.id.btn_emoji, "field 'btnEmoji'", AppCompatImageView.class);
    emojiButtonView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, then passes the
    // clicked view to onViewClicked, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onViewClicked'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", AppCompatImageView.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", FrameLayout.class);
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.media_layout, "field 'mediaLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_camera, "field 'btCamrea' and method 'onViewClicked'");
    target.btCamrea = Utils.castView(view, R.id.bt_camera, "field 'btCamrea'", AppCompatImageView.class);
    cameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_gift, "field 'bgGift' and method 'onViewClicked'");
    target.bgGift = Utils.castView(view, R.id.bt_gift, "field 'bgGift'", AppCompatImageView.class);
    giftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_video_call, "field 'btVideoCall' and method 'onViewClicked'");
    target.btVideoCall = Utils.castView(view, R.id.bt_video_call, "field 'btVideoCall'", AppCompatImageView.class);
    videoCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_voice_call, "field 'bgVoiceCall' and method 'onViewClicked'");
    target.bgVoiceCall = Utils.castView(view, R.id.bt_voice_call, "field 'bgVoiceCall'", AppCompatImageView.class);
    voiceCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException. Clearing the click listeners removes the views'
   * references to the target held through the anonymous listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConversationControlPanelView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call fails the null check above.
    this.target = null;

    target.mEditInput = null;
    target.btVoice = null;
    target.btnEmoji = null;
    target.btnMore = null;
    target.mBottomContainer = null;
    target.mediaLayout = null;
    target.btCamrea = null;
    target.bgGift = null;
    target.btVideoCall = null;
    target.bgVoiceCall = null;

    emojiButtonView.setOnClickListener(null);
    emojiButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    giftButtonView.setOnClickListener(null);
    giftButtonView = null;
    videoCallButtonView.setOnClickListener(null);
    videoCallButtonView = null;
    voiceCallButtonView.setOnClickListener(null);
    voiceCallButtonView = null;
  }
}
