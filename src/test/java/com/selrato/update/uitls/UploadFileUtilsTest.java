/*
 * Checks an upload through UploadFileUtils from start to finish. A small file is written into the
 * app's image directory and uploaded under an object key. The test waits on an AtomicReference
 * until onSuccess stores the HTTP status or onFailure stores a marker string. It then reads the
 * same key back over HTTP and requires exactly the bytes that were written. TestServer.start must
 * run first so that both the upload and the read-back reach a server.
 */
package com.selrato.update.uitls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.im.XunmiApp;
import cn.rongcloud.im.net.ServerSetting;
import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UploadFileUtilsTest {
    @Test
    public void storesAFileThatTheServerServesBack() throws Exception {
        TestServer.start();
        byte[] bytes = "a photo".getBytes(StandardCharsets.UTF_8);
        // The file name is appended with no separator, which relies on the directory path already
        // ending in one.
        File file = new File(XunmiApp.getApplication().getImageDirFilePath() + "front.png");
        Files.write(file.toPath(), bytes);
        // Stays null until a callback runs. It gets an Integer status on success and the string
        // "failed" on failure, so assertEquals(200, ...) rejects both a bad status and a failure.
        AtomicReference<Object> outcome = new AtomicReference<>();
        new UploadFileUtils(RuntimeEnvironment.getApplication(), "u10086123png", file.getPath())
                .asyncUploadFile(new UploadFileUtils.UploadCallBack() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        outcome.set(result.getStatusCode());
                    }

                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException c, ServiceException s) {
                        outcome.set("failed");
                    }
                });
        TestServer.await(() -> outcome.get() != null);
        assertEquals(200, outcome.get());
        // The bucket address goes through ServerSetting.apply before it is opened, and the key at
        // its end matches the one given to UploadFileUtils.
        try (InputStream in = new URL(ServerSetting.apply("http://images.oss.example/u10086123png")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
