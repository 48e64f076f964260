/*
 * Builds a notice row by inflating a layout and adding it as this LinearLayout's only child; both
 * constructors do this.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.common.R;

public class NoticeView extends LinearLayout {

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public void initView(Context context){
        // With a null parent, the inflated root's own layout_ attributes are not applied, so
        // addView gives it default LinearLayout parameters instead.
        View view = LayoutInflater.from(context).inflate(R.layout.common_info_notice, null);
        ImageView imageNotice = (ImageView) view.findViewById(R.id.image_notice);
        TextView textNotice = (TextView) view.findViewById(R.id.text_notice);
        TextView btnNotice = (TextView) view.findViewById(R.id.btn_notice);

        addView(view);
    }
}
