/*
 * Lays out the room's seats as a vertical grid of four columns, with one RoomSeatView per
 * SeatInfo, and passes taps to an ISeatPanel listener. setSeatInfo gives the list to the adapter.
 * After that, refreshSeat, notifySeatChanged and refreshAll rebind one seat or all of them, and
 * each rebind runs convert. convert sets the seat number before the seat data and starts any
 * pending gift animation. It then clears the user's play flag, so later rebinds do not replay the
 * animation.
 */
package vchat.faceme.message.widget.room;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.utils.LogUtil;

import java.util.List;

import vchat.common.voice.SeatInfo;
import vchat.faceme.message.R;

public class SeatPanelView extends ConstraintLayout {


    RecyclerView recyclerView;
    Adapter adapter;
    /**
     * May be null. Each click handler checks for null, so taps are ignored until
     * setSeatPanelListener is called.
     */
    ISeatPanel listener;

    public SeatPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SeatPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_seatpanel, this);
        recyclerView = root.findViewById(R.id.recycler_view);
        initLayoutManager();
        adapter = new Adapter(R.layout.item_seat);
        recyclerView.setAdapter(adapter);
        // A changed seat is redrawn in its own view, so what another seat's view shows stays there.
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onSeatClick(view, position);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onSeatChildClick(view, position);
                }
            }
        });
    }

    /**
     * -1 stands for every seat and rebinds the whole list. Any other value rebinds only the seat
     * at that adapter position.
     */
    public void refreshSeat(int pos) {
        if (pos != -1) {
            adapter.notifyItemChanged(pos);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void initLayoutManager() {
        // Four columns means that, for example, eight seats form two rows of four.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void notifySeatChanged(int index) {
        adapter.notifyItemChanged(index);
    }

    public void refreshAll() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's list and rebinds every seat.
     */
    public void setSeatInfo(List<SeatInfo> seatInfoList) {
        adapter.setNewData(seatInfoList);
    }

    public void setSeatPanelListener(ISeatPanel listener) {
        this.listener = listener;
    }

    class Adapter extends BaseQuickAdapter<SeatInfo, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SeatInfo item) {
            RoomSeatView seatView = helper.getView(R.id.seat);
            // Adapter position 0 becomes the label 1, so seat numbers count from one.
            seatView.setPosition(helper.getAdapterPosition() + 1);
            seatView.setSeatInfo(item);
            // Registering these ids sends taps on the photo, the mic icon and the score to
            // onItemChildClick rather than onItemClick.
            helper.addOnClickListener(R.id.seat_photo);
            helper.addOnClickListener(R.id.micro_logo);
            helper.addOnClickListener(R.id.seat_coin_new);
            if (item.getUser() != null && item.getUser().isPlayAnimation()) {
                LogUtil.info("devtag_anmation", "url==" + item.getUser().getAnimationUrl());
                seatView.playGiftAnimation(item.getUser().getAnimationUrl(), item.getUser().getResultImageUrl());
                // The flag is cleared after the animation starts, so a rebind for another reason,
                // such as a score change, does not play the gift again.
                item.getUser().setPlayAnimation(false);
            }
        }
    }

    public interface ISeatPanel {

        void onSeatClick(View view, int position);

        void onSeatChildClick(View view, int position);

    }

    /**
     * Puts the same spacing on all four sides of each item, so neighbours end up 2×spacing apart
     * and edge items spacing from the edge. Example: a spacing of 8 px gives 16 px between seats.
     * spacing starts at 0, so the offsets are zero until it is assigned.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
