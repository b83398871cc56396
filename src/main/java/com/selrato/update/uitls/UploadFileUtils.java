/*
 * Uploads a local file with an HTTP PUT of its raw bytes to OBJECT_STORE plus the object name,
 * with that URL passed through ServerSetting.apply. It reports back through callbacks shaped like
 * the OSS SDK's. asyncUploadFile builds a fresh PutObjectRequest only to hand back to the
 * callbacks, while the upload itself goes through one shared OkHttpClient. Every outcome is posted
 * to the main looper, so callbacks may touch views directly.
 */
package com.selrato.update.uitls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;

import cn.rongcloud.im.net.ServerSetting;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file to the object store under an object name (HTTP PUT of its bytes to
 * OBJECT_STORE + objectName, through the server setting). The callbacks arrive on the main thread.
 */
public class UploadFileUtils {
    public static final String OBJECT_STORE = "https://images.oss.example/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface UploadCallBack {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }

    private final String objectName;
    private final String filePath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadFileUtils(Context context, String objectName, String filePath) {
        this.objectName = objectName;
        this.filePath = filePath;
    }

    public void asyncUploadFile(UploadCallBack callBack) {
        PutObjectRequest putRequest = new PutObjectRequest();
        // The file is read when OkHttp writes the body, not here, so a missing or unreadable file
        // fails the call and arrives as onFailure.
        File file = new File(filePath);
        Request request = new Request.Builder()
                .url(ServerSetting.apply(OBJECT_STORE + objectName))
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Transport errors arrive as a ClientException wrapping the IOException, with a
                // null ServiceException.
                mainHandler.post(() -> callBack.onFailure(putRequest, new ClientException(e), null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                int code = response.code();
                String message = response.message();
                response.close();
                // Only the status code is consulted here, and it stays readable after the response
                // is closed.
                if (response.isSuccessful()) {
                    long size = file.length();
                    // Progress is reported once, at completion, as size of size: for example 2048
                    // of 2048 for a 2 KB file, just before onSuccess.
                    mainHandler.post(() -> {
                        callBack.onProgress(putRequest, size, size);
                        callBack.onSuccess(putRequest, new PutObjectResult(code));
                    });
                } else {
                    // An HTTP error status arrives as a ServiceException whose message is the code
                    // and the reason, such as "403 Forbidden", with a null ClientException.
                    mainHandler.post(() -> callBack.onFailure(putRequest, null, new ServiceException(code + " " + message)));
                }
            }
        });
    }
}
