package testutil;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
import com.selrato.update.uitls.ApiUtis;

import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.net.ServerSetting;
import server.StubServer;

/**
 * The tests' stand-in server: started once per JVM on a free port, with the setting app.server
 * pointing the app at it; signIn() signs in as its seeded account as a sign-in screen would.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Signs in as the seeded account. */
    public static void signIn() {
        signIn(start().store().account());
    }

    /** Signs in as the server's user: POST /api/user/login {phone, password}, its data to UserManager. */
    public static void signIn(JSONObject account) {
        start();
        JSONObject login = new JSONObject();
        login.put("phone", account.getString("phone"));
        login.put("password", account.getString("password"));
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        ApiUtis.getInstance().postJSON(login, "http://api.service.example:18984/api/user/login", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                reply.set(json);
            }

            @Override
            public void onFailure(int code) {
                reply.set(new JSONObject());
            }
        });
        await(() -> reply.get() != null);
        if (!"0".equals(reply.get().getString("code"))) {
            throw new IllegalStateException("sign-in failed: " + reply.get());
        }
        UserManager.get().saveMyUser(reply.get().getJSONObject("data"));
        IMManager.getInstance().connect(UserManager.get().getToken());
        await(() -> account.getString("imId").equals(IMManager.getInstance().getCurrentId()));
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
