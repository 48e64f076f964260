/*
 * A grid of local photos and videos in which the user can select up to a set number of items. Each
 * selected item shows its 1-based position in the selection order, and the listener receives the
 * whole selection after every change. When a video's duration is not known yet, it is read on a
 * background thread. The result is written only if the row's tag still holds that video's path.
 */
package vchat.faceme.message.view.adapter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vchat.faceme.message.R;
import vchat.faceme.message.model.AlbumBean;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * The default of 5 is always replaced by the constructor argument.
     */
    int maxSelectCount = 5;

    public interface OnItemClickListener {
        void onItemClick(List<AlbumBean> selectedList);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The order of this list is the selection order, so it sets the number shown on each selected
     * item.
     */
    private List<AlbumBean> selectedList = new ArrayList<>();
    private List<AlbumBean> albumList = new ArrayList<>();

    public AlbumAdapter(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so layout params from the root of the item layout
        // are not applied against the RecyclerView.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_album_item, null);
        AlbumViewHolder holder = new AlbumViewHolder(root);
        return holder;
    }


    private String padTwoDigits(int value) {
        return value < 10 ? ("0" + value) : String.valueOf(value);
    }

    /**
     * Turns milliseconds into "mm:ss". For example, 125000 ms becomes 125 s, which gives minutes 2
     * and seconds 5, so "02:05". Minutes are not wrapped into hours: 3700000 ms gives "61:40".
     */
    private String formatVideoDuration(long duration) {
        LogUtil.logDetailed("getVideoShowTime()====" + duration);
        // Zero or negative durations give an empty string, so no time is shown.
        if (duration <= 0) {
            return "";
        }
        long totalSeconds = duration / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) (totalSeconds / 60);
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * Clicking a selected item deselects it. Clicking an unselected item selects it, unless the
     * cap has been reached. At the cap the method returns early, with no listener call and no
     * refresh.
     */
    private void onItemToggled(AlbumBean album, AlbumViewHolder holder, View v) {
        if (album.selected) {
            holder.countText.setBackgroundResource(R.mipmap.chat_album_item_unseletected_bg);
            selectedList.remove(album);
            album.selected = false;
        } else {
            if (selectedList.size() == maxSelectCount) {
                return;
            }
            holder.countText.setBackgroundResource(R.mipmap.chat_album_item_selected_bg);
            selectedList.add(album);
            album.selected = true;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedList);
        }

        // A full refresh is needed because removing one item shifts the numbers shown on every
        // item selected after it.
        notifyDataSetChanged();
    }

    /**
     * Prepares a MediaPlayer on a new thread to read the video length and stores both the raw
     * duration and the formatted time on the bean. If this fails, the error is logged and the bean
     * keeps its previous values. The player is released in every case.
     */
    private void loadVideoDuration(AlbumBean albumBean, AlbumViewHolder holder) {
        RxTools.runOnNewThread(new RxTools.IRxNewThread() {
            @Override
            public Object doInBackground(Object o) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(albumBean.path);
                    mediaPlayer.prepare();
                    albumBean.duration = mediaPlayer.getDuration();
                    albumBean.showTime = formatVideoDuration(albumBean.duration);
                } catch (Exception e) {
                    LogUtil.logText("e===" + e.getMessage());
                } finally {
                    mediaPlayer.release();
                }
                return albumBean;
            }

            @Override
            public void onResult(Object o) {
                AlbumBean newAlbumBean = (AlbumBean) o;
                LogUtil.logText("showTime===" + newAlbumBean.showTime);
                // the holder may have been rebound to another item meanwhile
                if (((String) holder.videoLength.getTag()).equals(newAlbumBean.path)) {
                    holder.videoLength.setText(newAlbumBean.showTime);
                }
            }
        });
    }

    /**
     * Rebinds everything on each call, because holders are reused across positions.
     */
    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        AlbumBean album = albumList.get(position);

        String path = album.path;
        Uri uri = Uri.fromFile(new File(path));
        holder.image.setImageUri(uri);
        if (album.selected) {
            holder.countText.setBackgroundResource(R.mipmap.chat_album_item_selected_bg);
        } else {
            holder.countText.setBackgroundResource(R.mipmap.chat_album_item_unseletected_bg);
        }

        // The shown number is indexOf + 1. For example, the third item picked shows "3".
        if (selectedList.contains(album)) {
            String text = String.valueOf(selectedList.indexOf(album) + 1);
            holder.countText.setText(text);
        } else {
            holder.countText.setText("");
        }

        // The path is set as the tag before any duration load starts, so the async callback can
        // check whether this holder still shows the same item.
        holder.videoLength.setTag(path);
        if (album.isVideo) {
            // An empty showTime means the duration has not been loaded yet. Once loaded, later
            // binds reuse the cached text.
            if (!"".equals(album.showTime)) {
                holder.videoLength.setText(album.showTime);
            } else {
                loadVideoDuration(album, holder);
            }
        } else {
            holder.videoLength.setText("");
        }

        // The listener is reset on every bind so that it always captures the album currently shown
        // in this holder.
        holder.itemView.setOnClickListener((v) -> onItemToggled(album, holder, v));

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Copies the given items into the adapter's own list, and a null argument just empties it. The
     * current selection is kept as it is.
     */
    public void setData(List<AlbumBean> albumList) {

        this.albumList.clear();
        if (albumList != null) {
            this.albumList.addAll(albumList);
        }

        notifyDataSetChanged();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        FaceImageView image;
        TextView countText;
        TextView videoLength;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.chat_picture_item_img);
            countText = itemView.findViewById(R.id.chat_picture_item_txt);
            videoLength = itemView.findViewById(R.id.video_length);
        }
    }
}
