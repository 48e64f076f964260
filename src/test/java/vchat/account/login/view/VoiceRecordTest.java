/*
 * Runs the voice chat-tag flow end to end under Robolectric. A web page's JavaScript bridge call
 * opens the recorder, two taps record about two seconds from a tone fed to the shadowed
 * microphone, and the completion tap uploads it. The test then checks three things: the user
 * record kept by the fake backend, the bytes of the uploaded object and the in-app user info.
 * setUp starts the backend and a fresh process and feeds the tone. tearDown clears the shadow
 * audio source.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.charset.StandardCharsets;

import backend.Backend;
import vchat.account.R;
import vchat.common.greendao.user.UserChatTag;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.web.PCWebInterface;
import vchat.common.web.view.WebActivity;
import vchat.faceme.Screens;
import vchat.faceme.service.ConfigAppStartService;

/**
 * A page sends the user to record a voice line for their chat tag: the recording is uploaded and
 * saved as the user's chat tag on the server and in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The backend listens at the app's own configured API host, so the app's requests reach it
        // unchanged.
        backend = Backend.start(app.getString(R.string.api_host));
        Screens.newProcess();
        // Gives the shadowed microphone audio to capture; without it the recorder would have
        // nothing to upload.
        Screens.speakAToneIntoTheMicrophone();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aPageOpensTheRecorderWhichUploadsTheUsersChatTag() throws Exception {
        Screens.logIn(backend, "870000401", "Lina", 2);
        // Runs the start service once, as the app does at launch, then waits until its config
        // carries chatTags before the flow goes on.
        Robolectric.buildIntentService(ConfigAppStartService.class, new Intent(app, ConfigAppStartService.class))
                .create().startCommand(0, 1);
        Screens.waitFor("the config", () -> ConfigManager.getInstance().getConfigInfo().chatTags != null);
        // Granted up front so that opening the recorder does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(start, "https://h5.example/task.html", "Tasks", false);
        WebActivity web = Screens.open(shadowOf(app).getNextStartedActivity());
        // The page's bridge is registered under the name "qchat". Calling callNative on it does
        // what the page's script would do.
        PCWebInterface bridge = (PCWebInterface) shadowOf(web.getWebDelegate().getWebView()).getJavascriptInterface("qchat");

        // Action 5 is the request that the next assertion expects to open VoiceRecordActivity.
        bridge.callNative("{\"action\":5}");
        Intent opened = Screens.nextStarted();
        assertEquals(VoiceRecordActivity.class.getName(), opened.getComponent().getClassName());
        VoiceRecordActivity screen = Screens.open(opened);
        TextView seconds = screen.findViewById(R.id.tv_second);
        // The first tap on the record button starts recording. The second tap, once the seconds
        // label reads "2s", stops it and shows the complete button.
        Screens.tap(screen.findViewById(R.id.iv_record));
        Screens.waitFor("two seconds of voice", () -> seconds.getText().toString().startsWith("2s"));
        Screens.tap(screen.findViewById(R.id.iv_record));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_complete).getVisibility());
        Screens.tap(screen.findViewById(R.id.tv_complete));
        // The screen finishes only after the tag is saved, so waiting on isFinishing orders the
        // backend checks after the upload.
        Screens.waitFor("the tag to be saved", screen::isFinishing);

        long uid = UserManager.getInstance().getUserInfo().userId;
        JsonObject saved = backend.account.user(uid).getAsJsonArray("chat_tags").get(0).getAsJsonObject();
        assertEquals(1, saved.get("tag_id").getAsInt());
        // At least 2, because recording ran until the label showed two seconds.
        assertTrue(saved.get("duration").getAsInt() >= 2);
        String url = saved.get("sound").getAsString();
        // The fake upload store keys objects from "default/" on, so the URL's prefix before it is
        // cut away.
        byte[] sound = backend.upload.object(url.substring(url.indexOf("default/")));
        // The first four bytes "RIFF" mark a RIFF (WAV) container.
        assertEquals("RIFF", new String(sound, 0, 4, StandardCharsets.US_ASCII));
        // Counts 32000 bytes per second of audio, so two seconds must exceed 64000 bytes.
        assertTrue(sound.length > 2 * 32000);
        UserChatTag mine = UserManager.getInstance().getUserInfo().userChatTags[0];
        assertEquals(url, mine.getSound());
        // RESULT_OK is what the recorder hands back to its caller after a saved tag.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
