/*
 * Edits the owner's profile photos. initView builds one clickable slot for each of the presenter's
 * SLOTS inside the photos container, then asks the presenter for the user. A tap records the
 * slot's position and opens the system image picker; the picked file goes through PickedMedia.copy
 * and its path is handed to the presenter to upload. The presenter sends back the user header and
 * each slot's state through showUser and updateItem. The title bar's save button leads to onSaved,
 * which returns RESULT_OK and closes the screen.
 */
package vchat.contacts.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;

import java.io.IOException;

import vchat.common.greendao.user.User;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.CommonToast;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;
import vchat.contacts.photowall.PickedMedia;

/**
 * The logged-in user's own profile: tap a photo slot to put a new photo there, save to keep them.
 */
@Route(path = "/contacts/detail_edit")
public class ContactsDetailEditActivity extends ForegroundActivity<ContactsDetailEditContract.Presenter>
        implements ContactsDetailEditContract.View {
    /**
     * onActivityResult checks this request code, so results from any other launch are ignored.
     */
    private static final int REQUEST_PHOTO = 1;

    private EditPhotoItemView[] slots;
    /**
     * This is the slot whose pick is pending. It stays -1 until the first tap, and while it is -1
     * a returned result is dropped.
     */
    private int pickingPosition = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_activity_detail_edit;
    }

    @Override
    protected ContactsDetailEditContract.Presenter createPresenter() {
        return new ContactsDetailEditPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ContactTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getToolbar().getRightText().setText(R.string.common_save);
        titleBar.getToolbar().getRightText().setVisibility(View.VISIBLE);
        titleBar.getToolbar().getRightText().setOnClickListener(v -> presenter.save());
        ViewGroup photos = findViewById(R.id.detail_edit_photos);
        // The slot count comes from the presenter's SLOTS, so view positions and the presenter's
        // item indexes match; for example, slot 2 here is items[2] there.
        slots = new EditPhotoItemView[ContactsDetailEditPresenter.SLOTS];
        for (int i = 0; i < slots.length; i++) {
            EditPhotoItemView slot = new EditPhotoItemView(this, null);
            final int position = i;
            slot.setOnClickListener(v -> pickPhoto(position));
            photos.addView(slot);
            slots[i] = slot;
        }
        // The slots exist before loading starts, so each updateItem the presenter sends finds a
        // slot at its position.
        presenter.loadUser();
    }

    private void pickPhoto(int position) {
        pickingPosition = position;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, a missing uri or no pending slot all end here
        // without reaching the presenter.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null
                || pickingPosition < 0) {
            return;
        }
        try {
            // If the copy throws an IOException, nothing is uploaded; the error is logged and a
            // read-failure toast is shown instead.
            presenter.uploadBackground(pickingPosition, PickedMedia.copy(this, data.getData()).path);
        } catch (IOException e) {
            LogUtil.error("DetailEdit", "", e);
            CommonToast.show(getString(R.string.contacts_photo_wall_read_failed));
        }
    }

    @Override
    public void showUser(@NonNull User user) {
        FaceImageView avatar = findViewById(R.id.detail_avatar);
        avatar.setPlaceholderImage(R.drawable.default_avatar);
        avatar.loadImage(user.getThumbnailAvatar());
        TextView name = findViewById(R.id.detail_name);
        name.setText(user.getShowNickname());
    }

    @Override
    public void updateItem(int position, @NonNull ContactsDetailEditContract.Item item) {
        // A position outside the built slots is ignored instead of indexing past the array.
        if (position >= 0 && position < slots.length) {
            slots[position].setData(item);
        }
    }

    @Override
    public void onSaved() {
        // RESULT_OK tells the caller that the profile was saved before this screen closes.
        setResult(RESULT_OK);
        finish();
    }
}
