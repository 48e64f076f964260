/*
 * Binds the profile activity's views from a source view, assigns its annotated fields and routes
 * six clickable views to its single onViewClicked handler. The constructor does all the binding;
 * unbind reverses it by clearing the activity's fields and removing the click listeners, and the
 * binder can be unbound only once.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.internal.FlowLayout;
import com.innotech.deercommon.ui.FaceToolbar;
import com.kevin.core.imageloader.FaceImageView;

import vchat.account.R;
import vchat.common.widget.UserBgPreview;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MyProfileActivity target;

  /**
   * The six clickable views are kept so that unbind can remove their listeners.
   */
  private View profilePictureView;
  private View btnCountryView;
  private View btnUserProfileView;
  private View btnBirthdayView;
  private View btnTagView;
  private View btnUserNameView;

  @UiThread
  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
    // quoted description names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", FaceToolbar.class);
    // Views that are both fields and click targets are found once, then cast, so the same view
    // gets the field and the listener.
    view = Utils.findRequiredView(source, R.id.user_setting_profile_picture_img, "field 'userSettingProfilePictureImg' and method 'onViewClicked'");
    target.userSettingProfilePictureImg = Utils.castView(view, R.id.user_setting_profile_picture_img, "field 'userSettingProfilePictureImg'", FaceImageView.class);
    profilePictureView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick; every
    // listener here forwards to onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userGender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'userGender'", TextView.class);
    target.userBirthday = Utils.findRequiredViewAsType(source, R.id.user_birthday, "field 'userBirthday'", TextView.class);
    target.userNation = Utils.findRequiredViewAsType(source, R.id.user_nation, "field 'userNation'", TextView.class);
    target.userTags = Utils.findRequiredViewAsType(source, R.id.user_tags, "field 'userTags'", FlowLayout.class);
    target.userProfile = Utils.findRequiredViewAsType(source, R.id.user_profile, "field 'userProfile'", TextView.class);
    target.tvUserTags = Utils.findRequiredViewAsType(source, R.id.tv_user_tags, "field 'tvUserTags'", TextView.class);
    target.userCharge = Utils.findRequiredViewAsType(source, R.id.user_charge, "field 'userCharge'", TextView.class);
    target.sexMale = Utils.findRequiredViewAsType(source, R.id.sex_male, "field 'sexMale'", RadioButton.class);
    target.sexFemale = Utils.findRequiredViewAsType(source, R.id.sex_female, "field 'sexFemale'", RadioButton.class);
    target.sexRadioGroup = Utils.findRequiredViewAsType(source, R.id.sex_radio_group, "field 'sexRadioGroup'", RadioGroup.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.mMediaGalleryView = Utils.findRequiredViewAsType(source, R.id.media_view, "field 'mMediaGalleryView'", UserBgPreview.class);
    view = Utils.findRequiredView(source, R.id.btn_country, "field 'btnCountry' and method 'onViewClicked'");
    target.btnCountry = Utils.castView(view, R.id.btn_country, "field 'btnCountry'", ImageView.class);
    btnCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // btn_user_profile, btn_birthday, btn_tag and btn_user_name are bound only for clicks and have
    // no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_user_profile, "method 'onViewClicked'");
    btnUserProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_birthday, "method 'onViewClicked'");
    btnBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tag, "method 'onViewClicked'");
    btnTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_name, "method 'onViewClicked'");
    btnUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileActivity target = this.target;
    // Calling unbind a second time throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.userSettingProfilePictureImg = null;
    target.userName = null;
    target.userGender = null;
    target.userBirthday = null;
    target.userNation = null;
    target.userTags = null;
    target.userProfile = null;
    target.tvUserTags = null;
    target.userCharge = null;
    target.sexMale = null;
    target.sexFemale = null;
    target.sexRadioGroup = null;
    target.sex = null;
    target.mMediaGalleryView = null;
    target.btnCountry = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    profilePictureView.setOnClickListener(null);
    profilePictureView = null;
    btnCountryView.setOnClickListener(null);
    btnCountryView = null;
    btnUserProfileView.setOnClickListener(null);
    btnUserProfileView = null;
    btnBirthdayView.setOnClickListener(null);
    btnBirthdayView = null;
    btnTagView.setOnClickListener(null);
    btnTagView = null;
    btnUserNameView.setOnClickListener(null);
    btnUserNameView = null;
  }
}
