/*
 * A RelativeLayout that inflates the layout_first_charge layout into itself, binds its views, and
 * starts the animated image from a mipmap resource. Both constructors take attributes, so it is
 * built from XML, and each one routes to the same initView.
 */
package vchat.faceme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kevin.core.imageloader.FaceImageView;

import vchat.faceme.R;
import vchat.faceme.R2;

public class ItemChargeBtn extends RelativeLayout{
    @BindView(R2.id.firstpay_gif)
    FaceImageView faceImageView;
    @BindView(R2.id.time)
    TextView time;

    public ItemChargeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ItemChargeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View.inflate(context, R.layout.layout_first_charge, this);
        // Binding must follow the inflate, because the bound views exist only once the layout has
        // been added to this view.
        ButterKnife.bind(this);
        // Auto-play is set before the resource is loaded.
        faceImageView.setAutoPlay(true);
        faceImageView.loadRes(R.mipmap.firstpay_diamond);
    }

}
