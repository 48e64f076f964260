/*
 * Grid adapter for local media thumbnails with an ordered multi-selection of up to 12 file paths.
 * onBindViewHolder loads each thumbnail and falls back to the file path. It marks media larger
 * than the configured maximum as invalid. Otherwise it shows the item's 1-based place in
 * selectedPaths and wires the select and item clicks. toggleSelection changes selectedPaths,
 * passes that list to the listener and rebinds every row so all numbers stay current.
 */
package vchat.video.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.imageloader.FaceImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.MediaInfo;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;
import vchat.video.R;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    /**
     * Gets item clicks and every selection change.
     */
    private OnClickListener listener;
    private List<MediaInfo> mediaList = new ArrayList<>();

    /**
     * Read once, when the adapter is built; the max dimensions are taken from it on each bind.
     */
    private ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
    /**
     * File paths in the order they were selected; that order gives the numbers shown on the items.
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * A path already present is removed. Otherwise it is added only while fewer than 12 are
     * selected; at 12 a toast appears and nothing changes. Every row is rebound because a removal
     * shifts later numbers: with A, B and C showing 1, 2 and 3, removing A makes B 1 and C 2.
     */
    private void toggleSelection(MediaInfo info, View v) {
        if (selectedPaths.contains(info.filePath)) {
            selectedPaths.remove(info.filePath);
            if (listener != null) {
                listener.onSelectionChanged(selectedPaths);
            }
            notifyDataSetChanged();
        } else {
            if (selectedPaths.size() >= 12) {
                Toast.makeText(v.getContext(), R.string.image_count_max_invalid, Toast.LENGTH_SHORT)
                    .show();
            } else {
                selectedPaths.add(info.filePath);
                if (listener != null) {
                    // The listener is handed the adapter's own list, not a separate one.
                    listener.onSelectionChanged(selectedPaths);
                }
                notifyDataSetChanged();
            }
        }
    }

    private void onItemClick(MediaInfo info, View v) {
        listener.onMediaClick(info);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaInfo mediaInfo = mediaList.get(position);

        File file = new File(mediaInfo.thumbPath);
        String path;
        // An empty thumbPath or a thumbnail file that no longer exists falls back to loading the
        // full file.
        if (mediaInfo.thumbPath.isEmpty() || !file.exists()) {
            path = mediaInfo.filePath;
        } else {
            path = mediaInfo.thumbPath;
        }
        holder.thumbnail.setPlaceholderImage(R.drawable.common_default_background);
        holder.thumbnail.loadImage(path);

        int maxWidth = this.configInfo.commonConfig.imageMaxWidth;
        int maxHeight = this.configInfo.commonConfig.imageMaxHeight;

        // Media larger than the configured maximum is marked invalid and gets no click handlers;
        // on a recycled holder the handlers and selection number from an earlier item are cleared.
        if (mediaInfo.width > maxWidth || mediaInfo.height > maxHeight) {
            holder.invalidView.setVisibility(View.VISIBLE);
            holder.selectView.setBackgroundResource(R.drawable.image_select_normal);
            holder.selectView.setText("");
            holder.selectLayout.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.invalidView.setVisibility(View.GONE);

            int index = -1;
            // Leaves index at -1 when the path is not selected; the label shown is index + 1.
            for (int i = 0; i < this.selectedPaths.size(); i ++) {
                if (this.selectedPaths.get(i).equals(mediaInfo.filePath)) {
                    index = i;
                }
            }

            if (index >= 0) {
                holder.selectView.setBackgroundResource(R.drawable.image_select);
                holder.selectView.setText(""+(index + 1));
            } else {
                holder.selectView.setBackgroundResource(R.drawable.image_select_normal);
                holder.selectView.setText("");
            }

            // The lambdas capture this bind's mediaInfo; rebinding the holder replaces them.
            holder.selectLayout.setOnClickListener(v -> toggleSelection(mediaInfo, v));

            holder.itemView.setOnClickListener(v -> onItemClick(mediaInfo, v));
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_picture, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public interface OnClickListener {
        void onMediaClick(MediaInfo info);

        void onSelectionChanged(List<String> selectedPaths);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final FaceImageView thumbnail;
        final TextView selectView;
        final FrameLayout selectLayout;

        final ImageView invalidView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            TextView videoDuration = itemView.findViewById(R.id.video_duration);
            selectView = itemView.findViewById(R.id.picture_select);
            selectLayout = itemView.findViewById(R.id.picture_select_layout);
            invalidView = itemView.findViewById(R.id.media_invalid);

            // Each item is a square whose side is the screen width minus four media_margin gaps,
            // divided by three. For example, width 1080 and margin 12 give (1080 - 48) / 3 = 344.
            int displayWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            int width = displayWidth - itemView.getResources()
                .getDimensionPixelOffset(R.dimen.media_margin) * 4;
            params.width = width / 3;
            params.height = params.width;
            itemView.setLayoutParams(params);
        }
    }
}
