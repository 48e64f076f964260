package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Backend stand-in: the user's own profile pictures. UploadAvatar takes a picture as Base64 text,
 * keeps it for the user who sent it and serves it back by GET at the url it answers.
 */
public final class ProfileApi {

    private final AtomicLong nextAvatar = new AtomicLong(1);
    /** Stored avatars by their path. */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    ProfileApi(Backend backend) {
        backend.route("/xchat/upload/uploadApi/UploadAvatar", call -> {
            long user = backend.account.userOf(call);
            String name = call.required("file_name");
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(call.required("file_base"));
            } catch (IllegalArgumentException e) {
                throw new Backend.ApiException(1001, "file_base is not Base64");
            }
            if (picture.length == 0) {
                throw new Backend.ApiException(1001, "empty picture");
            }
            String path = "avatar/" + user + "/" + nextAvatar.getAndIncrement() + "-" + name;
            avatars.put(path, picture);
            JsonObject answer = new JsonObject();
            answer.addProperty("path", path);
            answer.addProperty("url", backend.download("/xchat/upload/" + path, picture));
            return answer;
        });
    }

    /** The avatar stored under the path, or null. */
    public byte[] avatar(String path) {
        return avatars.get(path);
    }
}
