/*
 * Connects VoiceRoomActivity's view fields to views inside a source view, routes taps on four of
 * those views to the activity's onViewClicked, and undoes all of this in unbind. Every lookup is
 * required, so a missing id makes ButterKnife's Utils throw, with a message naming the field or
 * method. The four clickable views are kept in their own fields so that unbind can remove their
 * listeners after it nulls the activity's fields. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package vchat.faceme.message.room;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kevin.core.imageloader.FaceImageView;

import vchat.faceme.message.R;
import vchat.faceme.message.widget.room.GiftAnimationView;
import vchat.faceme.message.widget.room.RoomControlPanel;
import vchat.faceme.message.widget.room.RoomGameCenterView;
import vchat.faceme.message.widget.room.RoomMessageView;
import vchat.faceme.message.widget.room.SeatPanelView;

public class VoiceRoomActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private VoiceRoomActivity target;

  /**
   * These clickable views are kept only so that unbind can detach their listeners.
   */
  private View ivBackView;

  private View ivNoticeView;

  private View ivQuitView;

  private View onlineNumbersClickView;

  @UiThread
  public VoiceRoomActivity_ViewBinding(final VoiceRoomActivity target, View source) {
    this.target = target;

    View view;
    // The same view fills ivBack and receives the click handler; castView checks that it is an
    // AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has handled the first,
    // so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRoomname = Utils.findRequiredViewAsType(source, R.id.tv_roomname, "field 'tvRoomname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_notice, "field 'ivNotice' and method 'onViewClicked'");
    target.ivNotice = Utils.castView(view, R.id.iv_notice, "field 'ivNotice'", AppCompatImageView.class);
    ivNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_quit, "field 'ivQuit' and method 'onViewClicked'");
    target.ivQuit = Utils.castView(view, R.id.iv_quit, "field 'ivQuit'", AppCompatImageView.class);
    ivQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.onlineNumbers = Utils.findRequiredViewAsType(source, R.id.online_numbers, "field 'onlineNumbers'", TextView.class);
    target.seatPanel = Utils.findRequiredViewAsType(source, R.id.seat_panel, "field 'seatPanel'", SeatPanelView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message_recyclerview, "field 'messageView'", RecyclerView.class);
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'bottomPanel'", RoomControlPanel.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'mBg'", ScrollView.class);
    target.roomBg = Utils.findRequiredViewAsType(source, R.id.room_bg, "field 'roomBg'", FaceImageView.class);
    target.roomGameCenter = Utils.findRequiredViewAsType(source, R.id.room_game_center, "field 'roomGameCenter'", RoomGameCenterView.class);
    target.roomNotificationView = Utils.findRequiredViewAsType(source, R.id.notification_view, "field 'roomNotificationView'", RoomMessageView.class);
    // roomToolbar is bound as a plain View, so no type check is made.
    target.roomToolbar = Utils.findRequiredView(source, R.id.room_toolbar, "field 'roomToolbar'");
    target.mGameContainer = Utils.findRequiredViewAsType(source, R.id.game_container, "field 'mGameContainer'", FrameLayout.class);
    target.mGiftAnimationView = Utils.findRequiredViewAsType(source, R.id.giftanimation_view, "field 'mGiftAnimationView'", GiftAnimationView.class);
    // This id carries only a click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.online_numbers_click, "method 'onViewClicked'");
    onlineNumbersClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    VoiceRoomActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvRoomname = null;
    target.ivNotice = null;
    target.ivQuit = null;
    target.recyclerView = null;
    target.onlineNumbers = null;
    target.seatPanel = null;
    target.messageView = null;
    target.bottomPanel = null;
    target.mBg = null;
    target.roomBg = null;
    target.roomGameCenter = null;
    target.roomNotificationView = null;
    target.roomToolbar = null;
    target.mGameContainer = null;
    target.mGiftAnimationView = null;

    // Listeners are removed so that these views no longer call back into the released activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivNoticeView.setOnClickListener(null);
    ivNoticeView = null;
    ivQuitView.setOnClickListener(null);
    ivQuitView = null;
    onlineNumbersClickView.setOnClickListener(null);
    onlineNumbersClickView = null;
  }
}
