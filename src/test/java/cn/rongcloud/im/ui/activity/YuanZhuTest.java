/*
 * Tests the aid tab of MainActivity and the aid-request form against the server that TestServer
 * starts. openTab waits for the location listener before sending a fix in Changsha, so the grid
 * lists that city's requests. Each help tap goes one of two ways: a video dialog tagged "adVideo"
 * whose close button sends the help, or a reward-video screen whose playback completion sends it.
 * The menuConfig record decides which way, and the record of the send is checked in the helpSends
 * table. rows rebuilds the grid views from the adapter each time, so checks read fresh views after
 * a reload.
 */
package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmebex.wakeupsdk.ManGoSDK;
import com.pelmebex.wakeupsdk.ui.PortraitRewardVideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.im.R;
import cn.rongcloud.im.YuanZhuActivity;
import cn.rongcloud.im.YuzhuDeatailActivity;
import cn.rongcloud.im.net.ServerSetting;
import testutil.SeedGeocoder;
import testutil.TestServer;

/** The 援助 tab and the 申请援助 form against the stand-in server. */
@Config(shadows = SeedGeocoder.class)
public class YuanZhuTest extends AidScreens {
    /**
     * Set by openTab; rows, helpButton and the tests read the tab through it.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() {
        // BeforeClass runs this once, before any test in the class builds the app.
        TestServer.start(); // before XunmiApp starts the ad SDK
    }

    /** The app started on its first tab, 援助, with a fix in 长沙. */
    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        LocationManager locations = (LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE);
        // A fix sent before a GPS listener is registered would reach no one, so the test waits for
        // one first.
        until(() -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()); // the config is in
        fix(28.1782, 112.9388);
        until(() -> !rows().isEmpty());
    }

    /**
     * Every call builds new views through getView with no view to reuse, so rows exist without
     * layout and show the adapter's current data.
     */
    private List<View> rows() {
        GridView grid = main.get().findViewById(R.id.gridview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            rows.add(grid.getAdapter().getView(i, null, grid));
        }
        return rows;
    }

    /**
     * Rows are matched on the name label with its "援助申请人：" prefix; a missing name fails the test
     * with an AssertionError.
     */
    private Button helpButton(String name) {
        for (View row : rows()) {
            if (text(row, R.id.tv_name).equals("援助申请人：" + name)) {
                return row.findViewById(R.id.btn_yuanzhu);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private List<String> listedNames() {
        List<String> names = new ArrayList<>();
        rows().forEach(row -> names.add(text(row, R.id.tv_name)));
        return names;
    }

    /**
     * Expected labels come in store order, so the comparison also checks that the tab keeps that
     * order.
     */
    private List<String> namesIn(String city) {
        List<String> names = new ArrayList<>();
        store.table("helps").stream().filter(h -> city.equals(h.getString("city"))).forEach(h -> names.add("援助申请人：" + h.getString("name")));
        return names;
    }

    @Test
    public void tabListsTheApplicationsOfTheFixsCity() {
        openTab();
        assertEquals(namesIn("长沙市"), listedNames());
        Button helped = helpButton("陈大爷");
        // A request this user has already helped shows "已援助" and cannot be tapped again.
        assertEquals("已援助", helped.getText().toString());
        assertFalse(helped.isEnabled());
        assertTrue(helpButton("刘阿姨").isEnabled());
    }

    @Test
    public void helpWithoutAdsIsSentWhenTheVideoDialogIsClosed() {
        openTab();
        // The size before the tap is the index where the new send will be stored.
        int sends = store.table("helpSends").size();
        helpButton("刘阿姨").performClick();
        until(() -> main.get().getSupportFragmentManager().findFragmentByTag("adVideo") != null);
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("adVideo");
        View window = dialog.getDialog().getWindow().getDecorView();
        ShadowVideoView video = shadowOf((VideoView) find(window, VideoView.class, null));
        assertTrue(video.getVideoURIString().endsWith("/sdk/media/reward.mp4"));
        // Nothing is sent while the dialog is showing.
        assertEquals(sends, store.table("helpSends").size());

        find(window, Button.class, "关闭").performClick();
        untilToast("援助成功");
        // Closing the dialog sends the help for this row's request, id "2001", and then opens that
        // request's detail screen.
        assertEquals("2001", store.table("helpSends").get(sends).getString("helpId"));
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("2001", detail.getStringExtra("helpId"));
        YuzhuDeatailActivity screen = Robolectric.buildActivity(YuzhuDeatailActivity.class, detail).setup().get();
        until(() -> text(screen, R.id.tv_name).equals("援助申请人：刘阿姨"));

        main.pause().resume();
        // After a reload the row's button has changed; helpButton is called again each time
        // because rows builds fresh views.
        until(() -> helpButton("刘阿姨").getText().toString().equals("已援助"));
    }

    @Test
    public void helpWithAdsIsSentWhenTheRewardVideoHasPlayed() {
        // With ads switched on, the help goes through the ad SDK, and the test waits for its
        // initialisation first.
        store.record("menuConfig").put("isAdOpen", true);
        until(ManGoSDK.getInstance()::isInit);
        openTab();
        int sends = store.table("helpSends").size();
        helpButton("周小妹").performClick();
        until(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent ad = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PortraitRewardVideoActivity.class.getName(), ad.getComponent().getClassName());
        // This path starts the reward-video screen instead of showing the dialog.
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("adVideo"));

        PortraitRewardVideoActivity screen = Robolectric.buildActivity(PortraitRewardVideoActivity.class, ad).setup().get();
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) screen.findViewById(com.pelmebex.wakeupsdk.R.id.mPLVideoView)).getChildAt(0));
        // Preparing the video does not send anything; only completion does, and it sends "2003".
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(sends, store.table("helpSends").size());
        video.getOnCompletionListener().onCompletion(null);
        untilToast("援助成功");
        assertEquals("2003", store.table("helpSends").get(sends).getString("helpId"));
    }

    /** Taps 援助 on the row and closes the 观看视频 dialog; returns the dialog's video view. */
    private VideoView helpThroughTheVideoDialog(String name) {
        helpButton(name).performClick();
        until(() -> main.get().getSupportFragmentManager().findFragmentByTag("adVideo") != null);
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("adVideo");
        View window = dialog.getDialog().getWindow().getDecorView();
        VideoView video = (VideoView) find(window, VideoView.class, null);
        find(window, Button.class, "关闭").performClick();
        return video;
    }

    @Test
    public void aFullPageOfUnhelpedApplicationsCanBeHelped() {
        // Ten new requests at the front fill the first page, so the tap reaches a row of a full
        // page; the first gets id "3000".
        for (int i = 0; i < 10; i++) { // ten applications in the fix's city, none helped yet: a full page
            store.table("helps").add(0, new JSONObject().fluentPut("id", "300" + i).fluentPut("name", "申请人" + i).fluentPut("city", "长沙市")
                    .fluentPut("helpers", new JSONArray()));
        }
        openTab();
        helpThroughTheVideoDialog("申请人0");
        untilToast("援助成功");
        assertEquals("3000", store.table("helpSends").get(store.table("helpSends").size() - 1).getString("helpId"));
    }

    @Test
    public void helpWithoutVideosIsSentWhenTheEmptyDialogIsClosed() {
        // An empty video list gives a dialog with no video address, and closing it still sends the
        // help.
        store.record("menuConfig").put("adVideos", new JSONArray());
        openTab();
        assertNull(shadowOf(helpThroughTheVideoDialog("刘阿姨")).getVideoURIString());
        untilToast("援助成功");
    }

    @Test
    public void helpWithoutTheConfigIsSentWhenTheDialogIsClosed() {
        store.record("menuConfig").put("isAdOpen", "unreadable"); // the config request fails
        openTab();
        helpThroughTheVideoDialog("刘阿姨");
        untilToast("援助成功");
    }

    @Test
    public void helpAnsweredAfterTheAppIsClosedDoesNothing() {
        // A late answer arriving after the screen is destroyed would throw on another thread, so
        // the default handler is swapped to catch it and restored in the finally block.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            openTab();
            int sends = store.table("helpSends").size();
            helpThroughTheVideoDialog("刘阿姨");
            // The activity is destroyed before the send is answered; the test then waits for the
            // send to be stored and lets the queued work run.
            main.pause().stop().destroy();
            until(() -> store.table("helpSends").size() > sends);
            settle();
            assertNull(crash.get());
            // No detail screen may start from the dead activity.
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void formRefusesAMissingIdPhotoAndSendsAnApplicationTheTabLists() {
        openTab();
        main.get().findViewById(R.id.btn_apply_help).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(YuanZhuActivity.class.getName(), opened.getComponent().getClassName());
        YuanZhuActivity form = open(YuanZhuActivity.class, opened);
        click(form, R.id.iv_front);
        photo(form);
        click(form, R.id.btn_summit);
        assertEquals("请拍摄身份证反面", ShadowToast.getTextOfLatestToast());
        click(form, R.id.iv_back);
        photo(form);
        type(form, R.id.et_name, "王小花");
        type(form, R.id.et_phone, "13800003001");
        type(form, R.id.et_idcard, "430104199501013001");
        // The hospital field opens the medical picker; the test runs it and forwards its result to
        // the form.
        click(form, R.id.et_hospital);
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("yiliao", asked.getStringExtra("etype"));
        ServiceOrgSelectActivity picker = open(ServiceOrgSelectActivity.class, asked);
        fix(28.1985, 112.9772);
        until(() -> rows(picker, R.id.recyclerView) > 0);
        row(picker.findViewById(R.id.recyclerView), 0).findViewById(R.id.rl_org_item).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("长沙市第一人民医院", text(form, R.id.et_hospital));

        click(form, R.id.btn_summit);
        untilToast("发布成功");
        assertTrue(form.isFinishing());
        // The form's request is read from index 0 of the helps table.
        JSONObject sent = store.table("helps").get(0);
        assertEquals("王小花", sent.getString("name"));
        assertEquals("长沙市", sent.getString("city"));
        JSONObject hospital = store.find("orgs", "name", "长沙市第一人民医院");
        // The request's position is taken from the chosen hospital, not from the fix.
        assertEquals(hospital.getDouble("latitude"), sent.getDouble("latitude"));
        assertEquals(hospital.getDouble("longitude"), sent.getDouble("longitude"));
        assertTrue(uploaded(sent.getString("imageOne")));

        main.pause().resume();
        until(() -> listedNames().get(0).equals("援助申请人：王小花"));
        rows().get(0).performClick();
        YuzhuDeatailActivity detail = open(YuzhuDeatailActivity.class, shadowOf(main.get()).getNextStartedActivity());
        String address = store.find("orgs", "name", "长沙市第一人民医院").getString("address");
        // The detail screen shows the address as the city followed by the hospital's address.
        until(() -> text(detail, R.id.tv_address).equals("地址：长沙市" + address));
    }

    @Test
    public void formSaysWhenAPhotoUploadFails() {
        YuanZhuActivity form = open(YuanZhuActivity.class, null);
        click(form, R.id.iv_front);
        photo(form);
        click(form, R.id.iv_back);
        photo(form);
        type(form, R.id.et_name, "王小花");
        type(form, R.id.et_phone, "13800003001");
        type(form, R.id.et_idcard, "430104199501013001");
        type(form, R.id.et_hospital, "长沙市第一人民医院");
        // Points the server address at port 1 on the local host, where nothing listens, so the
        // photo uploads fail.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1"); // no server there
        try {
            click(form, R.id.btn_summit);
            untilToast("上传失败");
        } finally {
            // Runs in the finally block so that a server is started again even if the toast check
            // fails.
            TestServer.start();
        }
    }

    /**
     * Depth-first search that returns the first view of the given type; when text is given, the
     * view is also cast to Button and must show exactly that text.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
