/*
 * Drives the remark-name screen under Robolectric: it starts the activity with an existing name in
 * the "key" extra, then checks the prefilled text, the length counter and the toolbar's right
 * text. It then edits the name and saves. The saved name comes back as the activity's result code
 * and result intent, which the test reads from the shadow after the right text is clicked.
 */
package vchat.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.innotech.deercommon.ui.FaceToolbar;
import com.kevin.core.app.KlCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;

/**
 * A screen on the ForegroundActivity base opens with its layout and title bar, and works as the
 * user uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeRemarkNameActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the core library holds the Robolectric application before any
        // screen is built.
        KlCore.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensWithItsLayoutAndSavesTheTrimmedRemark() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeRemarkNameActivity.class)
                .putExtra("key", "Bob");
        ChangeRemarkNameActivity screen = Robolectric.buildActivity(ChangeRemarkNameActivity.class, intent).setup().get();

        EditText edit = screen.findViewById(R.id.contacts_remark_edit);
        TextView count = screen.findViewById(R.id.contacts_remark_txt_num);
        FaceToolbar toolbar = ((ContactTitleBar) screen.findViewById(R.id.title_bar)).getToolbar();
        assertEquals("Bob", edit.getText().toString());
        // The counter shows the text's length over a limit of 20, so "Bob" gives 3/20.
        assertEquals("3/20", count.getText().toString());
        assertEquals(View.VISIBLE, toolbar.getRightText().getVisibility());

        edit.setText("  Bobby ");
        // The counter counts the raw text with its spaces: "  Bobby " is 8 characters, while the
        // saved value below is trimmed to "Bobby".
        assertEquals("8/20", count.getText().toString());
        toolbar.getRightText().performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Bobby", shadowOf(screen).getResultIntent().getStringExtra("key"));
    }
}
