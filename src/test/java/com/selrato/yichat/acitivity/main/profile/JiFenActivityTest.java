/*
 * Tests the points screens against the seeded account. open waits until the total reads 6000 and
 * checks level 3. The tests then sign in for the day and share to QQ and WeChat, checking how the
 * screen total and the server's integral change. A completed share adds 20, a failed or cancelled
 * share adds nothing, and a second sign-in on the same day is refused. The details screen's list
 * is checked on its own.
 */
package com.selrato.yichat.acitivity.main.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestServer.await;

import android.widget.ListView;
import android.widget.TextView;

import com.selrato.yichat.YichatTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.R;

public class JiFenActivityTest extends YichatTestBase {

    private JiFenActivity open() {
        JiFenActivity activity = Robolectric.buildActivity(JiFenActivity.class).setup().get();
        // Waiting for the exact seeded total shows that the account data has loaded.
        await(() -> "6000".equals(jifen(activity)));
        assertEquals("LV.3", ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());
        return activity;
    }

    private static String jifen(JiFenActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_jifen)).getText().toString();
    }

    private static String started(JiFenActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signsInOpensDetailsAndRewardsCompletedShares() {
        JiFenActivity activity = open();
        activity.findViewById(R.id.btn_qiandao).performClick();
        // The sign-in answer shows a dialog with a details button, and the server then holds 6010,
        // which is 10 above the seed.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_details).performClick();
        assertEquals(JiFenDetailActivity.class.getName(), started(activity));
        assertEquals(6010, server.store().account().getIntValue("integral"));

        // Each completed share adds 20: QQ takes 6010 to 6030, then WeChat takes it to 6050.
        activity.findViewById(R.id.btn_share2qq).performClick();
        choose(0);
        runQqShare(activity, "分享");
        await(() -> "6030".equals(jifen(activity)));
        activity.findViewById(R.id.btn_share2wx).performClick();
        choose(1);
        weChatAnswers(0);
        await(() -> "6050".equals(jifen(activity)));
        activity.findViewById(R.id.btn_share2wx).performClick();
        choose(0);
        // errCode -2 and QQ's cancel button bring only toasts, and the check after them shows the
        // integral still at 6050.
        weChatAnswers(-2);
        await(() -> "分享到微信失败".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.btn_share2qq).performClick();
        choose(0);
        runQqShare(activity, "取消");
        await(() -> "取消分享到QQ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6050, server.store().account().getIntValue("integral"));

        activity.findViewById(R.id.btn_update).performClick();
        assertEquals(JinfenUpActivity.class.getName(), started(activity));
        activity.findViewById(R.id.iv_bg_mini2).performClick();
        assertEquals(JiFenDetailActivity.class.getName(), started(activity));
    }

    @Test
    public void signingInTwiceInADayIsRefused() {
        JiFenActivity activity = open();
        activity.findViewById(R.id.btn_qiandao).performClick();
        // Waits until the first sign-in has reached the store before the second tap, so the
        // refusal cannot come from a request still in flight.
        await(() -> server.store().account().getIntValue("integral") == 6010);
        activity.findViewById(R.id.btn_qiandao).performClick();
        await(() -> "今日已签到~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6010, server.store().account().getIntValue("integral"));
    }

    @Test
    public void detailsListTheRecords() {
        JiFenDetailActivity activity = Robolectric.buildActivity(JiFenDetailActivity.class).setup().get();
        shown(activity, "积分详情");
        ListView list = activity.findViewById(R.id.listview);
        // Three records load asynchronously, and the first row shows its points with a plus sign.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // getView builds row 0 straight from the adapter, so the ListView does not need to lay it
        // out.
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jifen);
        assertEquals("+20", first.getText().toString());
    }
}
