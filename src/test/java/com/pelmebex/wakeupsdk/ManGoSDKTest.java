/*
 * Robolectric tests of ManGoSDK's init, slot choice, reward video and ad parsing, run against a
 * TestServer that the whole class shares. Init is checked with a refused key and an accepted key,
 * including the app ids that both networks receive. Slot choice is checked on a hand-built group
 * "t1" in SdkRegistry's static map. The reward video tests start the SDK, follow its intent to
 * PortraitRewardVideoActivity, and drive that screen's VideoView and option button by hand. They
 * then compare the listener's event strings and the new rows in the server's "tracks" and
 * "sdkReports" tables. SdkRegistry and the store outlive each test, so the click test puts back
 * what it changes, and other tests compare only rows added after a size they recorded.
 */
package com.pelmebex.wakeupsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestServer.await;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;
import com.pelmebex.wakeupsdk.ui.PortraitRewardVideoActivity;
import com.pelmebex.wakeupsdk.ui.WebViewActivity;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import ad.manager.AdManager;
import app.config.SdkRegistry;
import app.device.AdParser;
import app.model.AdConfigs.AdConfig.AdSlot2;
import app.model.AdResponse;
import server.Store;
import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ManGoSDKTest {
    /**
     * Shared by every test in the class, and its tables keep growing from one test to the next.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the returned server's store is the one the tests inspect.
        store = TestServer.start().store();
    }

    /** FileProvider keeps the roots of the first data folder it saw; each Robolectric test has its own folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is the static map FileProvider fills per authority, and clearing it makes the
        // next lookup rebuild the roots from this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void initTakesTheServersConfigOrItsRefusal() {
        // A refused key ends in a single onFail that carries the server's code, with no other
        // callback.
        Events refused = init("mg_key_wrong");
        assertEquals(Arrays.asList("fail:4001"), refused.list);
        // Cleared before the second init, so its success is judged from a reset registry.
        SdkRegistry.initialized = false;
        Events ok = init("mg_key_1001");
        assertEquals(Arrays.asList("success"), ok.list);
        assertTrue(ManGoSDK.getInstance().isInit());
        // Slot 3 of group 10018 must be a PANGLE slot, matched on the provider's numeric id.
        assertTrue(SdkRegistry.adsBySlot.get("10018").stream().anyMatch(s -> s.id == 3 && s.sdkId == SdkProviderType.PANGLE.getId()));
        assertEquals("tt_5001", TTAdSdk.getAppId()); // the networks start with the config's app ids
        assertEquals("gdt_1110", GDTAdSdk.getAppId());
        SdkRegistry.initialized = false; // an init without a listener readies the SDK too
        // With a null listener nothing reports back, so the test can only poll isInit.
        ManGoSDK.getInstance().init(RuntimeEnvironment.getApplication(), "mg_app_1001", "mg_key_1001", null);
        await(() -> ManGoSDK.getInstance().isInit());
    }

    @Test
    public void selectSlotFollowsTheWeightsAndRestartsWhenOneChanges() {
        // Slot 1 weighs 3 and slot 2 weighs 1, a total weight of 4.
        AdSlot2 first = slot(1, 3), second = slot(2, 1);
        // The list holds slot 2 before slot 1, so the expected picks cannot come from list
        // position.
        SdkRegistry.adsBySlot.put("t1", new ArrayList<>(Arrays.asList(second, first)));
        StringBuilder round = new StringBuilder();
        // The expected "11211" matches counters that each grow by their weight per pick while the
        // chosen one drops by the total of 4. Before each pick they read (3, 1) and pick 1, (2, 2)
        // and pick 1, (1, 3) and pick 2, (4, 0) and pick 1, then (3, 1) and pick 1, which leaves
        // (-1, 1). The tie at (2, 2) goes to slot 1.
        for (int i = 0; i < 5; i++) {
            round.append(pick(null));
        }
        assertEquals("11211", round.toString());
        second.weight = 3; // the stored counters (-1, 1) are dropped: 3, 3 picks the first again
        assertEquals(1, pick(null));
        // After the previous pick the counters stand at (-3, 3), so slot 2 would be next; the
        // filter list holding id 2 makes slot 1 the answer.
        assertEquals(1, pick(new ArrayList<>(Arrays.asList(2)))); // the second's turn passes
    }

    @Test
    public void rewardVideoAnswers1008BeforeInitAnd1004ForAnUnknownSlot() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        SdkRegistry.initialized = false;
        // Both errors must be recorded before rewardVideo returns, since the list is checked right
        // after without waiting.
        ManGoSDK.getInstance().rewardVideo(host, "10018", events);
        // Set by hand, so the unknown group is reached without a real init; the flag is left true
        // afterwards.
        SdkRegistry.initialized = true;
        ManGoSDK.getInstance().rewardVideo(host, "99999", events);
        assertEquals(Arrays.asList("error:1008", "error:1004"), events.list);
    }

    @Test
    public void rewardVideoThroughMangoPlaysToTheEndAndTracks() {
        init("mg_key_1001");
        // Table sizes are taken first, so only rows this test adds are looked at.
        int reports = store.table("sdkReports").size(), tracks = store.table("tracks").size();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        ManGoSDK.getInstance().rewardVideo(host, "10018", events);
        // The first event arrives asynchronously, and only after it has the SDK started the video
        // screen.
        await(() -> !events.list.isEmpty());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PortraitRewardVideoActivity.class.getName(), intent.getComponent().getClassName());

        PortraitRewardVideoActivity screen = Robolectric.buildActivity(PortraitRewardVideoActivity.class, intent).setup().get();
        // The VideoView is the first child of mPLVideoView; its shadow keeps the path and the
        // listeners but plays nothing.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) screen.findViewById(R.id.mPLVideoView)).getChildAt(0));
        assertTrue(video.getVideoPath().endsWith("/sdk/media/reward.mp4"));
        // Prepared and then completion are fired by hand, in that order, because nothing else in
        // Robolectric would end the video.
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        // The exact list rules out extra or repeated callbacks; onReward and onLeftApplication
        // record nothing in Events, so they cannot appear here.
        assertEquals(Arrays.asList("load:MANGO", "show:MANGO:1", "finished:MANGO:1"), events.list);
        // Tracking rows reach the server asynchronously and are polled for; containsAll ignores
        // their order and any other events.
        await(() -> tracked(tracks).containsAll(Arrays.asList("show", "startPlay", "endPlay")));
        assertEquals(reports, store.table("sdkReports").size()); // MANGO's own events send no stage report

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the ad's auto-open: its app is downloaded
        await(() -> events.list.contains("downloaded"));
        // The install intent is read from the reward screen's shadow, not the host's, because the
        // screen started it.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A package-added broadcast for the ad's package is sent as if the installer had finished,
        // and idling the main looper delivers it before the check.
        screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.list.contains("installed"));
        await(() -> tracked(tracks).containsAll(Arrays.asList("startDown", "endDown", "startInstall", "endInstall")));
    }

    @Test
    public void aClickOnTheRewardVideoDownloadsOpensTheLandingPageOrTheDeepLink() throws Exception {
        init("mg_key_1001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        List<AdSlot2> group = SdkRegistry.adsBySlot.get("10018");
        // The click flow runs on slot 1 of group 10018, and its posId finds its creative in the
        // store.
        AdSlot2 mango = group.stream().filter(s -> s.id == 1).findFirst().get();
        // The puts below are made on this object, and the next request is expected to reflect
        // them.
        JSONObject ad = store.find("sdkCreatives", "posId", mango.posId);
        // The finally puts back the group that rewardScreen replaces and resets the store, because
        // both outlive this test.
        try {
            Activity screen = rewardScreen(host, events, mango);
            await(() -> events.list.contains("downloaded"));
            Intent install = shadowOf(screen).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is looked for under ManGoSDK/Download in the cache folder, named by the last
            // segment of the install URI, and must equal the server's bytes exactly.
            File apk = new File(screen.getCacheDir(), "ManGoSDK/Download/" + install.getData().getLastPathSegment());
            assertArrayEquals(store.objects.get("sdk/download/app.apk"), Files.readAllBytes(apk.toPath()));

            ad.put("adOperationType", 2); // a landing-page ad
            screen = rewardScreen(host, events, mango);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            assertEquals(ad.getString("h5Url"), shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());

            // adOperationType is still 2 here, so this round shows the deep link being used ahead
            // of the landing page.
            ad.put("deeplinkUrl", "examplegame://open");
            // One events list runs through all three rounds, and rewardScreen waits on its growth,
            // not on its contents.
            Intent deepLink = shadowOf(rewardScreen(host, events, mango)).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
            assertEquals("examplegame://open", deepLink.getDataString());
        } finally {
            SdkRegistry.adsBySlot.put("10018", group);
            store.reset();
        }
    }

    /** Asks for group 10018's reward video with only this slot in it, opens the screen the SDK starts and taps its option button. */
    private static Activity rewardScreen(Activity host, Events events, AdSlot2 slot) {
        // Counting first lets the wait below pass on the first new event, even though the list
        // already holds events from earlier rounds.
        int loads = events.list.size();
        // A one-slot group leaves the SDK no other slot to choose.
        SdkRegistry.adsBySlot.put("10018", new ArrayList<>(Arrays.asList(slot)));
        ManGoSDK.getInstance().rewardVideo(host, "10018", events);
        await(() -> events.list.size() > loads);
        Activity screen = Robolectric.buildActivity(PortraitRewardVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View button = screen.findViewById(R.id.mTvOptionButton);
        // The tap goes through dispatchTouchEvent as a down and an up at (1, 1), not through
        // performClick, so the button's touch handling runs as it would for a finger.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return screen;
    }

    @Test
    public void adParserKeepsTheAdsInTheirOrder() {
        // The keys are unquoted, which fastjson's parser accepts.
        AdResponse response = AdParser.getInstance().parseAdResponse("{code:0,data:[{posId:1,adInfo:[{adBaseInfo:{creativeId:11}},"
                + "{adBaseInfo:{creativeId:12}}]},{posId:2,adInfo:[{adBaseInfo:{creativeId:21}}]}]}");
        // Creative ids print through List.toString, so the groups render as "1:[11, 12] 2:[21]",
        // in the same order as the JSON.
        assertEquals("1:[11, 12] 2:[21]", response.groups.stream().map(g -> g.posId + ":"
                + g.adInfos.stream().map(a -> a.baseInfo.creativeId).collect(Collectors.toList())).collect(Collectors.joining(" ")));
    }

    private static int pick(ArrayList<Integer> filters) {
        // Only the chosen slot's id is returned; a null result from selectSlot ends in a
        // NullPointerException here instead of a failed assertion.
        return AdManager.getInstance().selectSlot(RuntimeEnvironment.getApplication(), "t1", filters).id;
    }

    private static AdSlot2 slot(int id, int weight) {
        AdSlot2 slot = new AdSlot2();
        slot.id = id;
        slot.weight = weight;
        return slot;
    }

    private static List<String> tracked(int from) {
        // The sublist is mapped into a new list while the store's monitor is held, so the caller
        // never keeps a view onto the live table.
        synchronized (store) {
            return store.table("tracks").subList(from, store.table("tracks").size()).stream().map(t -> t.getString("event")).collect(Collectors.toList());
        }
    }

    private static Events init(String appKey) {
        Events events = new Events();
        ManGoSDK.getInstance().init(RuntimeEnvironment.getApplication(), "mg_app_1001", appKey, events);
        // Waits for the first callback of either kind, success or failure.
        await(() -> !events.list.isEmpty());
        return events;
    }

    private static class Events implements OnInitListener, OnRewardVideoListener {
        /**
         * A CopyOnWriteArrayList, because callbacks may arrive on other threads while the test
         * thread polls and reads the list.
         */
        final List<String> list = new CopyOnWriteArrayList<>();

        public void onSuccess() { list.add("success"); }
        /**
         * Only the error code is kept, so a message text can change without breaking the tests.
         */
        public void onFail(ErrorMessage error) { list.add("fail:" + error.code); }
        public void onError(SdkProviderType type, ErrorMessage error) { list.add("error:" + error.code); }
        public void onLoad(SdkProviderType type) { list.add("load:" + type); }
        public void onShow(SdkProviderType type, int sdkId) { list.add("show:" + type + ":" + sdkId); }
        public void onPlayFinished(SdkProviderType type, int sdkId) { list.add("finished:" + type + ":" + sdkId); }
        public void onClick(SdkProviderType type, int sdkId) { list.add("click"); }
        public void onClose(SdkProviderType type) { list.add("close"); }
        public void onDownloadFinished(SdkProviderType type, int sdkId) { list.add("downloaded"); }
        public void onInstallFinished(SdkProviderType type, int sdkId) { list.add("installed"); }
        public void onLeftApplication(SdkProviderType type, int sdkId) { }
        public void onReward(SdkProviderType type) { }
    }
}
