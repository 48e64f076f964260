package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in: the chats' own endpoints. A host's auto reply (the text the server answers
 * their chats with while it is on; set in the host centre), which the message box marks.
 */
public final class MessageApi {

    /** Each user's auto reply; none or empty is off. */
    private final Map<Long, String> autoResponses = new ConcurrentHashMap<>();

    MessageApi(Backend backend) {
        backend.route("/xchat.message/messageApi/GetAutoResponseContent", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("content", autoResponses.getOrDefault(call.uid(), ""));
            return data;
        });
    }

    /** The host centre's setting: the user's auto reply, empty to turn it off. */
    public void setAutoResponse(long uid, String content) {
        autoResponses.put(uid, content == null ? "" : content);
    }
}
