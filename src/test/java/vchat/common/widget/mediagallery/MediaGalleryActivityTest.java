/*
 * Tests MediaGalleryActivity, opened through its start method with three pictures at index 1. The
 * test reads the ViewPager's adapter and current item. shownPicture asks the adapter for the
 * fragment at the current position and checks its arguments and its view.
 */
package vchat.common.widget.mediagallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import vchat.common.R;
import vchat.common.entity.MediaGalleryInfo;

/**
 * A set of pictures opened full screen at one of them, then paged through.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaGalleryActivityTest {

    @Test
    public void galleryOpensAtTheChosenPictureAndPagesOn() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<MediaGalleryInfo> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The URLs differ by index, so each page can be told apart by the picture it was
            // given.
            pictures.add(new MediaGalleryInfo("", "https://img.example/p" + i + ".jpg", 0));
        }
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        MediaGalleryActivity.start(profile, pictures, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MediaGalleryActivity gallery = Robolectric.buildActivity(MediaGalleryActivity.class, intent)
                .setup().visible().get();
        ViewPager pager = gallery.findViewById(R.id.viewpager);

        assertEquals(3, pager.getAdapter().getCount());
        // The gallery opens at index 1, the middle of the three pictures.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("https://img.example/p1.jpg", shownPicture(pager));

        // Going from 1 to 2 and then to 0 covers paging both ways; idling lets the pager finish
        // each change.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://img.example/p2.jpg", shownPicture(pager));

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://img.example/p0.jpg", shownPicture(pager));
    }

    /** The picture of the page on screen, as its page was given it. */
    private static String shownPicture(ViewPager pager) {
        // The adapter is asked for the fragment at the current item, and the test expects an
        // MGPicFragment that has already been given its arguments.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(page instanceof MGPicFragment);
        MediaGalleryInfo info = page.getArguments().getParcelable("media_gallery_info");
        // Opened from outside the gallery view, so each page is the zoomable viewer.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.face_photo_view).getVisibility());
        // The thumbnail is expected to hold the URL given as the second constructor argument.
        return info.getThumbnail();
    }
}
