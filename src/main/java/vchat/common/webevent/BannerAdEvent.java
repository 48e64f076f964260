/*
 * Opens or closes a banner ad in the hosting WebActivity from a JSON request sent by the page.
 * Action 0 reads a placement from a nested JSON string and asks the activity to open a banner
 * there. Action 1 closes the banner with the given adId, and other actions do nothing.
 */
package vchat.common.webevent;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.entity.AdPosition;
import vchat.common.web.event.Event;
import vchat.common.web.view.WebActivity;

public class BannerAdEvent extends Event {

    @Override
    public String handle(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            int action = obj.getInt("action");
            if (action == 0) {
                // The placement arrives as a JSON string inside the outer object, so it is parsed
                // a second time; an empty string skips opening.
                String config = obj.getString("params");
                if (!TextUtils.isEmpty(config)) {
                    JSONObject cfgJson = new JSONObject(config);

                    int id = cfgJson.getInt("id");
                    double x = cfgJson.getDouble("x");
                    double y = cfgJson.getDouble("y");
                    double width = cfgJson.getDouble("width");
                    double height = cfgJson.getDouble("height");
                    double radiusValue = 0;
                    if (cfgJson.has("radius")) {
                        // getInt truncates a fractional radius, so 8.7 becomes 8; a missing radius
                        // stays 0.
                        radiusValue = cfgJson.getInt("radius");
                    }

                    FragmentActivity activity = fragment.getActivity();

                    // A detached fragment, or a host other than WebActivity, makes the request a
                    // no-op.
                    if (activity != null && activity instanceof WebActivity) {

                        AdPosition position = new AdPosition(id, x, y, width, height, radiusValue);

                        ((WebActivity) activity).openBanner(position);
                    }
                }
            } else if (action == 1) {
                int id = obj.getInt("adId");

                FragmentActivity activity = fragment.getActivity();

                if (activity != null && activity instanceof WebActivity) {
                    ((WebActivity) activity).closeBanner(id);
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }
}
