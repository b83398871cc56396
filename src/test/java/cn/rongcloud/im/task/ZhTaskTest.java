/*
 * Checks ZhTask's aid API calls end to end against TestServer. Each call returns LiveData of a
 * Resource; result() observes it, keeps the latest emission and waits until it is no longer
 * LOADING. The config case must arrive as SUCCESS with the same fields as the store's menuConfig
 * record. The user-info case asks about another account's id, and the refusal must come back as
 * ERROR with a non-200 code and a message.
 */
package cn.rongcloud.im.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.model.ZhConfigResult;
import cn.rongcloud.im.model.ZhUserInfoResult;
import testutil.TestServer;

/** The aid API through ZhTask, HttpClientManager and NetworkZhApiResource, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ZhTaskTest {
    @BeforeClass
    public static void startServer() {
        // The server starts once for the class, and both tests read the store it holds.
        TestServer.start();
    }

    private static <T> Resource<T> result(LiveData<Resource<T>> live) {
        AtomicReference<Resource<T>> last = new AtomicReference<>();
        // observeForever needs no lifecycle owner, so the value arrives without an active screen.
        live.observeForever(last::set);
        // LOADING emissions are skipped, so the wait ends at the first SUCCESS or ERROR.
        TestServer.await(() -> last.get() != null && last.get().status != Status.LOADING);
        return last.get();
    }

    @Test
    public void configArrivesAsSuccess() {
        Resource<ZhConfigResult> config = result(new ZhTask(RuntimeEnvironment.getApplication()).getZhConfig());
        JSONObject served = TestServer.start().store().record("menuConfig");
        assertEquals(Status.SUCCESS, config.status);
        assertEquals(served.getBoolean("isAdOpen"), config.data.isAdOpen);
        assertEquals(served.getJSONArray("adVideos"), config.data.adVideos);
        assertEquals(served.getJSONArray("meMenuConfig"), config.data.meMenuConfig);
    }

    @Test
    public void replyWithOtherCodeIsError() {
        TestServer.signIn();
        // The IM id of another account than the session's: the server refuses the verification.
        Resource<ZhUserInfoResult> info = result(new ZhTask(RuntimeEnvironment.getApplication())
                .get_user_info("u" + Long.toString(1, 36), UserManager.get().getToken()));
        // Long.toString(1, 36) gives "1", so the id asked about is "u1", while the token belongs
        // to the signed-in account.
        assertEquals(Status.ERROR, info.status);
        assertNotEquals(200, info.code);
        assertNotNull(info.message);
    }
}
