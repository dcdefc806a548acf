// Stand-in backend (stubs/server): the app's socket.io server (netty-socketio, Engine.IO 3 for socket.io-client 1.0.0).
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.messages.PacketsMessage;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MainActivity connects with the query platform=android[&user_id=..&token=..] and may later emit
 * "user:login" (a JSON string with user_id and token) or "user:logout", each with an ack. A client
 * whose token is valid joins the room "user:<id>"; events for a user go to that room. The server
 * emits "common:notify" (AppNotifyBean) and "user:current_unread_num" (UnreadMessageBean).
 * <p>
 * The app's namespaces share one connection (socket.io-client keeps one per host), whose handshake
 * carries the query of the socket that opened it; each namespace sends its own query in its CONNECT
 * packet ("40/auction?auction_id=1&..."), which netty-socketio 1.7.19 drops. This server keeps it
 * (NamespaceQuery), and the namespaces read their parameters through param, as socket.io servers do.
 */
public class AppSocket {
    /** A namespace's CONNECT packet with a query, as one websocket frame (the app's only transport). */
    private static final Pattern CONNECT = Pattern.compile("40(/[^?,]*)\\?([^,]*),?");

    private final SocketIOServer server;
    private final Store store;

    AppSocket(int port, Store store) {
        this.store = store;
        Configuration config = new Configuration();
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        // A chat picture comes as one binary websocket frame (OkHttp queues up to 16 MiB a message).
        config.setMaxFramePayloadLength(16 << 20);
        // netty-socketio puts a binary attachment into the event's JSON as base64 with a line break every 76 characters.
        config.setJsonSupport(new JacksonJsonSupport() {
            @Override
            protected void init(ObjectMapper objectMapper) {
                super.init(objectMapper);
                objectMapper.enable(com.fasterxml.jackson.core.JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
            }
        });
        server = new SocketIOServer(config);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(PACKET_HANDLER, "namespaceQuery", new NamespaceQuery());
            }
        });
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

    /**
     * A parameter of the query the client connected its namespace with: the namespace's own, or
     * the handshake's when its CONNECT packet carried none (as for "/").
     */
    public static String param(SocketIOClient client, String name) {
        String query = client.get("query:" + client.getNamespace().getName());
        if (query == null) {
            return client.getHandshakeData().getSingleUrlParam(name);
        }
        List<String> values = new QueryStringDecoder(query, false).parameters().get(name);
        return values == null ? null : values.get(0);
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

    /** Keeps the query of a namespace's CONNECT packet in the client's store, before netty-socketio reads the packet. */
    private static class NamespaceQuery extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (msg instanceof PacketsMessage) {
                PacketsMessage packets = (PacketsMessage) msg;
                Matcher connect = CONNECT.matcher(packets.getContent().toString(StandardCharsets.UTF_8));
                if (connect.matches()) {
                    packets.getClient().getStore().set("query:" + connect.group(1), connect.group(2));
                }
            }
            super.channelRead(ctx, msg);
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
