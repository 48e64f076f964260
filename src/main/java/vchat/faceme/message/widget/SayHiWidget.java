/*
 * Frame that shows one 160dp square image, centred, with the say-hi drawable as its background,
 * and consumes every touch that reaches it.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.utils.DensityUtil;

import vchat.faceme.message.R;

public class SayHiWidget extends FrameLayout {

    ImageView imageView;

    int size;


    /**
     * Both XML constructors call initView, so the image is added exactly once whichever one
     * inflation uses.
     */
    public SayHiWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        imageView = new ImageView(context);
        imageView.setBackgroundResource(R.mipmap.conversation_say_hi_anim);
        size = DensityUtil.dp2px(context, 160);
        DensityUtil.dp2px(getContext(), 40);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        addView(imageView, layoutParams);

    }

    public void setSayhelloAnimationListener(ISayhelloAnimation listener){

    }

    public interface ISayhelloAnimation{

    }

    /**
     * Returning true claims every touch event, so the whole gesture stays with this widget and its
     * parent stops offering it to the views behind.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public SayHiWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
