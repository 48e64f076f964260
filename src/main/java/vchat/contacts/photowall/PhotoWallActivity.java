/*
 * Builds nine photo-wall slots and mirrors the presenter's per-slot Items into them. The presenter
 * pushes each Item through updateItem, which stores it and redraws its slot. Taps read those
 * stored Items to decide whether to pick media or reset a slot. Picking first tells the presenter
 * which Item is selected; the picked file is then copied and handed to setItemBackground. Save
 * goes to presenter.save, which answers with onSaved, and back with unsaved changes asks before
 * discarding.
 */
package vchat.contacts.photowall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import vchat.common.greendao.user.UserBg;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.CommonToast;
import vchat.common.widget.ContactTitleBar;
import vchat.common.widget.dialog.TipsDialog;
import vchat.contacts.R;

/**
 * The logged-in user's photo wall: tap an empty slot to add a photo or video, the cross to take
 * one away, save to keep the wall.
 */
@Route(path = "/contacts/photo_wall")
public class PhotoWallActivity extends ForegroundActivity<PhotoWallContract.Presenter> implements PhotoWallContract.View {
    private static final int REQUEST_MEDIA = 1;
    private static final int SLOTS = 9;

    /**
     * Filled only by updateItem, so a slot whose Item the presenter has not yet sent stays null
     * and ignores taps.
     */
    private final PhotoWallContract.Item[] items = new PhotoWallContract.Item[SLOTS];
    private final View[] slots = new View[SLOTS];

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_activity_photo_wall;
    }

    @Override
    protected PhotoWallContract.Presenter createPresenter() {
        return new PhotoWallPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ContactTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getToolbar().getRightText().setText(R.string.common_save);
        titleBar.getToolbar().getRightText().setVisibility(View.VISIBLE);
        titleBar.getToolbar().getRightText().setOnClickListener(v -> presenter.save());
        ViewGroup grid = findViewById(R.id.photo_wall_grid);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < SLOTS; i++) {
            View slot = inflater.inflate(R.layout.contacts_photo_wall_item, grid, false);
            final int index = i;
            slot.setOnClickListener(v -> onSlotClick(index));
            slot.findViewById(R.id.slot_delete).setOnClickListener(v -> onDeleteClick(index));
            grid.addView(slot);
            slots[i] = slot;
        }
        presenter.loadBackgrounds();
    }

    private void onSlotClick(int index) {
        PhotoWallContract.Item item = items[index];
        // Only an idle, empty slot opens the picker; one that is uploading or already holds an
        // uploaded background does nothing.
        if (item == null || item.isUploading() || item.getUploadedBg() != null) {
            return;
        }
        // Must come before the picker opens, since setItemBackground in onActivityResult names no
        // item.
        presenter.selectItem(item);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(intent, REQUEST_MEDIA);
    }

    private void onDeleteClick(int index) {
        PhotoWallContract.Item item = items[index];
        // An item in the middle of an upload cannot be reset, just as its cross is hidden during
        // upload.
        if (item != null && !item.isUploading()) {
            presenter.resetItem(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or a result without a URI is ignored.
        if (requestCode != REQUEST_MEDIA || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            PickedMedia media = PickedMedia.copy(this, data.getData());
            // The type is 1 for a video and 0 for anything else, and the background carries the
            // copied file's path.
            presenter.setItemBackground(new UserBg(media.video ? 1 : 0, "", media.path));
        } catch (IOException e) {
            LogUtil.error("PhotoWall", "", e);
            CommonToast.show(getString(R.string.contacts_photo_wall_read_failed));
        }
    }

    @Override
    public void updateItem(PhotoWallContract.Item item) {
        int index = item.getIndex();
        // Indexes outside 0..8 have no slot to draw in and are dropped.
        if (index < 0 || index >= SLOTS) {
            return;
        }
        items[index] = item;
        View slot = slots[index];
        FaceImageView image = slot.findViewById(R.id.slot_image);
        TextView progress = slot.findViewById(R.id.slot_progress);
        // An uploaded background wins over a local one. Local files load through a file URI, and
        // uploaded ones use their thumbnail when it is non-empty, else their file. For example, an
        // item at index 3 with only a local photo and uploading at progress 40 shows that file,
        // hides both the add sign and the cross, and shows the progress text with 40.
        UserBg shown = item.getUploadedBg() != null ? item.getUploadedBg() : item.getLocalBg();
        if (shown == null) {
            image.loadImage(null);
        } else if (shown == item.getLocalBg()) {
            image.loadImage(Uri.fromFile(new File(shown.getFile())).toString());
        } else {
            image.loadImage(TextUtils.isEmpty(shown.getThumbnail()) ? shown.getFile() : shown.getThumbnail());
        }
        slot.findViewById(R.id.slot_add).setVisibility(shown == null ? View.VISIBLE : View.GONE);
        slot.findViewById(R.id.slot_delete).setVisibility(
                item.getUploadedBg() != null && !item.isUploading() ? View.VISIBLE : View.GONE);
        if (item.isUploading()) {
            progress.setVisibility(View.VISIBLE);
            progress.setText(getString(R.string.contacts_photo_wall_progress, item.getProgress()));
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaved() {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back asks first, and confirming finishes without saving.
        if (presenter.hasChanges()) {
            TipsDialog.builder()
                    .setTitleRes(R.string.contacts_photo_wall_discard)
                    .setOkListener((dialog, button) -> {
                        finish();
                        return false;
                    })
                    .build(this)
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
