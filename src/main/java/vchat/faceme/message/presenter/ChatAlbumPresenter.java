/*
 * Lets the user pick images and videos from the device's media store for a chat. loadAlbums sets
 * the video-only flag and checks storage permission, and setupAlbumList then creates the adapter
 * and starts loader 1. The loader's cursor is turned into a list that the adapter shows. Each
 * click on the adapter replaces the current selection, and confirmSelection hands that selection
 * to the attached view.
 */
package vchat.faceme.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.blankj.utilcode.util.PermissionUtils;
import com.innotech.deercommon.basemvp.BasePresenter;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import vchat.common.helper.PermissionHelper;
import vchat.faceme.message.model.AlbumBean;
import vchat.faceme.message.view.activity.ChatAlbumActivity;
import vchat.faceme.message.view.adapter.AlbumAdapter;

public class ChatAlbumPresenter extends BasePresenter<ChatAlbumActivity>
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Queries the external Files table for images and videos, or only videos when videoOnly is
     * set, newest first by DATE_ADDED.
     */
    private CursorLoader createCursorLoader() {
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.TITLE,
        };
        final String imageSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        final String videoSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        String selection = imageSelection + " OR " + videoSelection;
        // videoOnly has to be set before the loader is created, which loadAlbums does by storing
        // it before setupAlbumList runs.
        if (videoOnly) {
            selection = videoSelection;
        }

        Uri queryUri = MediaStore.Files.getContentUri("external");
        return new CursorLoader(
                getActivity(),
                queryUri,
                projection,
                selection,
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + "  DESC");
    }

    /**
     * Created in setupAlbumList; onLoadFinished and onLoaderReset both write to it, so the loader
     * must not start before it exists.
     */
    AlbumAdapter adapter;
    /**
     * The user's current selection: each adapter click replaces it as a whole, and
     * confirmSelection sends it to the view.
     */
    private List<AlbumBean> displayedAlbums = new ArrayList<>();
    boolean videoOnly = false;
    /**
     * The full media list, cleared and refilled on each cursor delivery; this same list instance
     * is handed to the adapter.
     */
    List<AlbumBean> albums = new ArrayList<>();

    /**
     * Returns null for a null or empty path and for ".gif" files, so those rows are skipped; the
     * thumbnail reuses the file path itself.
     */
    private AlbumBean createAlbumBean(String path) {
        if (path == null || "".equals(path) || path.endsWith(".gif")) {
            return null;
        }
        AlbumBean bean = new AlbumBean();
        bean.isVideo = isVideoFile(path);
        bean.path = path;
        bean.thumbPath = path;
        return bean;
    }

    private void setupAlbumList() {
        // The adapter gets 1 in video-only mode and 5 otherwise.
        adapter = new AlbumAdapter(videoOnly ? 1 : 5);
        adapter.setOnItemClickListener(beans -> updateAlbums(beans));
        view.setupRecycler(adapter);
        // Loader id 1 is the only id that onCreateLoader answers, and this presenter receives the
        // loader callbacks.
        LoaderManager.getInstance(((AppCompatActivity) getActivity())).initLoader(1, null, this);
    }

    /**
     * A ".mp4" suffix settles it at once. For other paths the extension is mapped to a MIME type:
     * "a.jpg" gives "image/jpeg", which contains no "video", so the result is false. An unknown
     * extension or a thrown exception also gives false.
     */
    private boolean isVideoFile(String path) {
        try {
            if (path.endsWith(".mp4")) return true;
            String fileExtension = MimeTypeMap
                    .getFileExtensionFromUrl(path.trim());
            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileExtension);

            if (mimeType != null) {
                // 如果是视频 mimeType = video/mp4
                return mimeType.contains("video");
            }
        } catch (Exception e) {
            LogUtil.info("chat_album", "e===" + e.getMessage());
        }
        return false;
    }

    /**
     * Replaces the selection rather than merging it, then shows the new count on the view.
     */
    private void updateAlbums(List<AlbumBean> beans) {
        displayedAlbums.clear();
        displayedAlbums.addAll(beans);
        view.setNumber(beans.size());
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle bundle) {

        switch (id) {
            case 1:
                return createCursorLoader();
            default:
                return null;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Clears the adapter's data when the loader's cursor is about to be released.
        adapter.setData(null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        // The list is rebuilt from the start of the cursor on every delivery.
        albums.clear();
        // LoaderManager can deliver the same Cursor again, with its position left at the end, so
        // it is rewound before the loop.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            AlbumBean bean = createAlbumBean(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
            if (bean != null) albums.add(bean);
        }
        adapter.setData(albums);
    }

    /**
     * Does nothing when the view is detached; otherwise it sends the latest selection from
     * updateAlbums.
     */
    public void confirmSelection() {
        if (isViewAttached()) {
            view.onAlbumLoaded(displayedAlbums);
        }
    }



    /**
     * When permission is missing, the list is set up only from the success listener; the fail
     * listener does nothing, so a denial leaves the list empty.
     */
    public void loadAlbums(boolean videoOnly) {
        this.videoOnly = videoOnly;
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            setupAlbumList();
        } else {
            /**
             * 检查权限
             */
            PermissionHelper helper = new PermissionHelper(getActivity());
            helper.setSuccessListener(new PermissionHelper.PermissionSuccessListener() {
                @Override
                public void onSuccess(String permissionGroup) {
                    setupAlbumList();
                }
            });
            helper.setFailListener(new PermissionHelper.PermissionFailListener() {
                @Override
                public void onFail(String permissionGroup, String message, int type) {
                }
            });
            helper.request(Manifest.permission_group.STORAGE);
        }
    }
}
