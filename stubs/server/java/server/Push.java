// Stand-in for the app's backend: the push channel that App.openWebSocket() opens ({baseUrl}websocket/{userId}).
package server;

import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JDK's HttpServer cannot upgrade a connection, so the sockets live on a WebSocket server of their
 * own (Java-WebSocket) on another port of 127.0.0.1. The HTTP server answers GET
 * /eduService/websocket/{userId} -- after the usual token check -- with a 307 to the same path on this
 * port; OkHttp follows it with the upgrade headers, so the app's own URL reaches the socket.
 */
final class Push extends WebSocketServer {
    private final StubServer s;
    /** userid -> that user's open sockets */
    private final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();

    private Push(StubServer s, ServerSocketChannel channel) {
        super(channel);
        this.s = s;
        setDaemon(true);
    }

    static Push start(StubServer s) throws IOException {
        ServerSocketChannel channel = ServerSocketChannel.open();
        channel.bind(new InetSocketAddress("127.0.0.1", 0));
        Push p = new Push(s, channel);
        p.start();
        return p;
    }

    /** HTTP side: a logged-in user asking for his own channel is sent on to the socket port. */
    void redirect(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String tok = ex.getRequestHeaders().getFirst("Authorization");
        Object uuid = tok == null ? null : s.tokens.get(tok.trim());
        Map<String, Object> user = uuid == null ? null : s.db.find("users", "uuid", uuid);
        if (user == null || !path.endsWith("/" + Db.str(user.get("userid")))) {
            byte[] b = "{\"code\":550}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } else {
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + getPort() + path);
            ex.sendResponseHeaders(307, -1);
        }
        ex.close();
    }

    /** Sends the text to every open socket of the user; false when he has none. */
    boolean send(Object userid, String text) {
        Set<WebSocket> open = sockets.get(Db.str(userid));
        if (open == null || open.isEmpty()) return false;
        for (WebSocket w : open) w.send(text);
        return true;
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String userOf(WebSocket conn) {
        String path = conn.getResourceDescriptor();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        sockets.computeIfAbsent(userOf(conn), k -> ConcurrentHashMap.newKeySet()).add(conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Set<WebSocket> open = sockets.get(userOf(conn));
        if (open != null) open.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the app sends nothing on this channel
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // a broken socket is dropped by onClose
    }

    @Override
    public void onStart() {
    }
}
