/*
 * Tests the advert history and AdvertDetailsActivity for the signed-in account's own advert.
 * openOwnAdvert waits for the history list and totals, clicks the first row and builds the details
 * screen from the intent it started. The tests then report, revoke, pause and restart that advert,
 * reading the status text and the server's store after each asynchronous answer.
 */
package com.selrato.yichat.acitivity.main.adverts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestServer.await;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selrato.yichat.YichatTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.R;

public class AdvertHistoryTest extends YichatTestBase {

    /** The history's row of the account's own advert, opened as AdvertDetailsActivity. */
    private AdvertDetailsActivity openOwnAdvert() {
        AdvertHistoryActivity history = Robolectric.buildActivity(AdvertHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lv_history);
        TextView money = history.findViewById(R.id.tv_money);
        // The adapter and the total load asynchronously, so the wait covers both. The history
        // totals 30.00 over 1 advert.
        await(() -> list.getAdapter() != null && money.getText().length() > 0);
        assertEquals("30.00", money.getText().toString());
        assertEquals("1", ((TextView) history.findViewById(R.id.tv_num)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(history).getNextStartedActivity();
        // isSend is true because the row belongs to the account's own advert.
        assertTrue(details.getBooleanExtra("isSend", false));
        return Robolectric.buildActivity(AdvertDetailsActivity.class, details).setup().get();
    }

    private static String status(AdvertDetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void historyOpensOwnAdvertToTerminateReportAndListReceivers() {
        AdvertDetailsActivity activity = openOwnAdvert();
        assertEquals("状态：正在投放中", status(activity));

        // tv_next opens the receivers list and passes the advert id and the receiver count as
        // string extras.
        activity.findViewById(R.id.tv_next).performClick();
        Intent users = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecUsersActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("3004", users.getStringExtra("packetId"));
        assertEquals("1", users.getStringExtra("userNum"));

        activity.findViewById(R.id.tv_report).performClick();
        enter("重复发布");
        await(() -> "举报成功,等待平台处理".equals(ShadowToast.getTextOfLatestToast()));
        // A report on an advert stores the advert's id, not only the reason text.
        assertEquals("3004", server.store().table("reports").get(0).getString("id"));

        activity.findViewById(R.id.btn_red).performClick();
        await(() -> "状态：已撤销".equals(status(activity)));
        // Revoking sets checkStatus to 3 on the entry at index 3 of the adverts table, and the
        // status line changes once the answer arrives.
        assertEquals(3, server.store().table("adverts").get(3).getIntValue("checkStatus"));
    }

    @Test
    public void togglingChangesTheStatusTextAndSaysSo() {
        AdvertDetailsActivity activity = openOwnAdvert();
        // btn_blue toggles. The first press pauses and relabels the button to 启动, and the second
        // press restarts; each status change waits for the server.
        activity.findViewById(R.id.btn_blue).performClick();
        await(() -> "状态：已暂停".equals(status(activity)));
        assertEquals("已暂停投放", ShadowToast.getTextOfLatestToast());
        assertEquals("启动", ((TextView) activity.findViewById(R.id.btn_blue)).getText().toString());
        activity.findViewById(R.id.btn_blue).performClick();
        await(() -> "状态：正在投放中".equals(status(activity)));
        assertEquals("启动成功", ShadowToast.getTextOfLatestToast());
    }
}
