// Stand-in backend (stubs/server): the app's socket.io server (netty-socketio, Engine.IO 3 for socket.io-client 1.0.0).
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * MainActivity connects with the query platform=android[&user_id=..&token=..] and may later emit
 * "user:login" (a JSON string with user_id and token) or "user:logout", each with an ack. A client
 * whose token is valid joins the room "user:<id>"; events for a user go to that room. The server
 * emits "common:notify" (AppNotifyBean) and "user:current_unread_num" (UnreadMessageBean).
 */
public class AppSocket {
    private final SocketIOServer server;
    private final Store store;

    AppSocket(int port, Store store) {
        this.store = store;
        Configuration config = new Configuration();
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> login(client,
                client.getHandshakeData().getSingleUrlParam("user_id"),
                client.getHandshakeData().getSingleUrlParam("token")));
        server.addEventListener("user:login", Object.class, (client, data, ack) -> {
            // MainActivity sends the JSON as a string; an object is taken as well.
            String text = data instanceof String ? (String) data : Json.toJson(data);
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            login(client, str(json, "user_id"), str(json, "token"));
            ack(ack);
        });
        server.addEventListener("user:logout", Object.class, (client, data, ack) -> {
            logout(client);
            ack(ack);
        });
    }

    /** The netty-socketio server, for listeners and namespaces that later parts add. */
    public SocketIOServer server() {
        return server;
    }

    void start() {
        server.start();
    }

    /** netty's graceful shutdown waits seconds per event loop, so it runs on its own thread. */
    void stop() {
        Thread t = new Thread(server::stop, "stubserver-socket-stop");
        t.setDaemon(true);
        t.start();
    }

    /** To the user's room, or to every connected client when userId is null. */
    public void emit(Integer userId, String event, Object payload) {
        if (userId == null) {
            server.getBroadcastOperations().sendEvent(event, payload);
        } else {
            server.getRoomOperations(room(userId)).sendEvent(event, payload);
        }
    }

    /** "common:notify" with the notification and the user's unread count, then the unread count. */
    void sendNotify(int userId, Store.Notification n) {
        int unread = store.unreadCount(userId);
        Map<String, Object> data = Json.obj(
                "title", n.title,
                "content", n.content,
                "category_icon", store.imageUrl(n.category_icon),
                "created_at", String.valueOf(n.created_at));
        emit(userId, "common:notify", Json.obj("message_num", unread, "message_data", data));
        emit(userId, "user:current_unread_num", Json.obj("unread_num", unread));
    }

    private void login(SocketIOClient client, String userId, String token) {
        Store.User user;
        synchronized (store) {
            user = store.userByToken(token);
        }
        if (user == null || (userId != null && !userId.equals(String.valueOf(user.id)))) {
            return;
        }
        logout(client);
        client.joinRoom(room(user.id));
        int unread;
        synchronized (store) {
            unread = store.unreadCount(user.id);
        }
        client.sendEvent("user:current_unread_num", Json.obj("unread_num", unread));
    }

    private void logout(SocketIOClient client) {
        for (String room : client.getAllRooms()) {
            if (room.startsWith("user:")) {
                client.leaveRoom(room);
            }
        }
    }

    private static void ack(AckRequest ack) {
        if (ack.isAckRequested()) {
            ack.sendAckData("ok");
        }
    }

    private static String room(int userId) {
        return "user:" + userId;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
