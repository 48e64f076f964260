package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in: uploads. getUploadToken hands out a token for one object in the stand-in's
 * own object store, which answers the OSS SDK's PUT of that object (path style, as the SDK sends
 * it to an IP endpoint) and serves it back by GET.
 */
public final class UploadApi {
    static final String BUCKET = "oss";

    private final SecureRandom random = new SecureRandom();
    /** Stored objects by key. */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    UploadApi(Backend backend) {
        backend.route("/xchat/upload/uploadApi/getUploadToken", call -> {
            String type = call.required("file_type");
            String folder = call.string("oss_type") == null ? "log" : call.string("oss_type");
            JsonObject token = new JsonObject();
            token.addProperty("access_key", hex(8));
            token.addProperty("access_secret", hex(16));
            token.addProperty("security_token", hex(16));
            token.addProperty("file_name", folder + "/" + hex(16) + "." + type);
            // With its scheme: the SDK's default, https, is refused for an IP endpoint.
            token.addProperty("endpoint", "http://127.0.0.1:" + backend.address().getPort());
            token.addProperty("bucket_name", BUCKET);
            token.addProperty("expiration", System.currentTimeMillis() / 1000 + 3600);
            return token;
        });
        backend.handle("/" + BUCKET + "/", this::serveObject);
    }

    /** What was uploaded under the key, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    private void serveObject(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(BUCKET.length() + 2);
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            objects.put(key, body);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", hex(12));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(key)) {
            byte[] body = objects.get(key);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(body)) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
