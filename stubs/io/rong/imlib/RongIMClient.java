/*
 * Stand-in for the IM library's io.rong.imlib.RongIMClient (the IM library is not served here).
 * It connects by asking the stand-in server (/api/im/connect) whose token it is, keeps the message
 * types by their @MessageTag, sends each message to the server (/api/im/send), which keeps it in the
 * conversation that both sides share, and reads a conversation's messages from it (/api/im/messages).
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.rongcloud.im.net.ServerSetting;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    private static final String SERVER = "http://api.packet-service.example:18984";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private volatile String currentUserId;
    private volatile String token;

    public enum ErrorCode { NOT_CONNECTED, CONNECT_FAILED, UNKNOWN_MESSAGE_TYPE }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Registers a message type under the tag of its @MessageTag. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /** Asks the server whose token it is (off the main thread) and answers on the main thread. */
    public static void connect(String token, ConnectCallback callback) {
        new Thread(() -> {
            String userId = null;
            try {
                userId = INSTANCE.request("/api/im/connect", new JSONObject().put("token", token)).getString("userId");
                INSTANCE.token = token;
                INSTANCE.currentUserId = userId;
            } catch (Exception e) {
                // not connected: the callback hears of it
            }
            String id = userId;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (id != null) {
                    callback.onSuccess(id);
                } else {
                    callback.onError(ErrorCode.CONNECT_FAILED);
                }
            });
        }).start();
    }

    /**
     * Encodes the content, posts it with its tag, conversation and push text to the server, which
     * keeps it in the conversation, and reports the message (decoded again through its registered
     * type); onError when not connected, the server is unreachable or the type is not registered.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : TYPES.get(tag.value());
        if (currentUserId == null || type == null) {
            callback.onError(message, currentUserId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.UNKNOWN_MESSAGE_TYPE);
            return;
        }
        byte[] encoded = message.getContent().encode();
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) encoded);
        } catch (ReflectiveOperationException e) {
            callback.onError(message, ErrorCode.UNKNOWN_MESSAGE_TYPE);
            return;
        }
        Message stored = Message.obtain(message.getTargetId(), message.getConversationType(), content);
        stored.setSent(currentUserId, pushContent);
        callback.onAttached(stored);
        try {
            request("/api/im/send", new JSONObject().put("type", stored.getConversationType().name()).put("targetId", stored.getTargetId())
                    .put("objectName", tag.value()).put("content", new String(encoded, StandardCharsets.UTF_8)).put("pushContent", pushContent));
        } catch (IOException | JSONException e) {
            callback.onError(stored, ErrorCode.NOT_CONNECTED);
            return;
        }
        callback.onSuccess(stored);
    }

    /**
     * The messages of a conversation, oldest first, as the server keeps them, each decoded through
     * its registered type; none when not connected or the server is unreachable.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = new ArrayList<>();
        try {
            JSONArray rows = request("/api/im/messages", new JSONObject().put("type", type.name()).put("targetId", targetId)).getJSONArray("messages");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Class<? extends MessageContent> content = TYPES.get(row.getString("objectName"));
                if (content != null) {
                    Message message = Message.obtain(targetId, type, content.getConstructor(byte[].class)
                            .newInstance((Object) row.getString("content").getBytes(StandardCharsets.UTF_8)));
                    message.setSent(row.getString("senderUserId"), row.optString("pushContent"));
                    messages.add(message);
                }
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            // not connected or the server unreachable: no messages
        }
        return messages;
    }

    /** POSTs JSON to the stand-in server with the connected token and returns the reply's data. */
    public JSONObject request(String path, JSONObject body) throws IOException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.apply(SERVER + path)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                conn.setRequestProperty("token", token);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                in.transferTo(bytes);
            }
            JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
            if (!"0".equals(reply.optString("code"))) {
                throw new IOException(path + ": " + reply.optString("msg"));
            }
            return reply.getJSONObject("data");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
