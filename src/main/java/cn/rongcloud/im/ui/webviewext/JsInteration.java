/*
 * Declares the calls a page shown in a WebView can make into the app. Each method carries
 * @JavascriptInterface, so it becomes callable from JavaScript once an implementing object is
 * added to the WebView with addJavascriptInterface.
 */
package cn.rongcloud.im.ui.webviewext;

import android.webkit.JavascriptInterface;

/**
 * Js Native 交互接口
 */
public interface JsInteration {

    /**
     * 打开外部资源连接
     * 连接
     *
     * @param url
     */
    @JavascriptInterface
    void jsCallWeb(String url, String title);

    /**
     * 调用Native登录
     */
    @JavascriptInterface
    void jsCallNativeLogin();

    /**
     * Js调用Native获取token
     */
    @JavascriptInterface
    String jsCallNativeToken();

    /**
     * Js调用Native扫描二维码
     */
    @JavascriptInterface
    void jsCallNativeScanQRCode();

    /**
     * 关闭webview
     */
    @JavascriptInterface
    void jsCloseWebview();
    @JavascriptInterface
    void jsCallNativeAd(String id);
@JavascriptInterface
void jsCallTop100();
    @JavascriptInterface
    void jsCallNativeAdChaping();@JavascriptInterface
    void jsCallNativeAdBanner(Integer height);
    /**
     * Both values arrive from the page as plain strings and are passed through to the implementer,
     * which decides what each pay type means.
     */
    @JavascriptInterface
    void pay(String payType,String orderNo);
}
