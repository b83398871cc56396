/*
 * Exercises ApiUtis.postJSON against the server that TestServer drives. post sends an empty JSON
 * body and blocks until either callback fills the reply slot, and the tests then check a signed-in
 * success answer and the connection-failure path. JUnit builds a fresh instance for each test, so
 * one test's reply never carries over into the next.
 */
package com.selrato.update.uitls;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.im.R;
import cn.rongcloud.im.net.ServerSetting;
import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ApiUtisTest {
    /**
     * Holds whichever callback fires: a JSONObject on success or an Integer on failure. null means
     * no answer yet, which is the condition post waits on.
     */
    private final AtomicReference<Object> reply = new AtomicReference<>();

    private Object post(String url) {
        ApiUtis.getInstance().postJSON(new JSONObject(), url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                reply.set(json);
            }

            @Override
            public void onFailure(int code) {
                reply.set(code);
            }
        });
        // The AtomicReference makes the value written by the callback visible to this waiting
        // thread.
        TestServer.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void userInfoAnswersForTheSignedInUser() {
        TestServer.signIn();
        JSONObject json = (JSONObject) post("http://api.service.example:18984/api/user/info");
        // The success code arrives as the string "0", and data.id must equal the id that
        // UserManager holds after TestServer.signIn.
        assertEquals("0", json.getString("code"));
        assertEquals(UserManager.get().getMyUserId(), json.getJSONObject("data").getString("id"));
    }

    @Test
    public void unreachableServerGivesAStringResource() {
        String server = System.getProperty(ServerSetting.PROPERTY);
        // Loopback port 1 has nothing listening, so the request cannot connect and the failure
        // callback runs.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        try {
            // onFailure receives an int, so the reply is compared with the boxed resource id
            // R.string.net_error_network rather than with a message text.
            assertEquals(R.string.net_error_network, post("http://api.service.example:18984/api/user/info"));
        } finally {
            if (server == null) {
                System.clearProperty(ServerSetting.PROPERTY);
            } else {
                System.setProperty(ServerSetting.PROPERTY, server);
            }
        }
    }
}
