/*
 * Builds MainActivity through its whole start-up and checks its tab bar: the four titles in order,
 * the aid fragment shown first, and the shop fragment visible after its tab is tapped.
 */
package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.im.R;
import cn.rongcloud.im.YuanZhuFragment;
import cn.rongcloud.im.ui.fragment.MainShopFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithItsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = activity.findViewById(R.id.main_tabs);
        String[] titles = {"援助", "首页", "商城", "我的"};
        // Comparing the count first makes an extra or missing tab fail, not just a wrong title.
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof YuanZhuFragment);
        // With four tabs, count minus two is index 2, the "商城" tab.
        tabs.getChildAt(tabs.getChildCount() - 2).performClick();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainShopFragment && f.isVisible()));
    }
}
