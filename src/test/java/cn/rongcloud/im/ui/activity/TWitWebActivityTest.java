/*
 * Runs TWitWebActivity with an XWebBean and checks what its WebView loads and what its JavaScript
 * bridge answers. open builds the screen, keeps the activity and the inner WebView in fields, and
 * returns the WebView's shadow. The tests call the WebView client, the chrome client and the
 * bridge by hand, and forward activity results the way the system would. They cover the page and
 * script loads, the login token, location placeholders, payment answers and the camera file
 * chooser.
 */
package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.selrato.update.data.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.XWebBean;
import cn.rongcloud.im.net.ServerSetting;
import cn.rongcloud.im.ui.webviewext.JsInteration;
import cn.rongcloud.im.widget.XWebView;

public class TWitWebActivityTest extends AidScreens {
    /**
     * Every load passes through ServerSetting.apply, so assertions compare against the applied
     * form of this address.
     */
    private static final String PAGE = "https://api.charity.example/mwxwap/tmpl/html/help_list.html";
    private TWitWebActivity activity;
    private WebView page;

    private ShadowWebView open(XWebBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TWitWebActivity.class).putExtra("web", bean);
        activity = Robolectric.buildActivity(TWitWebActivity.class, intent).setup().get();
        // The WebView sits inside the XWebView, and the shadow and the client calls below need the
        // real WebView.
        page = (WebView) ((XWebView) activity.findViewById(R.id.twit_xwebview)).getView();
        return shadowOf(page);
    }

    @Test
    public void loadsThePageRunsLoadJsWhenItFinishesAndHandsTheToken() {
        ShadowWebView web = open(new XWebBean("公告", PAGE, "javascript:hide()"));
        assertEquals(ServerSetting.apply(PAGE), web.getLastLoadedUrl());
        // onPageFinished is called by hand; the bean's loadJs must then be the last thing loaded.
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        assertEquals("javascript:hide()", web.getLastLoadedUrl());
        // The page reaches the bridge under the name "HiAppH5Method", and for the app's own page
        // it returns the current user's token.
        JsInteration bridge = (JsInteration) web.getJavascriptInterface("HiAppH5Method");
        assertEquals(UserManager.get().getToken(), bridge.jsCallNativeToken());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoToken() {
        ShadowWebView web = open(new XWebBean("公告", PAGE));
        // After a page of another host starts, the same bridge returns null instead of the token.
        web.getWebViewClient().onPageStarted(page, "https://news.example/article.html", null);
        assertNull(((JsInteration) web.getJavascriptInterface("HiAppH5Method")).jsCallNativeToken());
    }

    @Test
    public void backWhileTheLocationIsPendingClosesTheScreen() {
        // With "$$latitude$$" placeholders and isLocation "true", the screen waits for a fix
        // before it loads anything.
        XWebBean bean = new XWebBean("附近", PAGE + "?lat=$$latitude$$&lng=$$longitude$$");
        bean.isLocation = "true";
        open(bean);
        // Back pressed during that wait closes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidAnswerReachesThePageAsAfterPayCancel() {
        ShadowWebView web = open(new XWebBean("支付", PAGE));
        ((JsInteration) web.getJavascriptInterface("HiAppH5Method")).pay("tn-1", "01");
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        Activity answered = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, pay.intent).setup().get();
        shadowOf(activity).receiveResult(pay.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        assertEquals("javascript:afterPay('cancel')", web.getLastLoadedUrl());
    }

    @Test
    public void fillsTheLocationIntoThePageAddress() {
        XWebBean bean = new XWebBean("附近", PAGE + "?lat=$$latitude$$&lng=$$longitude$$");
        bean.isLocation = "true";
        ShadowWebView web = open(bean);
        // A fix of 28.2, 112.9 replaces the placeholders, giving "?lat=28.2&lng=112.9" before
        // ServerSetting.apply.
        fix(28.2, 112.9);
        until(() -> web.getLastLoadedUrl() != null);
        assertEquals(ServerSetting.apply(PAGE + "?lat=28.2&lng=112.9"), web.getLastLoadedUrl());
    }

    @Test
    public void fileChooserTakesAPictureWithTheCameraAndHandsItToThePage() {
        ShadowWebView web = open(new XWebBean("上传", PAGE));
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // The chooser opens the camera; photo answers it, and the picture written to
        // outputFilePath must be non-empty and come back as a one-element Uri array.
        web.getWebChromeClient().onShowFileChooser(page, chosen::set, null);
        Intent camera = photo(activity);
        assertEquals("general", camera.getStringExtra("contentType"));
        File picture = new File(camera.getStringExtra("outputFilePath"));
        assertTrue(picture.length() > 0);
        assertArrayEquals(new Uri[]{Uri.fromFile(picture)}, chosen.get());
    }

    @Test
    public void cancelledCameraAnswersTheFileChooserWithNoFile() {
        ShadowWebView web = open(new XWebBean("上传", PAGE));
        AtomicBoolean answered = new AtomicBoolean();
        // A cancelled camera still answers the callback, with null, so the page is not left
        // waiting.
        web.getWebChromeClient().onShowFileChooser(page, files -> answered.set(files == null), null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered.get());
    }
}
