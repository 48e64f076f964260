/*
 * Shows the signed-in user's profile and lets them edit avatar, nickname, bio, birthday, interest
 * tags, sex and country. Each edit writes into the shared userInfo object taken from UserManager,
 * calls updateUser, then saveUserInfo, which posts UpdateUserEvent and sends the whole profile to
 * the UpdateUserInfo endpoint on a background task. Avatar changes follow a chain of request
 * codes: picker 200 or camera 300 leads to crop 400, then presenter.uploadImage, then
 * showSelectedValue and uploadAvatar. initData must assign userInfo before bindUserInfo runs, and
 * it registers with EventBus so a UserInfoChangeEvent re-reads and rebinds the profile; onDestroy
 * unregisters.
 */
package vchat.account.login.view;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.internal.FlowLayout;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.innotech.deercommon.ui.FaceToolbar;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.contract.PersonalFillContract;
import vchat.account.login.presenter.PersonalFillPresenter;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.UpdateUserEvent;
import vchat.common.event.UserInfoChangeEvent;
import vchat.common.greendao.user.User;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.photoprocess.crop.view.CropImageBuilder;
import vchat.common.picker.SingleImagePickerActivity;
import vchat.common.util.ImageLoaderUtil;
import vchat.common.util.TagUtils;
import vchat.common.widget.UserBgPreview;
import vchat.common.widget.dialog.ImagePickDialog;
import vchat.common.widget.dialog.TipsDialog;

/**
 * Of the overridden view callbacks, only showSelectedValue does any work; showUploadProgress,
 * onUploadSuccess and onSaveFinished have empty bodies.
 */
public class MyProfileActivity extends ForegroundActivity<PersonalFillPresenter>
        implements PersonalFillContract.View {

    @BindView(R2.id.toolbar)
    FaceToolbar toolbar;
    @BindView(R2.id.user_setting_profile_picture_img)
    FaceImageView userSettingProfilePictureImg;
    @BindView(R2.id.user_name)
    TextView userName;
    @BindView(R2.id.user_gender)
    TextView userGender;
    @BindView(R2.id.user_birthday)
    TextView userBirthday;
    @BindView(R2.id.user_nation)
    TextView userNation;
    @BindView(R2.id.user_tags)
    FlowLayout userTags;
    @BindView(R2.id.user_profile)
    TextView userProfile;
    @BindView(R2.id.tv_user_tags)
    TextView tvUserTags;
    @BindView(R2.id.user_charge)
    TextView userCharge;
    @BindView(R2.id.sex_male)
    RadioButton sexMale;
    @BindView(R2.id.sex_female)
    RadioButton sexFemale;
    @BindView(R2.id.sex_radio_group)
    RadioGroup sexRadioGroup;
    @BindView(R2.id.sex)
    TextView sex;
    @BindView(R2.id.media_view)
    UserBgPreview mMediaGalleryView;
    @BindView(R2.id.btn_country)
    ImageView btnCountry;

    /**
     * Sent as the "code" extra when CountrySelectActivity is opened.
     */
    private String countryCode;

    /**
     * The instance held by UserManager; edits change it in place, and then updateUser is called
     * with it.
     */
    private UserInfo userInfo;

    /**
     * Seed values for the birthday picker; the month is zero-based, as Calendar and DatePicker use
     * it.
     */
    private int birthDay, birthMonth, birthYear;
    /**
     * The most recent cropped avatar file; it is uploaded only if it exists on disk.
     */
    private File cropImageFile;

    /**
     * Red dot on the toolbar's photo wall button; it stays hidden once the per-user read_profile
     * flag is stored.
     */
    private ImageView rightDotImage;

    /**
     * Copies userInfo into the views; it is called from initData and again on each
     * UserInfoChangeEvent. Text fields are overwritten and turned grey only when non-empty, so an
     * empty value keeps whatever the layout shows.
     */
    private void bindUserInfo() {
        if (userInfo != null){
            // A birthday that is empty or fails to parse with DateUtil.dateFormat gives null, and
            // today's date is used instead so the picker still has a start date.
            Calendar calendar = DateUtil.parseCalendar(userInfo.birthday, DateUtil.dateFormat);
            if (calendar == null) {
                calendar = Calendar.getInstance();
                calendar.setTime(new Date());
            }
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so March gives 2, which is the form
            // DatePickerDialog.updateDate expects.
            birthMonth = calendar.get(Calendar.MONTH);
            birthYear = calendar.get(Calendar.YEAR);

            mMediaGalleryView.showUser(User.createOwner(), getSupportFragmentManager());
            ImageLoaderUtil.getInstance().loadImageWithPlaceholder(userInfo.avatar, userSettingProfilePictureImg,
                    null);
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                userName.setText(userInfo.nickname);
                // The opaque grey colour marks a field that holds a user value.
                userName.setTextColor(Color.parseColor("#FF666666"));
            }
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                userBirthday.setText(userInfo.birthday);
                userBirthday.setTextColor(Color.parseColor("#FF666666"));
            }
            if (!TextUtils.isEmpty(userInfo.profile)) {
                userProfile.setText(userInfo.profile);
                userProfile.setTextColor(Color.parseColor("#FF666666"));
            }

            // The country name is looked up on a background task by the user's nation number;
            // errors are ignored, which leaves userNation unchanged.
            RxTools2Kt.execute(new IExec<String>() {

                @Override
                public String load() throws Exception {
                    int nation = userInfo.nation;
                    CountryManager.Country country = CountryManager.Companion.getInstanceLazy().getCountryMap().get(nation);
                    return country.getName();
                }

                @Override
                public void onSuccess(String country) {
                    if (!TextUtils.isEmpty(country)) {
                        userNation.setText(country);
                        userNation.setTextColor(Color.parseColor("#FF666666"));
                    }
                }

                @Override
                public void onError(@NotNull LocaleException e) {

                }
            });

            // Sex code 1 is shown as male and 2 as female; any other code leaves the sex text as
            // it was.
            int sexCode = userInfo.sex;
            switch (sexCode) {
                case 1:
                    sex.setText(getString(R.string.male));
                    break;
                case 2:
                    sex.setText(getString(R.string.female));
                    break;
                default:
                    break;
            }

            // A null result leaves the tag views untouched; otherwise the chips are rebuilt, and
            // an empty array shows the tvUserTags placeholder in place of the flow layout.
            String[] tags = TagUtils.getInterestNames(userInfo.userInterests);
            if (tags != null){
                userTags.removeAllViews();
                for (int i = 0; i < tags.length; i++) {
                    TextView textView = (TextView) View.inflate(this, R.layout.user_tag_text, null);
                    textView.setText(tags[i]);
                    userTags.addView(textView);
                }
                if (userTags.getChildCount() > 0){
                    userTags.setVisibility(View.VISIBLE);
                    tvUserTags.setVisibility(View.GONE);
                } else {
                    userTags.setVisibility(View.GONE);
                    tvUserTags.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One handler for all six clickable views, chosen by view id; the binder wires each view to it
     * through a debouncing listener.
     */
    @OnClick({R2.id.user_setting_profile_picture_img, R2.id.btn_user_profile, R2.id.btn_birthday, R2.id.btn_tag,
            R2.id.btn_country, R2.id.btn_user_name})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.user_setting_profile_picture_img) {
            ImagePickDialog imagePickDialog = new ImagePickDialog(this);
            imagePickDialog.showDialog(true, true);
            imagePickDialog.setClickListener(new ImagePickDialog.ClickListener() {
                @Override
                public void onCameraSelected() {
                    // Taking a photo asks for both the camera and the storage groups; openCamera
                    // runs only from the success listener.
                    PermissionHelper helper = new PermissionHelper(MyProfileActivity.this);
                    helper.setSuccessListener(this::onCameraPermissionGranted);
                    helper.request(Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE);
                }

                @Override
                public void onAlbumSelected() {
                    PermissionHelper helper = new PermissionHelper(MyProfileActivity.this);
                    helper.setSuccessListener(this::onAlbumPermissionGranted);
                    helper.request(Manifest.permission_group.STORAGE);
                }

                private void onCameraPermissionGranted(String permissionGroup) {
                    openCamera();
                }

                private void onAlbumPermissionGranted(String permissionGroup) {
                    openImagePicker();
                }
            });
        } else if (id == R.id.btn_birthday) {
            showBirthdayPicker();
        } else if (id == R.id.btn_tag) {
            // The options list and the current selection are supplied after the dialog is shown
            // and its Done listener is set.
            SelectTagDialog selectTagDialog = new SelectTagDialog(this);
            selectTagDialog.showWithOptions(true, true);
            selectTagDialog.setOnDoneClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done rebuilds the chips from the selection, stores the ids in the same order
                    // in userInterests, closes the dialog and saves. An empty selection stores an
                    // empty array and shows the placeholder.
                    List<ConfigInfo.UserTags> tags = selectTagDialog.getSelectedTags();


                    userTags.removeAllViews();

                    List<Integer> tagsId = new ArrayList<>();

                    for (int i = 0; i < tags.size(); i++) {
                        TextView textView = (TextView) View.inflate(MyProfileActivity.this, R.layout.user_tag_text, null);
                        textView.setText(tags.get(i).name);
                        tagsId.add(tags.get(i).id);
                        userTags.addView(textView);
                    }

                    selectTagDialog.dismiss();

                    if (tags != null && tags.size() > 0){
                        userTags.setVisibility(View.VISIBLE);
                        tvUserTags.setVisibility(View.GONE);
                    } else {
                        userTags.setVisibility(View.GONE);
                        tvUserTags.setVisibility(View.VISIBLE);
                    }


                    // For example, selecting tags with ids 3 and 7 stores the array [3, 7].
                    userInfo.userInterests = tagsId.toArray(new Integer[tagsId.size()]);
                    UserManager.getInstance().updateUser(userInfo);
                    saveUserInfo();
                }
            });
            selectTagDialog.setTags(ConfigManager.getInstance().getConfigInfo().interests);
            selectTagDialog.selectTagIds(userInfo.userInterests);
        } else if (id == R.id.btn_country) {
            // Request code 1 is handled in onActivityResult, which asks for confirmation before
            // the country is applied.
            startActivityForResult(new Intent(this, CountrySelectActivity.class)
                    .putExtra("code", countryCode), 1);
        } else if (id == R.id.btn_user_name){
            EditTextDialog editTextDialog = new EditTextDialog(this);
            editTextDialog.showDialog(true, true);
            editTextDialog.setInputText(userInfo.nickname);
            editTextDialog.setDoneListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input is trimmed, so input made only of spaces leaves the nickname
                    // unchanged; the dialog is dismissed either way.
                    String newUserName = editTextDialog.getInputText().trim();
                    if (!TextUtils.isEmpty(newUserName)){
                        userInfo.nickname = newUserName;
                        userName.setText(newUserName);
                        userName.setTextColor(Color.parseColor("#FF666666"));
                        UserManager.getInstance().updateUser(userInfo);
                        saveUserInfo();
                    }
                    editTextDialog.dismiss();
                }
            });
        } else if (id == R.id.btn_user_profile){
            EditProfileDialog editProfileDialog = new EditProfileDialog(this);
            editProfileDialog.showDialog(true, true);
            editProfileDialog.setInputText(userInfo.profile);
            editProfileDialog.setDoneListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bio is not trimmed, and empty input makes no change, so this dialog
                    // cannot clear an existing bio.
                    String newProfile = editProfileDialog.getInputText();
                    if (!TextUtils.isEmpty(newProfile)){
                        userInfo.profile = newProfile;
                        userProfile.setText(newProfile);
                        userProfile.setTextColor(Color.parseColor("#FF666666"));
                        UserManager.getInstance().updateUser(userInfo);
                        saveUserInfo();
                    }
                    editProfileDialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs when the confirmation dialog's OK is pressed; it applies the name and nation extras
     * from the country picker, stores forbidUpdateNation = 1 and hides btnCountry, so initData
     * also hides the button on later visits.
     */
    private boolean onCountryChanged(Intent data, TipsDialog dialog, View view) {
        String code = data.getStringExtra("code");
        String flag = data.getStringExtra("flag");
        String country = data.getStringExtra("name");
        userNation.setText(country);
        userNation.setTextColor(Color.parseColor("#FF666666"));
        // Falls back to nation 0 when the result carries no "nation" extra.
        userInfo.nation = data.getIntExtra("nation", 0);
        // the country can be changed only once
        userInfo.forbidUpdateNation = 1;
        UserManager.getInstance().updateUser(userInfo);

        saveUserInfo();
        btnCountry.setVisibility(View.GONE);
        return false;
    }

    /**
     * Stores the picked date, formats it as day/month/year and saves the profile; the text colour
     * is not changed here.
     */
    private void onBirthdaySet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        birthDay = dayOfMonth;
        birthMonth = month;
        birthYear = year;
        // The month is incremented because the picker's month is zero-based. For example, year
        // 2000, month 0, day 5 gives "05/01/2000"; Locale.US keeps the digits ASCII.
        String birthStr = String.format(Locale.US, "%02d", dayOfMonth) + "/" + String.format(Locale.US, "%02d", (month + 1)) + "/" + year;
        userBirthday.setText(birthStr);

        userInfo.birthday = birthStr;
        UserManager.getInstance().updateUser(userInfo);
        saveUserInfo();
    }

    /**
     * The dialog starts at today; its maximum is set, and then updateDate moves it to the stored
     * birthday, or to today when none could be parsed.
     */
    private void showBirthdayPicker() {
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTime(new Date());
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, month, dayOfMonth) -> onBirthdaySet(datePicker, year, month, dayOfMonth), minCalendar.get(Calendar.YEAR),
                minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH));
        // the latest selectable birthday is 16 years ago
        minCalendar.set(Calendar.YEAR, minCalendar.get(Calendar.YEAR) - 16);
        // The limit is today's month and day, sixteen years earlier, measured in milliseconds.
        datePickerDialog.getDatePicker().setMaxDate(minCalendar.getTimeInMillis());
        datePickerDialog.updateDate(birthYear, birthMonth, birthDay);
        datePickerDialog.show();
    }

    private void openImagePicker() {
        // Result code 200 leads to cropping; the camera uses 300, and both crop with request code
        // 400.
        SingleImagePickerActivity.Companion.start(this, 200);
    }

    private void openCamera() {
        ARouter.getInstance().build("/camera/camera").navigation(this, 300);
    }

    /**
     * Request code 1 is checked on its own, before the switch; results other than RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            TipsDialog.TipsDialogBuilder dialogBuilder = TipsDialog.builder();
            dialogBuilder.setTitle(null);
            dialogBuilder.setContent(getString(R.string.change_country_tips));
            dialogBuilder.setOkListener((dialog, view) -> onCountryChanged(data, dialog, view));
            dialogBuilder.setCancelText("Cancel");
            dialogBuilder.setOkText("Ok");
            dialogBuilder.build(this).show();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    CropImageBuilder cropImageBuilder = CropImageBuilder.create(this);
                    String resource = SingleImagePickerActivity.Companion.getImagePath(data);
                    cropImageBuilder.setResource(resource);
                    cropImageBuilder.setRequestCode(400);
                    // An aspect ratio of 1 gives a square avatar crop.
                    cropImageBuilder.setAspectRatio(1);
                    cropImageBuilder.build().start();
                    break;
                case 300:
                    CropImageBuilder cameraCropBuilder = CropImageBuilder.create(this);
                    cameraCropBuilder.setResource(data.getStringExtra("filePath"));
                    cameraCropBuilder.setRequestCode(400);
                    cameraCropBuilder.setAspectRatio(1);
                    cameraCropBuilder.build().start();
                    break;
                case 400:
                    String filePath = data.getStringExtra("cropimage_savepath");
                    cropImageFile = new File(filePath);
                    ImageLoaderUtil.getInstance().loadImageWithPlaceholder("file://" + filePath, userSettingProfilePictureImg, null);

                    if (FileUtils.isFileExists(cropImageFile)) {
                        // The upload result comes back to this activity through showSelectedValue.
                        presenter.uploadImage(cropImageFile);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showUploadProgress() {

    }

    /**
     * The second value of the pair becomes the local avatar, and the first is sent to the server
     * as the "avatar" parameter.
     */
    @Override
    public void showSelectedValue(Pair<String, String> data) {
        userInfo.avatar = data.getSecond();
        uploadAvatar(data.getFirst());
        UserManager.getInstance().updateUser(userInfo);
    }

    /**
     * Sends only the avatar parameter to the same endpoint that saveUserInfo uses; on success the
     * user is saved locally, and errors are ignored.
     */
    private void uploadAvatar(String avatar) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("avatar", avatar);
        RxTools2Kt.execute(new IExec<BaseResponse>() {
            @Override
            public BaseResponse load() throws Exception {
                RestClientBuilder restClientBuilder = RestClient.builder();
                restClientBuilder.setUrl("/xchat/user/userApi/UpdateUserInfo");
                restClientBuilder.setParams(params);
                return restClientBuilder.syncClient(BaseResponse.class).create();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                UserManager.getInstance().saveUser();
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_profile;
    }

    @Override
    public void onUploadSuccess(UploadImageResponse data) {

    }

    @Override
    public void onSaveFinished() {

    }

    /**
     * userInfo must be assigned before the sex listener or bindUserInfo can use it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ButterKnife.bind(this);
        // The country button is offered only while forbidUpdateNation is 0, which allows a single
        // country change.
        if (UserManager.getInstance().getUserInfo().forbidUpdateNation == 0) {
            btnCountry.setVisibility(View.VISIBLE);
        } else {
            btnCountry.setVisibility(View.GONE);
        }
        toolbar.setOnLeftClickListener(view -> onBackClicked(view));
        toolbar.getLeftImage().setImageResource(R.drawable.icon_back_shadow);
        toolbar.setOnRightClickListener(view -> {
            onPhotoWallClicked(view);
        });
        //照片墙右上角的小红点
        rightDotImage = toolbar.getRightDotImage();
        // The flag key is per user, "read_profile" followed by nickId; onPhotoWallClicked sets it
        // to true.
        if (SPUtils.getInstance().getBoolean("read_profile" + UserManager.getInstance().getUserInfo().nickId, false)) {
            rightDotImage.setVisibility(View.GONE);
        } else {
            rightDotImage.setVisibility(View.VISIBLE);
        }
        toolbar.getRightLayout().setVisibility(View.VISIBLE);
        toolbar.getRightImage2().setVisibility(View.GONE);
        toolbar.getRightImage1().setImageResource(R.drawable.icon_profile_camera);

        userInfo = UserManager.getInstance().getUserInfo();

        // Any checked id other than sex_male stores 2; each change is saved at once.
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_male) {
                    userInfo.sex = 1;
                } else {
                    userInfo.sex = 2;
                }
                UserManager.getInstance().updateUser(userInfo);
                saveUserInfo();

            }
        });
        bindUserInfo();
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread because it touches views; userInfo is re-read because
     * UserManager may now hold a different object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangeEvent event) {
        userInfo = UserManager.getInstance().getUserInfo();
        bindUserInfo();
    }

    @Nullable
    @Override
    protected PersonalFillPresenter createPresenter() {
        return new PersonalFillPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The flag is stored and the dot hidden before navigating, so the dot stays hidden on later
     * visits.
     */
    private void onPhotoWallClicked(View view) {
        SPUtils.getInstance().put("read_profile" + UserManager.getInstance().getUserInfo().nickId, true);
        rightDotImage.setVisibility(View.GONE);
        ARouter.getInstance().build("/contacts/photo_wall").navigation();
    }

    /**
     * Posts UpdateUserEvent first, then sends the full profile on each edit. The profile key is
     * omitted when the bio is empty, and on success UserManager persists the user locally; errors
     * are ignored.
     */
    private void saveUserInfo() {
        EventBus.getDefault().post(new UpdateUserEvent());
        Map<String, Object> params = new WeakHashMap<>();
        params.put("nickname", userInfo.nickname);
        if (!TextUtils.isEmpty(userInfo.profile)){
            params.put("profile", userInfo.profile );
        }
        params.put("user_interests", userInfo.userInterests);
        params.put("sex", userInfo.sex);
        params.put("birthday", userInfo.birthday);
        params.put("nation", userInfo.nation);
        RxTools2Kt.execute(new IExec<BaseResponse>() {
            @Override
            public BaseResponse load() throws Exception {
                RestClientBuilder restClientBuilder = RestClient.builder();
                restClientBuilder.setUrl("/xchat/user/userApi/UpdateUserInfo");
                restClientBuilder.setParams(params);
                return restClientBuilder.syncClient(BaseResponse.class).create();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                UserManager.getInstance().saveUser();
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });

    }
}
