/*
 * Covers MainActivity's home tab and ProfileActivity's links. After switching tabs, a test waits
 * for the receipts marquee to fill from the server, then clicks entries and reads which activity
 * class each click starts. Another test closes the screen before the server answers and passes if
 * the late reply throws nothing. opens relies on each click starting exactly one activity.
 */
package com.selrato.yichat.acitivity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestServer.await;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrato.yichat.YichatTestBase;
import com.selrato.yichat.acitivity.main.adverts.AdvertHistoryActivity;
import com.selrato.yichat.acitivity.main.fanli.mixuan.MyPubFanliActivity;
import com.selrato.yichat.acitivity.main.profile.InviteActivity;
import com.selrato.yichat.acitivity.main.profile.JiFenActivity;
import com.selrato.yichat.acitivity.main.profile.info.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.activity.MainActivity;

public class HomeFragmentTest extends YichatTestBase {

    /**
     * If the click starts nothing, getNextStartedActivity returns null and the getComponent call
     * throws.
     */
    private static String opens(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeTabShowsReceiptsAndOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = main.findViewById(R.id.main_tabs);
        tabs.getChildAt(1).performClick(); // 首页 follows 援助
        LinearLayout marquee = main.findViewById(R.id.ll);
        // The marquee gets one child per receipt, four here, and only after the server answers.
        await(() -> marquee.getChildCount() == 4);
        assertEquals("王芳", ((TextView) marquee.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("2.00元到账", ((TextView) marquee.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        assertEquals(AdvertActivity.class.getName(), opens(main, R.id.iv_go_red));
        assertEquals(ChartsActivity.class.getName(), opens(main, R.id.iv_list));
        assertEquals(AdvertHistoryActivity.class.getName(), opens(main, R.id.btn_my_fanli));
        assertEquals(ProfileActivity.class.getName(), opens(main, R.id.imageView1));
    }

    @Test
    public void leavingBeforeTheReceiptsArriveIsQuiet() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        synchronized (server.store()) { // the server answers only once the screen is gone
            ((LinearLayout) controller.get().findViewById(R.id.main_tabs)).getChildAt(1).performClick();
            // The whole lifecycle is torn down while the lock is held, so the reply can only reach
            // a destroyed screen.
            controller.pause().stop().destroy();
        }
        // Waits a full second after the lock is released so the late reply gets handled; any
        // exception it raises fails the test.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void profileOpensPointsInviteAndPublished() {
        // These links need no server data, so each click is checked straight after setup.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(JiFenActivity.class.getName(), opens(profile, R.id.tv_profile_jifen));
        assertEquals(InviteActivity.class.getName(), opens(profile, R.id.tv_profile_invite));
        assertEquals(MyPubFanliActivity.class.getName(), opens(profile, R.id.tv_profile_fanli));
    }
}
