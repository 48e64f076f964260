/*
 * Builds a title bar view from a layout and offers setters for its title text and its left and
 * right buttons. The bar is inflated without a parent, so whoever adds it supplies its layout
 * params; WebviewContainer gives it full width and a 49dp height.
 */
package vchat.common.web.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vchat.common.R;

public class WebTitleBarManager {


    LayoutInflater inflater = null;
    Context context;
    ImageView leftIcon, rightIcon;
    RelativeLayout leftLayout,  rightLayout;
    TextView titleView;
    View rootView;

    public WebTitleBarManager(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // With a null root the layout params from the XML root are not applied, so the caller's
        // params decide the bar's size.
        rootView = inflater.inflate(R.layout.common_layout_bar, null);
        LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_bar);
        leftIcon = (ImageView) rootView.findViewById(R.id.icon_left);
        leftLayout = (RelativeLayout) rootView.findViewById(R.id.layout_left);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        rightIcon = (ImageView) rootView.findViewById(R.id.icon_right);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.layout_right);
        rightIcon = (ImageView) rootView.findViewById(R.id.icon_right);
        RelativeLayout rightTwoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_right_two);
        ImageView rightTwoIcon = (ImageView) rootView.findViewById(R.id.icon_right_two);
        titleLayout.setBackgroundResource(R.color.common_white);
    }

    public View getView() {
        return rootView;
    }

    public void setLeftIcon(int resId) {
        // The side layout is made visible whenever an icon is set, whatever its visibility was
        // before.
        leftLayout.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener){
        leftLayout.setOnClickListener(listener);
    }

    public void setRightIcon(int resId) {
        rightLayout.setVisibility(View.VISIBLE);
        // The right icon goes in as a background, unlike the left one set as the image, so it is
        // stretched to the view's bounds.
        rightIcon.setBackgroundResource(resId);
    }

    public void setRightClickListener(View.OnClickListener listener){
        rightLayout.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
