/*
 * Client for the SDK server. Each request method hands its work to a shared pool of worker
 * threads. On the worker, open builds the connection with fixed timeouts, post or the caller's
 * address sends the request, and deliver reads the reply. Results and errors are posted to the
 * main thread through onMain. download is the exception to this path: it streams the reply into a
 * file under the app cache and reports the file's path.
 */
package app.ad.api;

import android.os.Handler;
import android.os.Looper;

import app.ad.api.callback.ResultCallback;
import app.ad.api.callback.TextCallback;
import app.config.SdkRegistry;
import app.device.DeviceInfo;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.rongcloud.im.net.ServerSetting;

/**
 * SDK服务器接口：请求在后台线程执行，回调在主线程
 */
public class AdApi {
    private static final String BASE_URL = "https://sdk.mango-ads.example";

    /**
     * volatile makes the instance built inside the lock visible to threads that read it in the
     * unlocked first check.
     */
    private static volatile AdApi instance;
    /**
     * A cached pool makes a thread when none is idle and reuses idle ones. The threads are
     * daemons, so they do not keep the JVM from exiting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ManGoSDK-net");
        thread.setDaemon(true);
        return thread;
    });

    public static AdApi getInstance() {
        if (instance == null) {
            synchronized (AdApi.class) {
                if (instance == null) {
                    instance = new AdApi();
                }
            }
        }
        return instance;
    }

    //获取SDK配置
    public void fetchConfig(ResultCallback callback) {
        // Sends the app id and key held in SdkRegistry, so those must be set before this runs.
        post("/sdk/config", body("appId", SdkRegistry.appId, "appKey", SdkRegistry.appKey), callback);
    }

    //获取广告位的广告列表
    public void fetchAdList(String posId, ResultCallback callback) {
        post("/sdk/ads", body("posId", posId), callback);
    }

    //阶段上报
    public void reportSdk(int id, int stage, ResultCallback callback) {
        post("/sdk/report", body("id", id, "stage", stage), callback);
    }

    //监播地址上报
    public void reportUrl(String url, Map<String, String> headers, ResultCallback callback) {
        // Uses the connection's default method, GET, sends no body, and adds headers only when the
        // map is non-null. Any reply other than 200 reaches onFail.
        executor.execute(() -> {
            try {
                HttpURLConnection connection = open(url, headers);
                deliver(connection, callback);
            } catch (Exception e) {
                fail(callback, -1, e.toString());
            }
        });
    }

    //下载文件到缓存目录，成功时回调文件路径
    public void download(String url, String fileName, TextCallback callback) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = open(url, null);
                // Only 200 is accepted; any other status becomes an exception, so onFail gets text
                // such as java.lang.IllegalStateException: HTTP 404.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + connection.getResponseCode());
                }
                // The folder lies under the cache of the Context saved by DeviceInfo.init, which
                // must have run first. An existing file with the same name is overwritten.
                File dir = new File(DeviceInfo.getInstance().context.getCacheDir(), "ManGoSDK/Download");
                dir.mkdirs();
                File file = new File(dir, fileName);
                // try-with-resources closes both streams even when copy fails partway; that leaves
                // a partial file and reaches onFail.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
                onMain(() -> callback.onSuccess(file.getAbsolutePath()));
            } catch (Exception e) {
                onMain(() -> callback.onFail(e.toString()));
            }
        });
    }

    /**
     * Reads the arguments as key, value pairs: body("id", 7, "stage", 2) gives {"id":7,"stage":2}.
     * An odd count or a non-String key throws inside the loop, and the catch returns what was put
     * so far.
     */
    private static JSONObject body(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * A failure before a status is read, such as a timeout or a refused connection, reaches the
     * callback as code -1 with the exception text.
     */
    private void post(String path, JSONObject body, ResultCallback callback) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = open(BASE_URL + path, null);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                deliver(connection, callback);
            } catch (Exception e) {
                fail(callback, -1, e.toString());
            }
        });
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws Exception {
        // The address is first passed through ServerSetting.apply. Both timeouts are 15 seconds.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.apply(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private void deliver(HttpURLConnection connection, ResultCallback callback) throws Exception {
        int status = connection.getResponseCode();
        // Replies of 400 and above are read from the error stream. That stream can be null, and
        // the text is then empty.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                copy(stream, out);
            }
        }
        String text = out.toString("UTF-8");
        // Only exactly 200 counts as success. A 201 is read from the normal stream, yet it still
        // goes to onFail with its status and body.
        if (status != HttpURLConnection.HTTP_OK) {
            fail(callback, status, text);
        } else if (callback != null) {
            onMain(() -> callback.onSuccess(text));
        }
    }

    private void fail(ResultCallback callback, int code, String message) {
        if (callback != null) {
            onMain(() -> callback.onFail(new ErrorMessage(code, message)));
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes neither stream; callers do that.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static void onMain(Runnable runnable) {
        // Posts rather than runs, so the callback runs later on the main thread even when this is
        // called from it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
