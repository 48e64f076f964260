package backend;

import com.google.gson.JsonObject;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Backend stand-in: uploads. getUploadToken hands out a token for one object in the stand-in's
 * object store, whose endpoint is a host name this machine doesn't resolve (a resolvable one is
 * taken for an IP here, and the OSS SDK wants an IP endpoint with its scheme, which the app's
 * address for the object, http://bucket.endpoint/key, can't carry). This machine reaches that
 * host through its proxy, the store: the SDK puts the object over https through a tunnel, the
 * address gets it back over http. The store's certificate is made (keytool) when the first token
 * is asked for, and this machine trusts it.
 */
public final class UploadApi {
    private static final String BUCKET = "oss";
    private static final String HOST = "store.invalid";

    private final SecureRandom random = new SecureRandom();
    /** Stored objects by key. */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private ServerSocket store;
    private SSLContext tls;

    UploadApi(Backend backend) {
        backend.route("/xchat/upload/uploadApi/getUploadToken", call -> {
            String type = call.required("file_type");
            String folder = call.string("oss_type") == null ? "log" : call.string("oss_type");
            JsonObject token = new JsonObject();
            token.addProperty("access_key", hex(8));
            token.addProperty("access_secret", hex(16));
            token.addProperty("security_token", hex(16));
            token.addProperty("file_name", folder + "/" + hex(16) + "." + type);
            token.addProperty("endpoint", HOST + ":" + storePort());
            token.addProperty("bucket_name", BUCKET);
            token.addProperty("expiration", System.currentTimeMillis() / 1000 + 3600);
            return token;
        });
    }

    /** The address the store serves the object under the key at (the app's form), or null when it holds none. */
    public String address(String key) {
        return objects.containsKey(key) ? "http://" + BUCKET + "." + HOST + ":" + storePort() + "/" + key : null;
    }

    /** What was uploaded under the key, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    /** The store's port, opened with its certificate, as this machine's proxy the first time. */
    private synchronized int storePort() {
        if (store == null) {
            try {
                tls = certify();
                store = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("the object store cannot start", e);
            }
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", InetAddress.getLoopbackAddress().getHostName());
                System.setProperty(scheme + ".proxyPort", String.valueOf(store.getLocalPort()));
            }
            Thread accept = new Thread(this::accept, "object-store");
            accept.setDaemon(true);
            accept.start();
        }
        return store.getLocalPort();
    }

    /**
     * The store's TLS with a new certificate for its host, which this machine then trusts; the
     * machine checks a certificate's names as Android's default does (the JDK's refuses every name).
     */
    private SSLContext certify() throws IOException, GeneralSecurityException, InterruptedException {
        File keys = Files.createTempDirectory("store").resolve("store.p12").toFile();
        String password = hex(8);
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", password,
                "-alias", "store", "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-validity", "7").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        return context;
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = store.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request (in a tunnel's TLS for CONNECT), then the connection is closed. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            String[] request = readHead(s.getInputStream());
            if ("CONNECT".equals(request[0])) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                try (SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(s, HOST, s.getPort(), true)) {
                    tunnel.setUseClientMode(false);
                    String[] inner = readHead(tunnel.getInputStream());
                    answer(inner, tunnel.getInputStream(), tunnel.getOutputStream());
                }
            } else {
                answer(request, s.getInputStream(), s.getOutputStream());
            }
        } catch (IOException e) {
            // The client went away.
        }
    }

    /** The request line's method and target, and the body's length, read up to the body. */
    private static String[] readHead(InputStream in) throws IOException {
        String[] line = line(in).split(" ");
        if (line.length < 2) {
            throw new EOFException("closed before a request");
        }
        String length = "0";
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = header.substring("content-length:".length()).trim();
            }
        }
        return new String[]{line[0], line[1], length};
    }

    private void answer(String[] request, InputStream in, OutputStream out) throws IOException {
        byte[] body = in.readNBytes(Integer.parseInt(request[2]));
        String key = URI.create(request[1]).getPath().substring(1);
        if ("PUT".equals(request[0])) {
            objects.put(key, body);
            reply(out, "200 OK", "ETag: \"" + md5(body) + "\"\r\nx-oss-request-id: " + hex(12) + "\r\n", new byte[0]);
        } else if ("GET".equals(request[0]) && objects.containsKey(key)) {
            reply(out, "200 OK", "", objects.get(key));
        } else {
            reply(out, "404 Not Found", "", new byte[0]);
        }
    }

    private static void reply(OutputStream out, String status, String headers, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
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
