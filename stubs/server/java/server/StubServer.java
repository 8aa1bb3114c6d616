// Stand-in for the app's backend: an HTTP server on 127.0.0.1 serving /eduService/ from in-memory seed data.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String PREFIX = "/eduService/";
    public final Db db = new Db();
    final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create();
    /** token -> user uuid */
    final Map<String, Object> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    private HttpServer http;
    private Push push;

    private StubServer() {}

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.loadSeeds();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    /** Started server with every route registered. */
    public static StubServer startAll(int port) throws IOException {
        StubServer s = start(port);
        CoreRoutes.register(s);
        StudyRoutes.register(s);
        s.push = Push.start(s);
        s.http.createContext(PREFIX + "websocket/", s.push::redirect);
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        if (push != null) push.close();
    }

    /** Sends a text to the user's open push sockets (App.openWebSocket); false when he has none. */
    public boolean push(Object userid, String text) { return push != null && push.send(userid, text); }

    public void route(String path, Route route) { routes.put(path, route); open.remove(path); }

    public void openRoute(String path, Route route) { routes.put(path, route); open.put(path, true); }

    /** Issues a token for the user row (login). */
    public String issueToken(Map<String, Object> user) {
        String t = java.util.UUID.randomUUID().toString();
        tokens.put(t, user.get("uuid"));
        return t;
    }

    @SuppressWarnings("unchecked")
    private void loadSeeds() throws IOException {
        String dir = System.getProperty("stub.seed.dir");
        File d = dir != null ? new File(dir) : new File("stubs/server/seed");
        if (!d.isDirectory()) d = new File("/work/main/stubs/server/seed");
        File[] fs = d.listFiles((x, n) -> n.endsWith(".json"));
        if (fs == null) return;
        Arrays.sort(fs);
        for (File f : fs) {
            Map<String, Object> m = gson.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Map.class);
            if (m != null) db.load(m);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            String p = ex.getRequestURI().getPath();
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
            String path = p.startsWith(PREFIX) ? p.substring(PREFIX.length()) : null;
            Route r = path == null ? null : routes.get(path);
            if (r == null) {
                code = 404;
                out = Resp.fail("not found: " + p);
            } else {
                Map<String, Object> user = null;
                if (!open.containsKey(path)) {
                    String tok = ex.getRequestHeaders().getFirst("Authorization");
                    Object uuid = tok == null ? null : tokens.get(tok.trim());
                    user = uuid == null ? null : db.find("users", "uuid", uuid);
                }
                if (!open.containsKey(path) && user == null) {
                    code = 500;
                    out = Map.of("code", 550);
                } else {
                    try {
                        out = r.handle(new Call(ex, raw, user, gson));
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = 500;
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("flag", 1);
                        m.put("message", e.toString());
                        out = m;
                    }
                }
            }
        } catch (Exception e) {
            code = 500;
            out = Resp.fail(e.toString());
        }
        boolean html = out instanceof Resp.Html;
        byte[] b = (html ? ((Resp.Html) out).text : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", html ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8143;
        StubServer s = startAll(port);
        System.out.println("stub server on 127.0.0.1:" + s.getPort());
    }
}
