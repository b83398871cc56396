/*
 * Opens ChartsActivity for the seeded account and waits for the list adapter, which is set only
 * once the ranking has loaded. It then checks the balance at two decimals, the rank line, and a
 * list of 4 entries.
 */
package com.selrato.yichat.acitivity.main;

import static org.junit.Assert.assertEquals;
import static testutil.TestServer.await;

import android.widget.ListView;
import android.widget.TextView;

import com.selrato.yichat.YichatTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.rongcloud.im.R;

public class ChartsActivityTest extends YichatTestBase {

    @Test
    public void showsBalanceRankAndList() {
        ChartsActivity activity = Robolectric.buildActivity(ChartsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null);
        assertEquals("500.00", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("排名：3", ((TextView) activity.findViewById(R.id.tv_chart)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
    }
}
