/*
 * Shows a popup holding a vertical list of PopupBean rows and reports the tapped row's position to
 * an IRoomPopup listener. The constructor inflates the layout, hides the arrow when asked, and
 * binds the adapter to the given list. showAtView then sizes the popup to its content and places
 * it centred under an anchor view. Each row shows its text and an optional image taken from a URL
 * or a resource id, with a divider under every row except the last.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.DensityUtil;

import java.util.List;

import vchat.common.entity.PopupBean;
import vchat.faceme.message.R;

public class RoomPopupWindow extends PopupWindow {

    /**
     * Kept for the dp conversion of the vertical gap in showAtView.
     */
    Context context;

    RecyclerView recyclerView;

    IRoomPopup popupListener;

    AppCompatImageView arrowView;

    Adapter adapter;

    List<PopupBean> items;

    public RoomPopupWindow(Context context, List<PopupBean> items, boolean showArrow){
        // items is assigned before initView because the adapter is built over this list there; in
        // the other order the adapter would be created before the list is set.
        this.items = items;
       this.context = context;
       initView(context, showArrow);
    }


    public interface IRoomPopup{
        void onPopupItemClick(int position);
    }

    private void initView(Context context, boolean showArrow){
        View view = LayoutInflater.from(context).inflate(R.layout.message_popupwindow,null);
        setContentView(view);
        arrowView = view.findViewById(R.id.arraw);
        recyclerView = view.findViewById(R.id.rv);

        // With showArrow false the arrow takes no space at all, so the list sits at the top of
        // the popup.
        if(!showArrow){
            arrowView.setVisibility(View.GONE);
        }

        adapter = new Adapter(R.layout.item_roompop, items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps made before setPopupListener is called are dropped; the position indexes
                // into items.
                if(popupListener != null){
                    popupListener.onPopupItemClick(position);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

    }


    public void setPopupListener(IRoomPopup listener){
        popupListener = listener;
    }


    public void  showAtView(View view){
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        view.getLocationInWindow(location);


        // Constraining the list's start and end to popup_root centres it horizontally in the
        // popup; the cast requires the list's parent in message_popupwindow to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        params.endToEnd = R.id.popup_root;
        params.startToStart = R.id.popup_root;
        recyclerView.setLayoutParams(params);
        // x centres the popup on the anchor and y puts it 20dp below the anchor's bottom, in
        // window coordinates. For example, an anchor at x 100 with width 40 and content width 120
        // gives 100 + 20 - 60 = 60. An anchor top of 300 with height 40, and 20dp being 40px at
        // density 2, gives y 380.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] + SizeUtils.getMeasuredWidth(view) / 2 - SizeUtils.getMeasuredWidth(getContentView()) /2 , location[1] + view.getHeight() + DensityUtil.dp2px(context,20));
    }



   class Adapter extends BaseQuickAdapter<PopupBean, BaseViewHolder>{

       public Adapter(int layoutResId, @Nullable List<PopupBean> data) {
           super(layoutResId, data);
       }

       @Override
       protected void convert(BaseViewHolder helper, PopupBean item) {
           FaceImageView imageView = helper.getView(R.id.pop_image);
           AppCompatTextView textView = helper.getView(R.id.pop_text);
           RelativeLayout contentLayout = helper.getView(R.id.content_layout);
           View lineView = helper.getView(R.id.pop_line);
           // Rows are recycled, so both branches set the image visibility and the centring rule.
           // addRule with 0 clears the CENTER_IN_PARENT that a text-only row left behind.
           if((TextUtils.isEmpty(item.getImageUrl()) && item.getImgRes() == 0)){
               imageView.setVisibility(View.GONE);
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
               params.addRule(RelativeLayout.CENTER_IN_PARENT);
               contentLayout.setLayoutParams(params);
           }else{
               imageView.setVisibility(View.VISIBLE);
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
               params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
               contentLayout.setLayoutParams(params);
               // When both are set, the URL wins over the resource id.
               if (!TextUtils.isEmpty(item.getImageUrl())) {
                   imageView.prepareLoad();
                   imageView.loadUrl(item.getImageUrl());
               } else {
                   imageView.prepareLoad();
                   imageView.loadResource(item.getImgRes());
               }
           }
           textView.setText(item.getText());
           // The divider shows on every row except the last one of getData().
           if(helper.getAdapterPosition() == getData().size() - 1){
               lineView.setVisibility(View.GONE);
           }else{
               lineView.setVisibility(View.VISIBLE);
           }
       }
   }

}
