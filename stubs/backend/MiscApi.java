package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backend stand-in: the local H5 package (zipped at request time from the pages in
 * stubs/backend/h5) and those pages themselves at their web addresses, the monitor-log reports and
 * the uploaded install referrers.
 */
public final class MiscApi {

    /** The folder the H5 package is made from, relative to the project's root. */
    static final File H5_DIR = new File("stubs/backend/h5");
    /** Where the pages of the package are served on the web. */
    private static final String PAGES = "/h5/";

    private final Backend backend;
    /** Monitor-log reports ({log_url, status}) by user id. */
    private final Map<String, List<JsonObject>> monitorLogs = new ConcurrentHashMap<>();
    /** The install referrer each user uploaded. */
    private final Map<String, String> referrers = new ConcurrentHashMap<>();

    MiscApi(Backend backend) {
        this.backend = backend;
        backend.route("/xchat/common/commonApi/GetH5Package", call -> h5Package());
        backend.handle(PAGES, this::servePage);
        backend.route("/xchat/user/userApi/monitorLog", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("log_url", call.required("log_url"));
            report.addProperty("status", call.required("status"));
            monitorLogs.computeIfAbsent(user(call), k -> new ArrayList<>()).add(report);
            return new JsonObject();
        });
        backend.route("/xchat/user/userApi/UploadArgs", call -> {
            referrers.put(user(call), call.required("refer"));
            return new JsonObject();
        });
    }

    private static String user(Backend.Call call) {
        String uid = call.string("uid");
        if (uid == null || uid.isEmpty()) {
            throw new Backend.ApiException(2006, "not logged in");
        }
        return uid;
    }

    /**
     * The package's pages and where to download it; the zip is served under its MD5, so a changed
     * page makes a new package.
     */
    private JsonObject h5Package() {
        byte[] zip = zipPages();
        String md5 = md5(zip);
        JsonObject data = new JsonObject();
        data.addProperty("url", backend.download("/xchat/common/h5package/" + md5 + ".zip", zip));
        data.addProperty("md5", md5);
        data.addProperty("vip", "vip.html");
        data.addProperty("wallet", "wallet.html");
        data.addProperty("recharge", "recharge.html");
        data.addProperty("task_center", "task.html");
        data.addProperty("recommend", "recommend.html");
        data.addProperty("set_cost", "set_cost.html");
        return data;
    }

    /** The web address of one of the package's pages. */
    String page(String name) {
        return "http://" + backend.address().getHostString() + ":" + backend.address().getPort() + PAGES + name;
    }

    private void servePage(HttpExchange exchange) throws IOException {
        File file = new File(H5_DIR, exchange.getRequestURI().getPath().substring(PAGES.length()));
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile() || !H5_DIR.equals(file.getParentFile())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".js")
                ? "application/javascript" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zipPages() {
        File[] files = H5_DIR.listFiles();
        if (files == null || files.length == 0) {
            throw new Backend.ApiException(5001, "no H5 package");
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File file : files) {
                ZipEntry entry = new ZipEntry(file.getName());
                entry.setTime(file.lastModified());
                out.putNextEntry(entry);
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new Backend.ApiException(5001, "H5 package: " + e.getMessage());
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The monitor-log reports the user sent, oldest first. */
    public JsonArray monitorLogs(long uid) {
        JsonArray array = new JsonArray();
        List<JsonObject> reports = monitorLogs.get(String.valueOf(uid));
        if (reports != null) {
            reports.forEach(array::add);
        }
        return array;
    }

    public String referrer(long uid) {
        return referrers.get(String.valueOf(uid));
    }
}
