/*
 * Each test asks ManGoSDK for one ad format on slot groups that resolve to PANGLE or UNION, and
 * compares the listener's events as one space-joined string. The host activity and Events are new
 * for each test, and SDK init is only waited for, never triggered here. Events turns every
 * callback into a colon-joined token, so an expected string fixes which callbacks arrive, in what
 * order and with which ids. Several tests click a close or skip text found by word(). The
 * full-screen test also checks the server's "sdkReports" table, counting only rows added after a
 * recorded size.
 */
package com.pelmebex.wakeupsdk.provider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelmebex.wakeupsdk.ManGoSDK;
import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.config.SdkRegistry;
import app.model.AdConfigs;
import server.Store;
import testutil.TestServer;

/** The SDK's formats through ManGoSDK on the config's Pangle and GDT slots, served by the stand-in networks. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    /**
     * The class-wide server, whose tables grow across tests.
     */
    private static Store store;
    private Activity host;
    private Events events;

    @BeforeClass
    public static void startServer() {
        store = TestServer.start().store();
    }

    @Before
    public void sdkReady() {
        // Init is polled, not called, so each test depends on app start having run it.
        TestServer.await(() -> ManGoSDK.getInstance().isInit()); // XunmiApp starts it
        host = Robolectric.buildActivity(Activity.class).setup().get();
        events = new Events();
    }

    @Test
    public void splashShowsInTheContainerAndClosesOnSkip() {
        // Each row holds the slot group, the expected provider and the expected id; for example,
        // {"20001", "PANGLE", "5"} expects "load:PANGLE show:PANGLE:5 close:PANGLE".
        for (String[] c : new String[][]{{"20001", "PANGLE", "5"}, {"20002", "UNION", "6"}}) {
            events = new Events();
            FrameLayout container = new FrameLayout(host);
            // The container is set as content, so the splash sits inside the window that word()
            // searches.
            host.setContentView(container);
            ManGoSDK.getInstance().splashAd(host, container, c[0], events);
            // Load and show must both be recorded before the skip text is looked up.
            TestServer.await(() -> events.list.size() == 2);
            word("跳过").performClick();
            assertEquals(String.format("load:%1$s show:%1$s:%2$s close:%1$s", c[1], c[2]), events.toString());
        }
        events = new Events(); // a slot group whose weights are all 0 has no slot to pick
        // A new AdSlot2 has weight 0, the Java default for an int, so the group's only slot can
        // never be picked.
        SdkRegistry.adsBySlot.put("t0", new ArrayList<>(Arrays.asList(new AdConfigs.AdConfig.AdSlot2())));
        ManGoSDK.getInstance().splashAd(host, new FrameLayout(host), "t0", events);
        // The error is checked at once, so it must be reported before splashAd returns, and it
        // names MANGO as the source.
        assertEquals("error:MANGO:1004", events.toString());
    }

    @Test
    public void rewardVideoShowsRewardsAndCloses() {
        ManGoSDK.getInstance().rewardVideo(host, "20061", events);
        // There is no wait before the click, so the ad must be on screen by the time rewardVideo
        // returns.
        word("关闭").performClick();
        assertEquals("load:PANGLE show:PANGLE:15 finished:PANGLE:15 reward:PANGLE close:PANGLE", events.toString());
        events = new Events();
        ManGoSDK.getInstance().rewardVideo(host, "20062", events);
        word("关闭").performClick();
        // The two networks differ in order: PANGLE reports finished before reward and UNION
        // reports reward before finished, and each string holds its network to that order.
        assertEquals("load:UNION show:UNION:16 reward:UNION finished:UNION:16 close:UNION", events.toString());
    }

    @Test
    public void rewardVideoFallsBackToTheNextSlotWhenANetworkHasNoAd() {
        TTAdSdk.setNoAdForCodeId("945000063"); // group 20063: Pangle (weight 2) is picked first, then GDT
        ManGoSDK.getInstance().rewardVideo(host, "20063", events);
        // Waiting for two entries covers the PANGLE error and the load that follows it.
        TestServer.await(() -> events.list.size() > 1);
        assertEquals("error:PANGLE:2003", events.list.get(0));
        // The UNION slot takes over within the same request, with no second call from the test.
        assertEquals("load:UNION", events.list.get(1));
    }

    @Test
    public void fullScreenVideoShowsClosesAndItsStagesReachTheServer() {
        int from = store.table("sdkReports").size();
        // After the request, the parent of the view showing the ad label is clicked, and then the
        // close text.
        ManGoSDK.getInstance().fullScreenVideo(host, "20031", events);
        ((View) word("广告").getParent()).performClick();
        word("关闭").performClick();
        assertEquals("load:PANGLE show:PANGLE:11 finished:PANGLE:11 click:PANGLE:11 close:PANGLE", events.toString());
        // Each row reads "id:stage", and the test waits for stages 1, 8 and 2 of id 11, in any
        // order and among any other rows.
        TestServer.await(() -> stages(from).containsAll(Arrays.asList("11:1", "11:8", "11:2")));
    }

    @Test
    public void interstitialShowsAndCloses() {
        ManGoSDK.getInstance().interstitialAd(host, "20021", events);
        // Only the first case waits; the second is checked right after interstitialAd returns.
        TestServer.await(() -> events.list.size() == 2);
        word("关闭").performClick();
        assertEquals("load:PANGLE show:PANGLE:9 close:PANGLE", events.toString());
        events = new Events();
        ManGoSDK.getInstance().interstitialAd(host, "20022", events);
        word("关闭").performClick();
        assertEquals("load:UNION show:UNION:10 close:UNION", events.toString());
    }

    @Test
    public void bannerHandsItsViewOverAndShowsOnceAttached() {
        ManGoSDK.getInstance().bannerAd(host, "20011", events);
        // onViewCreated hands over the banner view, which is attached only here by setting it as
        // content, and the show event follows that.
        host.setContentView(events.view);
        TestServer.await(() -> events.list.size() == 3);
        assertEquals("load:PANGLE view:PANGLE show:PANGLE:7", events.toString());
        events = new Events();
        ManGoSDK.getInstance().bannerAd(host, "20012", events);
        host.setContentView(events.view);
        TestServer.await(() -> events.list.size() == 3);
        // UNION hands its view over before it reports load, while PANGLE does so after, and each
        // string fixes that order.
        assertEquals("view:UNION load:UNION show:UNION:8", events.toString());
    }

    @Test
    public void nativeExpressAdsLoadAndTheRenderedOneShows() {
        // Rows hold the slot group, provider, id and a suffix, and the draw group 20051 adds "
        // finished:PANGLE:14" after show.
        for (String[] c : new String[][]{{"20041", "PANGLE", "12", ""}, {"20042", "UNION", "13", ""}, {"20051", "PANGLE", "14", " finished:PANGLE:14"}}) {
            events = new Events();
            if (c[0].equals("20051")) {
                // Both calls ask for width 300 and 2 ads, which is where the ":2" on the load
                // token comes from.
                ManGoSDK.getInstance().nativeExpressDrawAd(host, c[0], 300, 2, events);
            } else {
                ManGoSDK.getInstance().nativeExpressAd(host, c[0], 300, 2, events);
            }
            // The second loaded ad is rendered, so each network must return two; onRenderSuccess
            // then stores the view that is set as content.
            ManGoSDK.getInstance().nativeExpressAdRender(events.ads.get(1));
            host.setContentView(events.view);
            TestServer.await(() -> events.list.size() >= 3);
            // For example, {"20041", "PANGLE", "12", ""} expects "load:PANGLE:2 rendered:PANGLE
            // show:PANGLE:12".
            assertEquals(String.format("load:%1$s:2 rendered:%1$s show:%1$s:%2$s%3$s", c[1], c[2], c[3]), events.toString());
        }
    }

    /** The last view on the screen showing this text. */
    private View word(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case,
        // anywhere under the decor view.
        host.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match is taken; if nothing matches, get(-1) throws IndexOutOfBoundsException.
        return found.get(found.size() - 1);
    }

    private static List<String> stages(int from) {
        synchronized (store) {
            // Each report becomes "id:stage", such as "11:8", and the list is copied while the
            // store's monitor is held.
            return store.table("sdkReports").subList(from, store.table("sdkReports").size()).stream()
                    .map(r -> r.getString("id") + ":" + r.getString("stage")).collect(Collectors.toList());
        }
    }

    static class Events implements OnSplashAdListener, OnRewardVideoListener, OnFullScreenAdListener,
            OnInterstitialAdListener, OnBannerAdListener, OnNativeExpressAdListener, OnNativeExpressDrawAdListener {
        final List<String> list = new CopyOnWriteArrayList<>();
        View view;
        List<?> ads;

        /**
         * String.valueOf prints an enum by name, so add("show", SdkProviderType.PANGLE, 7) gives
         * "show:PANGLE:7".
         */
        private void add(Object... parts) {
            list.add(Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(":")));
        }

        @Override
        public String toString() {
            return String.join(" ", list);
        }

        /**
         * Overloads from different listener interfaces write the same token, so an expected string
         * does not depend on which interface the SDK called.
         */
        public void onError(SdkProviderType t, ErrorMessage m) { add("error", t, m.code); }
        public void onLoad(SdkProviderType t) { add("load", t); }
        /**
         * Keeps the ad list for the render step that follows the load.
         */
        public void onLoad(SdkProviderType t, List<?> ads) { this.ads = ads; add("load", t, ads.size()); }
        public void onShow(SdkProviderType t, int id) { add("show", t, id); }
        public void onShow(SdkProviderType t, int id, View v) { add("show", t, id); }
        public void onShow(SdkProviderType t, View v, int id) { add("show", t, id); }
        public void onClick(SdkProviderType t, int id) { add("click", t, id); }
        public void onClick(SdkProviderType t, int id, View v) { add("click", t, id); }
        public void onClick(SdkProviderType t, View v, int id) { add("click", t, id); }
        public void onClose(SdkProviderType t) { add("close", t); }
        public void onClose(SdkProviderType t, View v) { add("close", t); }
        public void onPlayFinished(SdkProviderType t, int id) { add("finished", t, id); }
        public void onReward(SdkProviderType t) { add("reward", t); }
        /**
         * view holds whichever of onViewCreated or onRenderSuccess came last.
         */
        public void onViewCreated(SdkProviderType t, View v) { view = v; add("view", t); }
        public void onRenderSuccess(SdkProviderType t, View v) { view = v; add("rendered", t); }
        public void onRenderFail(SdkProviderType t, View v) { add("renderFail", t); }
        public void onDownloadFinished(SdkProviderType t, int id) { add("downloaded", t, id); }
        public void onInstallFinished(SdkProviderType t, int id) { add("installed", t, id); }
        public void onLeftApplication(SdkProviderType t, int id) { add("left", t, id); }
    }
}
