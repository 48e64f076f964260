package vchat.common.widget.mediagallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a media gallery: one page per picture or video.
 */
public class MediaGalleryViewPager extends ViewPager {

    public MediaGalleryViewPager(Context context) {
        super(context);
    }

    public MediaGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
