/*
 * Drives AdvertActivity against the server's seeded adverts and account, which the base class
 * resets before each test. open builds the screen and waits until the first advert's title
 * arrives. The tests then step through adverts with tv_next, claim a reward, order, report and
 * share. Each step waits for its asynchronous result before it checks started intents, dialogs,
 * toasts or the server's store.
 */
package com.selrato.yichat.acitivity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestServer.await;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selrato.yichat.YichatTestBase;
import com.selrato.yichat.acitivity.moments.BigImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.rongcloud.im.R;

public class AdvertActivityTest extends YichatTestBase {

    private AdvertActivity open() {
        AdvertActivity activity = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title stays empty until the adverts have loaded, so this wait marks the point from
        // which the screen can be used.
        await(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsAdvertsReceivesAndOpensTheirTargets() {
        AdvertActivity activity = open();
        // Opening the screen already starts a view intent for the first advert's link. That intent
        // must be taken off the queue before later reads.
        Intent jd = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://u.jd.com/thcdyHd", jd.getDataString());
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("新店开业大酬宾", title.getText().toString());

        // Tapping a picture advert's image opens BigImageActivity, and the contact button starts a
        // screen that carries a userId extra.
        activity.findViewById(R.id.iv_content).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        activity.findViewById(R.id.btn_contact).performClick();
        assertEquals("u8xjas", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));

        // The claim dialog appears once the server answers. Its message begins with the amount
        // credited, and the stored balance then exceeds the seeded 500.
        activity.findViewById(R.id.btn_red).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("已领取2.00元返利金"));
        assertTrue(server.store().account().getBigDecimal("balance").doubleValue() > 500);

        activity.findViewById(R.id.tv_next).performClick();
        // The second advert is a video. The player intent arrives asynchronously, which is why the
        // test waits on peekNextStartedActivity, and it carries a local videoPath whose file is
        // non-empty.
        await(() -> "健康生活小课堂".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_play).getVisibility());
        activity.findViewById(R.id.iv_content).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("reward.mp4", play.getStringExtra("videoName"));
        assertTrue(new File(play.getStringExtra("videoPath")).length() > 0);

        activity.findViewById(R.id.tv_next).performClick();
        // The third advert shows a WebView, and its browser icon starts an intent for the page's
        // address.
        await(() -> "公益活动报名".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
        activity.findViewById(R.id.iv_browser).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/mwxwap/tmpl/activity.html"));
    }

    @Test
    public void orderOpensTheLinkInTheJdApp() {
        // Registering a launcher activity for the package named in jd makes that app appear
        // installed, so the order intent is addressed to that package.
        ComponentName jd = new ComponentName("com.jingdong.app.mall", "com.jingdong.app.mall.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(jd);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(jd, launcher);
        AdvertActivity activity = open();
        // Drops the intents queued while the screen opened, so the next one read is the order.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_red).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the claim dialog leads to the order intent, which carries the
        // item link and is limited to that package.
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/item/3001", order.getDataString());
        assertEquals("com.jingdong.app.mall", order.getPackage());
    }

    @Test
    public void reportNeedsAReason() {
        AdvertActivity activity = open();
        activity.findViewById(R.id.tv_report).performClick();
        // An empty reason is refused on the device with a toast, and nothing reaches the reports
        // table.
        enter("");
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().table("reports").size());

        activity.findViewById(R.id.tv_report).performClick();
        enter("虚假宣传");
        // A non-empty reason is sent. The toast comes back asynchronously, and after it the stored
        // report holds the typed text.
        await(() -> "举报成功,等待平台处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("虚假宣传", server.store().table("reports").get(0).getString("content"));
    }

    @Test
    public void sharesToQqAndWeChat() {
        AdvertActivity activity = open();
        activity.findViewById(R.id.iv_share).performClick();
        // On this screen, item 2 of the share menu goes to QQ and item 0 to WeChat. Each result
        // comes back through runQqShare or weChatAnswers.
        choose(2);
        runQqShare(activity, "分享");
        await(() -> "分享到QQ成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.iv_share).performClick();
        choose(0);
        weChatAnswers(0);
        await(() -> "分享到微信成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
