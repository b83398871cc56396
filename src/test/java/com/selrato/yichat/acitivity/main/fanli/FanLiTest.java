/*
 * Tests the published rebate items and FanLiDetailsActivity. The published list opens details with
 * type 2, and that screen formats the prices, opens the buy link, takes the rebate once and
 * publishes settings through dialogs. A second test builds the details screen directly from a copy
 * of a stored item set to user type 2, and checks that buying goes through a short link on the
 * server. Each server-backed step waits for its toast or label before the next begins.
 */
package com.selrato.yichat.acitivity.main.fanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestServer.await;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrato.yichat.YichatTestBase;
import com.selrato.yichat.acitivity.main.fanli.details.FanLiDetailsActivity;
import com.selrato.yichat.acitivity.main.fanli.mixuan.MyPubFanliActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.R;

public class FanLiTest extends YichatTestBase {

    private static String text(FanLiDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void publishedItemOpensDetailsToReceiveBuyAndPublish() {
        MyPubFanliActivity pub = Robolectric.buildActivity(MyPubFanliActivity.class).setup().get();
        // shown fails the test unless the title text is visible.
        shown(pub, "发布管理");
        ListView list = pub.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(pub).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("type", 0));

        FanLiDetailsActivity activity = Robolectric.buildActivity(FanLiDetailsActivity.class, open).setup().get();
        // Prices print with the currency sign and one decimal, while the cut amount keeps two
        // decimals.
        assertEquals("¥49.9", text(activity, R.id.tv_now_price));
        assertEquals("券:¥10.0", text(activity, R.id.tv_quan));
        assertEquals("下单立减¥9.98", text(activity, R.id.btn_cut));

        activity.findViewById(R.id.btn_buy).performClick();
        assertEquals("https://item.taobao.example/item.htm?id=4001", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the rebate is taken, the button changes its label and is disabled, so the screen
        // cannot claim it again.
        activity.findViewById(R.id.btn_cut).performClick();
        await(() -> "已领取返利".equals(text(activity, R.id.btn_cut)));
        assertFalse(activity.findViewById(R.id.btn_cut).isEnabled());

        // Each dialog takes one text value. After the second one, the mixuan table holds 3
        // entries.
        activity.findViewById(R.id.btn_jingxuan).performClick();
        enter("2024-07-01");
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.btn_mixuan).performClick();
        enter("3");
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.store().table("mixuan").size());
    }

    @Test
    public void jdItemIsBoughtThroughItsShortLink() {
        // Changes go to a clone so the store's row stays as it was. smallImages, held as a string
        // there, is parsed into a JSON array before the item is passed as the data extra.
        JSONObject item = (JSONObject) server.store().table("mixuan").get(1).clone();
        item.put("userType", 2);
        item.put("smallImages", JSON.parseArray(item.getString("smallImages")));
        FanLiDetailsActivity activity = Robolectric.buildActivity(FanLiDetailsActivity.class,
                new Intent().putExtra("data", item.toJSONString())).setup().get();
        activity.findViewById(R.id.btn_buy).performClick();
        // The short link comes from the server, so the buy intent starts only after that answer
        // arrives.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String shortUrl = shadowOf(activity).getNextStartedActivity().getDataString();
        // Only the part up to the last slash is compared, which is the server's base plus /s/; the
        // generated code after it is not checked.
        assertEquals(server.store().base + "/s/", shortUrl.substring(0, shortUrl.lastIndexOf('/') + 1));
    }
}
