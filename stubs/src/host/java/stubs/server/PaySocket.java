// Stand-in for the SDK's game server, for local runs and tests: the pay-result WebSocket
// (ws://127.0.0.1:9067/pay/order/socket_connect?session_id=..&order_id=..). It pushes
// "order_notify" for a paid, not yet notified order of the session's user, checks again every
// second while nothing is paid, and marks the order notified when the client sends the ACK back.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class PaySocket extends WebSocketServer {
    /** Per connection: the user, the asked order id, and the ACK id and order awaiting a reply. */
    private static final class Watch { String username, orderId, ack; SdkServer.Order pushed; }

    PaySocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "sdk-server-ws-check");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(() -> { for (WebSocket c : getConnections()) push(c); }, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() { SdkServer.log("WebSocket on ws://127.0.0.1:" + getPort() + "/pay/order/socket_connect"); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Map<String, String> q = SdkServer.parseForm(uri.getRawQuery() == null ? "" : uri.getRawQuery());
        SdkServer.log("WS open " + uri.getPath() + " params=" + q);
        if (!"/pay/order/socket_connect".equals(uri.getPath())) { conn.close(1008, "Unknown path"); return; }
        String user = SdkServer.sessionUser(q.getOrDefault("session_id", ""));
        if (user == null) { SdkServer.log("WS unknown session, closing"); conn.close(1008, "Unknown session"); return; }
        Watch w = new Watch();
        w.username = user;
        w.orderId = q.getOrDefault("order_id", "");
        conn.setAttachment(w);
        push(conn);
    }

    /** Sends order_notify for a paid order of the connection's user, unless an ACK is still awaited. */
    private static void push(WebSocket conn) {
        Watch w = conn.getAttachment();
        if (w == null || !conn.isOpen()) return;
        synchronized (w) {
            if (w.ack != null) return;
            SdkServer.Order o = SdkServer.paidOrder(w.username, w.orderId);
            if (o == null) return;
            w.ack = SdkServer.randomHex(8);
            w.pushed = o;
            JsonObject msg = SdkServer.obj("event", "order_notify", "result", "1", "orderId", o.id, "amount", o.amount,
                    "callback_amount", o.amount, "username", o.username, "ACK", w.ack);
            SdkServer.log("WS send " + msg);
            conn.send(msg.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        SdkServer.log("WS message " + message);
        Watch w = conn.getAttachment();
        String ack = null;
        try { ack = JsonParser.parseString(message).getAsJsonObject().get("ACK").getAsString(); } catch (Exception ignored) { }
        if (w == null || ack == null) return;
        synchronized (w) {
            if (!ack.equals(w.ack)) { SdkServer.log("ACK " + ack + " matches no pushed order"); return; }
            SdkServer.log("ACK " + ack + " for order " + w.pushed.id);
            SdkServer.markNotified(w.pushed);
            w.ack = null;
            w.pushed = null;
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) { SdkServer.log("WS closed " + code + " " + reason); }

    @Override
    public void onError(WebSocket conn, Exception ex) { SdkServer.log("WS error: " + ex); }
}
