/*
 * Checks the text-sharing helpers through the intents they start on a plain Robolectric activity.
 * The first test reads the chooser started for a result and the send intent wrapped inside it. The
 * second registers only the system chooser as an installed activity and turns on activity
 * checking, so a share aimed at WhatsApp cannot resolve and has to reach the chooser.
 */
package vchat.common.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sharing text: a chooser over ACTION_SEND carrying the text; without WhatsApp its share goes to
 * the chooser too.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void shareBuildsTheChooserWithTheText() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // Arguments are the link, the code, the title and the request code that must come back on
        // the started intent.
        ShareHelper.shareTextForResult(page, "https://s.example/x1", "CODE42", "Join me", 10001);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Join me \r\nhttps://s.example/x1\r\nCODE42", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutWhatsAppTheShareGoesToTheChooser() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Only installed apps can be started: the system's chooser is, WhatsApp is not.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // The chooser is given both an activity entry and an ACTION_CHOOSER filter with the
        // DEFAULT category, since an implicit start resolves only through a matching filter.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter chooses = new IntentFilter(Intent.ACTION_CHOOSER);
        chooses.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(chooser, chooses);
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // which is how WhatsApp being absent is simulated.
        shadowOf(page.getApplication()).checkActivities(true);

        ShareHelper.shareImageToWhatsApp(page, "Invite", "Join me \r\nhttps://s.example/x1", null, true);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text passes through to the chooser's inner send intent unchanged.
        assertEquals("Join me \r\nhttps://s.example/x1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
