/*
 * Inflates a banner layout into this RelativeLayout and loads pictures into its one image view.
 * Every constructor ends in initView, so bannerImage is set before setBanner or setImageUrl can
 * run.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.kevin.core.imageloader.FaceImageView;

import vchat.contacts.R;

public class BannerView extends RelativeLayout {


    FaceImageView bannerImage;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        bannerImage = rootView.findViewById(R.id.banner_image);
    }

    /**
     * Unlike setImageUrl, this sets the placeholder before starting the load; setImageUrl leaves
     * the placeholder as it was.
     */
    public void setBanner(@DrawableRes int defaultPlaceHolder, String url) {
        bannerImage.setPlaceholder(defaultPlaceHolder);
        bannerImage.loadUrl(url);
    }


    public void setImageUrl(String url) {
        bannerImage.loadUrl(url);
    }
}
