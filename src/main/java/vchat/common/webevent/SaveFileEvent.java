/*
 * Asks the hosting WebActivity to save the file at the given url and to report back through a
 * JavaScript callback.
 */
package vchat.common.webevent;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.web.event.Event;
import vchat.common.web.view.WebActivity;

public class SaveFileEvent extends Event {

    @Override
    public String handle(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            String url = obj.getString("url");
            // Defaults to loadImageCallback when the page names none; an explicit empty callback
            // skips the save entirely.
            String callback = "loadImageCallback";
            if (obj.has("callback")) {
                callback = obj.getString("callback");
            }

            if (!TextUtils.isEmpty(callback)) {
                FragmentActivity activity = fragment.getActivity();

                if(activity != null && activity instanceof WebActivity) {
                    ((WebActivity) activity).saveFile(url, callback);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
