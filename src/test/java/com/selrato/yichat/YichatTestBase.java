package com.selrato.yichat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import cn.rongcloud.im.wxapi.WXEntryActivity;
import server.StubServer;

/** The host's part for the yichat screens: the stand-in server, the signed-in account, QQ and WeChat answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class YichatTestBase {
    protected static StubServer server;

    @Before
    public void signIn() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.server", "http://127.0.0.1:" + server.getPort());
        }
        server.store().reset();
        UserManager.get().saveMyUser((JSONObject) server.store().account().clone());
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps choice i of the latest HTAlertDialog. */
    protected static void choose(int i) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the QQ share screen that the activity opened and hands its result back. */
    protected static void runQqShare(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(com.tencent.tauth.ShareActivity.class, share.intent).setup().get();
        shadow.receiveResult(share.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat's answer to a share, as WeChat sends it to the app's WXEntryActivity. */
    protected static void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=WECHAT_APP_ID";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
