/*
 * Sends JSON POST requests through one shared OkHttpClient and reports each reply to a
 * HttpCallBack. postJSON reads the token from UserManager at call time, so a request sent before
 * sign-in goes without the header. onResponse fires only when the HTTP status is successful and
 * the body parses as a JSON object. Every other outcome becomes onFailure with a string resource
 * id, one for network errors and another for server errors.
 */
package com.selrato.update.uitls;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;

import java.io.IOException;

import cn.rongcloud.im.R;
import cn.rongcloud.im.net.ServerSetting;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON POSTs to the app's API. Each request carries the session token in the header "token", so
 * the server knows the caller. The callbacks arrive on OkHttp's threads, not the main thread;
 * onFailure gets a string resource id.
 */
public class ApiUtis {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final ApiUtis INSTANCE = new ApiUtis();
    /**
     * One client serves every call, so connections and threads are pooled across requests.
     */
    private final OkHttpClient client = new OkHttpClient();

    public interface HttpCallBack {
        void onResponse(JSONObject json);

        void onFailure(int code);
    }

    public static ApiUtis getInstance() {
        return INSTANCE;
    }

    public void postJSON(JSONObject body, String url, HttpCallBack callBack) {
        Request.Builder builder = new Request.Builder()
                .url(ServerSetting.apply(url))
                .post(RequestBody.create(JSON_TYPE, body.toJSONString()));
        String token = UserManager.get().getToken();
        if (token != null) {
            builder.header("token", token);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callBack.onFailure(R.string.net_error_network);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Stays null for a non-success status, a missing body, or text that fastjson
                // cannot read as an object. Each of these is reported as a server error.
                JSONObject json = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        json = JSON.parseObject(response.body().string());
                    }
                } catch (RuntimeException e) {
                    json = null;
                } finally {
                    // Closing in finally frees the connection whether or not parsing threw.
                    response.close();
                }
                if (json == null) {
                    callBack.onFailure(R.string.net_error_server);
                } else {
                    callBack.onResponse(json);
                }
            }
        });
    }
}
