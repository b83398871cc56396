/*
 * Robolectric tests of MainActivity's last tab, run against TestServer. Each test signs in, builds
 * and resumes the activity, switches to the last child of main_tabs, and destroys the activity
 * afterwards. One test waits for the card to fill from the server's account record and for the
 * server's config to hide an item. The others click menu entries and read the shadow's queue of
 * started intents to check which screen opens and with which extras. The language test also drives
 * ChangeLanguageActivity by hand, then brings MainActivity back through restart and resume.
 */
package cn.rongcloud.im.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selrato.yichat.acitivity.main.profile.JiFenDetailActivity;
import com.selrato.yichat.acitivity.main.profile.info.profile.ProfileActivity;
import com.selrato.yichat.acitivity.main.wallet.TradeRecordsActivity;
import com.selrato.yichat.acitivity.main.wallet.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.XWebBean;
import cn.rongcloud.im.model.qrcode.QrCodeDisplayType;
import cn.rongcloud.im.ui.activity.AccountSettingActivity;
import cn.rongcloud.im.ui.activity.ChangeLanguageActivity;
import cn.rongcloud.im.ui.activity.MainActivity;
import cn.rongcloud.im.ui.activity.QrCodeShareActivity;
import cn.rongcloud.im.ui.activity.ServiceHomeActivity;
import cn.rongcloud.im.ui.activity.TWitWebActivity;
import cn.rongcloud.im.ui.activity.UserCenterMyFamilyActivity;
import cn.rongcloud.im.ui.activity.VolunteerActivity;
import io.rong.imkit.conversation.ConversationActivity;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainMeFragmentTest {
    /**
     * Kept so that the teardown and the language test can move the activity through later
     * lifecycle steps, since setup() leaves it resumed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void signInAndOpenMe() {
        // Sign-in happens before the activity is built, so MainActivity is created after the
        // session exists.
        TestServer.signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The tab is chosen by index (child count minus one), so a tab added at the end would
        // change which tab every test here opens.
        activity.selectTab(((android.view.ViewGroup) activity.findViewById(R.id.main_tabs)).getChildCount() - 1);
    }

    /** Its observers go with the screen, so no late reply of this test reaches the next one. */
    @After
    public void closeMe() {
        // The lifecycle is walked back in order (pause, stop, destroy) from the resumed state that
        // setup() or the language test leaves.
        controller.pause().stop().destroy();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if no view with that id is in the activity.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTheServersFiguresAndConfigHidesItsItems() {
        JSONObject account = TestServer.start().store().account();
        // The card is filled from a server reply after the activity is up, so the test polls until
        // both the balance and the warrant texts are non-empty before it reads any field.
        TestServer.await(() -> text(R.id.user_blance).length() > 0 && text(R.id.user_warrant).length() > 0);
        // Numbers are compared in the form String.valueOf(double) gives, so a stored balance of 12
        // is expected to show as "12.0".
        assertEquals(String.valueOf(account.getDouble("balance")), text(R.id.user_blance));
        assertEquals(String.valueOf(account.getDouble("integral")), text(R.id.user_integral));
        assertEquals(account.getString("levelName"), text(R.id.tv_level));
        assertEquals(account.getString("nick"), text(R.id.tv_name));
        assertEquals(account.getString("warrant"), text(R.id.user_warrant));
        // the seeded config lists 平台贡献
        TestServer.await(() -> activity.findViewById(R.id.siv_setting_contribution).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.siv_setting_notice).getVisibility());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        // A LinkedHashMap keeps the clicks in the listed order, and it is keyed by view id because
        // two entries lead to ProfileActivity.
        Map<Integer, Class<?>> targets = new LinkedHashMap<>();
        targets.put(R.id.rl_user_blance, TradeRecordsActivity.class);
        targets.put(R.id.rl_user_integral, JiFenDetailActivity.class);
        targets.put(R.id.uiv_userinfo, ProfileActivity.class);
        targets.put(R.id.siv_setting_userInfoEdit, ProfileActivity.class);
        targets.put(R.id.siv_wallet, WalletActivity.class);
        targets.put(R.id.siv_setting_org, ServiceHomeActivity.class);
        targets.put(R.id.siv_setting_volunteer, VolunteerActivity.class);
        targets.put(R.id.siv_setting_family, UserCenterMyFamilyActivity.class);
        targets.put(R.id.siv_setting_account, AccountSettingActivity.class);
        targets.put(R.id.siv_language, ChangeLanguageActivity.class);
        for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
            activity.findViewById(target.getKey()).performClick();
            // getNextStartedActivity takes the oldest start not yet read, so each click must start
            // exactly one screen: none gives null and a NullPointerException on the next line, and
            // an extra one shifts every later check by one.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(target.getValue().getName(), started.getComponent().getClassName());
        }

        // The QR code and notice items carry extras, so they are checked outside the loop.
        activity.findViewById(R.id.siv_setting_qrcodeShare).performClick();
        Intent qrCode = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeShareActivity.class.getName(), qrCode.getComponent().getClassName());
        assertEquals(IMManager.getInstance().getCurrentId(), qrCode.getStringExtra("target_id"));
        assertEquals(QrCodeDisplayType.PRIVATE, qrCode.getSerializableExtra("qrcode_display"));

        activity.findViewById(R.id.siv_setting_notice).performClick();
        // The notice opens a web screen described by the XWebBean parcelled under the "web" extra.
        XWebBean notice = shadowOf(activity).getNextStartedActivity().getParcelableExtra("web");
        assertEquals("公告", notice.webTitle);
        // Only the path and query of the URL are fixed, so the host part is left open.
        assertTrue(notice.webUrl.endsWith("/mwxwap/tmpl/article_list.html?ac_id=1"));
        assertTrue(notice.loadJs.startsWith("javascript:"));
    }

    @Test
    public void feedbackOpensTheCustomerServiceConversation() {
        activity.findViewById(R.id.siv_feedback).performClick();
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation type travels as the enum's name string, not as the enum itself.
        assertEquals(Conversation.ConversationType.CUSTOMER_SERVICE.name(), conversation.getStringExtra(RouteUtils.CONVERSATION_TYPE));
        assertEquals("service", conversation.getStringExtra(RouteUtils.TARGET_ID));
        assertEquals(activity.getString(R.string.seal_main_mine_online_custom_service), conversation.getStringExtra("title"));
    }

    @Test
    public void chosenLanguageShowsOnTheLanguageItem() {
        activity.findViewById(R.id.siv_language).performClick();
        // MainActivity is paused and stopped as it would be under the language screen, so that the
        // restart and resume below are valid lifecycle steps.
        controller.pause().stop();
        // The language screen is built from the intent MainActivity actually started, so it sees
        // the same extras a real launch would.
        ChangeLanguageActivity languages = Robolectric.buildActivity(ChangeLanguageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        languages.findViewById(R.id.rb_lang_chs).performClick();
        // Picking a language finishes the screen by itself; no back press is simulated.
        assertTrue(languages.isFinishing());
        // After the return, the item's tv_setting_value child must show the new choice.
        controller.restart().resume();
        TextView value = activity.findViewById(R.id.siv_language).findViewById(R.id.tv_setting_value);
        assertEquals(activity.getString(R.string.lang_chs), value.getText().toString());
    }
}
