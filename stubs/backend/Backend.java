package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback with its
 * state in memory. Every endpoint computes its answer from the request and that state. Requests
 * are JSON objects; the app's encryptor sends its fields inside "params" (Base64 of the JSON
 * text, the plain reversible form agreed with the InnoSecureUtils stand-in). Answers use the
 * envelope RestSyncClient parses: {code, data, detail, time}, time in seconds, code 0 = success.
 */
public final class Backend {

    /** One endpoint: returns the envelope's data, or throws ApiException for an error code. */
    public interface Endpoint {
        JsonElement handle(Call call);
    }

    /** An error answer: the envelope carries code and detail. */
    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    /** The parameters of one request. */
    public static final class Call {
        public final String path;
        public final JsonObject params;

        Call(String path, JsonObject params) {
            this.path = path;
            this.params = params;
        }

        public String string(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public String required(String key) {
            String value = string(key);
            if (value == null || value.isEmpty()) {
                throw new ApiException(1001, "missing parameter " + key);
            }
            return value;
        }

        public long number(String key, long fallback) {
            String value = string(key);
            return value == null || value.isEmpty() ? fallback : (long) Double.parseDouble(value);
        }

        /** The user of a request that names them by its "uid" parameter. */
        public long uid() {
            long uid = number("uid", 0);
            if (uid <= 0) {
                throw new ApiException(1001, "not logged in");
            }
            return uid;
        }
    }

    private static Backend running;

    /** Nulls are written: an answer may say a section is absent. */
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** Requests being answered now. */
    private final AtomicInteger inFlight = new AtomicInteger();
    public final AccountApi account = new AccountApi(this);
    public final ContactsApi contacts = new ContactsApi(this);
    public final UploadApi upload = new UploadApi(this);
    public final ConfigApi config = new ConfigApi(this);
    public final VideoApi video = new VideoApi(this, account::profile);
    public final PayApi pay = new PayApi(this);
    final Map<String, byte[]> downloads = new ConcurrentHashMap<>();
    public final MiscApi misc = new MiscApi(this);
    public final VoiceApi voice = new VoiceApi(this, account::profile);
    public final ProfileApi profile = new ProfileApi(this);
    public final DiscoverApi discover = new DiscoverApi(this);
    public final GroupApi group = new GroupApi(this);
    public final LiveApi live = new LiveApi(this, account::profile, pay);
    public final InduceApi induce = new InduceApi(this);
    public final MessageApi message = new MessageApi(this);

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server on loopback at the port of the app's API host (once per process). */
    public static synchronized Backend start(String apiHost) {
        if (running == null) {
            try {
                running = new Backend(java.net.URI.create(apiHost).getPort());
            } catch (IOException e) {
                throw new IllegalStateException("backend cannot listen for " + apiHost, e);
            }
        }
        return running;
    }

    public static synchronized Backend get() {
        return running;
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint routed at path, or null (for a part that adds to another's answer). */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** Hands every request under the path prefix, whatever its method, to the handler. */
    public void handle(String prefix, HttpHandler handler) {
        handlers.put(prefix, handler);
    }

    public InetSocketAddress address() {
        return server.getAddress();
    }

    /** Serves bytes as a file download (GET) at path; returns its full URL. */
    public String download(String path, byte[] body) {
        downloads.put(path, body);
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    /** Whether a request is being answered now. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, HttpHandler> e : handlers.entrySet()) {
            if (path.startsWith(e.getKey())) {
                e.getValue().handle(exchange);
                return;
            }
        }
        byte[] file = downloads.get(path);
        if (file != null && "GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 404, "{}");
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            JsonElement data = endpoint.handle(new Call(path, readParams(exchange.getRequestBody())));
            envelope.addProperty("code", 0);
            envelope.add("data", data == null ? new JsonObject() : data);
            envelope.addProperty("detail", "");
        } catch (ApiException e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("detail", e.getMessage());
        }
        envelope.addProperty("time", System.currentTimeMillis() / 1000);
        reply(exchange, 200, gson.toJson(envelope));
    }

    private static JsonObject readParams(InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JsonObject params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonElement wrapped = params.remove("params");
        if (wrapped != null && wrapped.isJsonPrimitive()) {
            String json = new String(Base64.getDecoder().decode(wrapped.getAsString()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                if (!params.has(e.getKey())) {
                    params.add(e.getKey(), e.getValue());
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
