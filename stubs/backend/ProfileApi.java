package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Backend stand-in: the user's own profile pictures. UploadAvatar takes a picture as Base64 text,
 * keeps it for the user who sent it and serves it back by GET at the url it answers.
 * Invites: each user has an invite code, carried by their invite link; a user may enter one code
 * of another user once, which credits its owner one reward; the link's page sends the browser on to
 * the app's invite link with the code; while invites earned something, the
 * invite names the newest host as a callee, with a video of theirs. Deleting an account forgets the user
 * and their sessions.
 */
public final class ProfileApi {

    private final AtomicLong nextAvatar = new AtomicLong(1);
    /** Stored avatars by their path. */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    /** What one accepted invite credits its code's owner. */
    public static final double INVITE_REWARD = 1.0;
    static final int CODE_BAD_INVITE = 2101;
    /** Where the invite link leads: a page that hands on to the app. */
    private static final String INVITE_PAGE = "/xchat/invite";
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SecureRandom random = new SecureRandom();
    /** Each user's invite code, and the owner of each code. */
    private final Map<Long, String> inviteCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeOwners = new ConcurrentHashMap<>();
    /** Who invited each user that entered a code. */
    private final Map<Long, Long> invitedBy = new ConcurrentHashMap<>();
    private final Backend backend;

    ProfileApi(Backend backend) {
        this.backend = backend;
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
        backend.route("/xchat/user/userApi/getInviteInfo", call -> invite(backend.account.userOf(call)));
        backend.handle(INVITE_PAGE, this::serveInvitePage);
        backend.route("/xchat/user/userApi/submitInviteCode", call -> {
            long user = backend.account.userOf(call);
            Long owner = codeOwners.get(call.required("invite_code").trim());
            synchronized (this) {
                if (owner == null || backend.account.user(owner) == null) {
                    throw new Backend.ApiException(CODE_BAD_INVITE, "no such invite code");
                }
                if (owner == user) {
                    throw new Backend.ApiException(CODE_BAD_INVITE, "this is your own invite code");
                }
                if (invitedBy.containsKey(user)) {
                    throw new Backend.ApiException(CODE_BAD_INVITE, "you have entered an invite code already");
                }
                invitedBy.put(user, owner);
            }
            return invite(user);
        });
        backend.route("/xchat/user/userApi/deleteAccount", call -> {
            long user = backend.account.userOf(call);
            synchronized (this) {
                String code = inviteCodes.remove(user);
                if (code != null) {
                    codeOwners.remove(code);
                }
            }
            backend.account.delete(user);
            return new JsonObject();
        });
    }

    /** The user's invite: their link with their code, who invited them and what invites earned them. */
    private JsonObject invite(long user) {
        JsonObject answer = new JsonObject();
        Long inviter = invitedBy.get(user);
        answer.add("inviter", inviter == null || backend.account.user(inviter) == null ? null : backend.account.profile(inviter));
        InetSocketAddress address = backend.address();
        answer.addProperty("h5_url", "http://" + address.getHostString() + ":" + address.getPort()
                + INVITE_PAGE + "?from=invite&invite_code=" + inviteCode(user));
        answer.addProperty("balance", inviteBalance(user));
        // While invites earned something, they buy a call to the newest host, with the host's video.
        List<JsonObject> hosts = inviteBalance(user) > 0 ? backend.discover.hosts(user) : Collections.emptyList();
        if (!hosts.isEmpty()) {
            answer.add("callee", hosts.get(0));
            answer.addProperty("video_url", backend.download("/xchat/video/invite/"
                    + hosts.get(0).get("user_id").getAsLong() + ".mp4", hostVideo()));
        }
        return answer;
    }

    /** The invite link's page: it hands the browser the app's link (its manifest's main page) with the query's invite. */
    private void serveInvitePage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (!INVITE_PAGE.equals(exchange.getRequestURI().getPath()) || query == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Location", "mimo://com.mimo.likee.chat/mainpage?" + query);
            exchange.sendResponseHeaders(302, -1);
        }
        exchange.close();
    }

    /** A host's video: the plain placeholder clip the app ships (a made one, not a recording). */
    private static byte[] hostVideo() {
        try {
            return Files.readAllBytes(Paths.get("src/main/assets/new_login.mp4"));
        } catch (IOException e) {
            throw new Backend.ApiException(1004, "no host video");
        }
    }

    /** The user's invite code, made when first asked for. */
    public synchronized String inviteCode(long user) {
        String code = inviteCodes.get(user);
        while (code == null) {
            StringBuilder made = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                made.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            if (!codeOwners.containsKey(made.toString())) {
                code = made.toString();
                inviteCodes.put(user, code);
                codeOwners.put(code, user);
            }
        }
        return code;
    }

    /** What the user's accepted invites earned them. */
    public double inviteBalance(long user) {
        return invitedBy.values().stream().filter(owner -> owner == user).count() * INVITE_REWARD;
    }

    /** The address the avatar stored under the path is served at, or null. */
    public String address(String path) {
        byte[] picture = avatars.get(path);
        return picture == null ? null : backend.download("/xchat/upload/" + path, picture);
    }

    /** The avatar stored under the path, or null. */
    public byte[] avatar(String path) {
        return avatars.get(path);
    }
}
