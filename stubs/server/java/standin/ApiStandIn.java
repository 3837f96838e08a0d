// Stand-in for the backend API: a small HTTP server on 127.0.0.1:8765 keeping its data in memory, seeded from stubs/server/seed*.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiStandIn {
    public static final int PORT = 8765;
    /** The address the app reaches the stand-in at (R.string.ws_host_url). */
    static final String HOST = "http://127.0.0.1:" + PORT + "/";

    static final Map<String, Api> ROUTES = new HashMap<>();
    /** Uploaded images, by their path under files/ (e.g. "user-images/driver-7-1.png"). */
    static final Map<String, byte[]> UPLOADS = new HashMap<>();

    private static final JSONObject STATE = new JSONObject();
    private static HttpServer sServer;

    /** Binds 127.0.0.1:PORT and loads the seeds; does nothing when already started. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        reset();
        AccountApi.register(ROUTES);
        WorkApi.register(ROUTES);
        try {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in cannot bind 127.0.0.1:" + PORT, e);
        }
        sServer.createContext("/", ApiStandIn::handle);
        sServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        sServer.start();
    }

    /** Puts the state back to the seeds and forgets uploaded images. */
    public static synchronized void reset() {
        synchronized (STATE) {
            for (String key : keys(STATE)) {
                STATE.remove(key);
            }
            File[] seeds = dir().listFiles((folder, name) -> name.startsWith("seed") && name.endsWith(".json"));
            if (seeds == null || seeds.length == 0) {
                throw new IllegalStateException("API stand-in: no seed*.json in " + dir().getAbsolutePath());
            }
            Arrays.sort(seeds);
            try {
                for (File seed : seeds) {
                    JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
                    for (String key : keys(data)) {
                        Object value = data.get(key);
                        // objects under the same key in two seeds (e.g. "counters") are joined
                        if (value instanceof JSONObject && STATE.opt(key) instanceof JSONObject) {
                            for (String inner : keys((JSONObject) value)) {
                                STATE.getJSONObject(key).put(inner, ((JSONObject) value).get(inner));
                            }
                        } else {
                            STATE.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("API stand-in: bad seed file", e);
            }
            UPLOADS.clear();
        }
    }

    /** The live state: the top-level keys of every seed file, as the endpoints have changed them. */
    public static JSONObject state() {
        return STATE;
    }

    static JSONObject ok(String msg) {
        return fail("0", msg);
    }

    static JSONObject fail(String code, String msg) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("error_code", code);
            reply.put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** @return the driver with this id, or null */
    public static JSONObject driver(String userId) {
        JSONArray drivers = STATE.optJSONArray("drivers");
        for (int i = 0; drivers != null && i < drivers.length(); i++) {
            JSONObject driver = drivers.optJSONObject(i);
            if (driver != null && driver.optString("id").equals(userId)) {
                return driver;
            }
        }
        return null;
    }

    /** The next id of a kind, from the counters kept in state ("counters"); a kind not seeded starts at 101. */
    static String nextId(String key) {
        synchronized (STATE) {
            try {
                JSONObject counters = STATE.optJSONObject("counters");
                if (counters == null) {
                    counters = new JSONObject();
                    STATE.put("counters", counters);
                }
                int id = counters.optInt(key, 100) + 1;
                counters.put(key, id);
                return "" + id;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The message in the language the request asked for ("locale" "ar", else English). */
    static String t(Req r, String en, String ar) {
        return r.p("locale").trim().equalsIgnoreCase("ar") ? ar : en;
    }

    static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    // the folder with the seeds and files/: stubs/server under the working dir, or -Dstandin.dir
    private static File dir() {
        return new File(System.getProperty("standin.dir", "stubs/server"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod())
                    && (path.startsWith("storage/") || path.startsWith("files/"))) {
                serveFile(exchange, path);
                return;
            }
            Req r = Req.parse(exchange);
            Api api = ROUTES.get(r.path);
            if (api == null) {
                send(exchange, 404, "application/json; charset=utf-8",
                        fail("404", "No such endpoint: " + r.path).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            synchronized (STATE) {
                reply = api.answer(r);
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    fail("500", "" + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // storage/app/public/<p> and files/<p> are stubs/server/files/<p>, or an image uploaded under <p>
    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = path.startsWith("storage/app/public/") ? path.substring("storage/app/public/".length())
                : path.substring(path.indexOf('/') + 1);
        byte[] data;
        synchronized (STATE) {
            data = UPLOADS.get(name);
        }
        File file = new File(new File(dir(), "files"), name);
        if (data == null && !name.contains("..") && file.isFile()) {
            data = Files.readAllBytes(file.toPath());
        }
        if (data == null) {
            send(exchange, 404, "text/plain", ("No such file: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
