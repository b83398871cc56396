package cn.rongcloud.im.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.rongcloud.im.net.ServerSetting;

/**
 * The app's web view: JavaScript on, http(s) pages loaded through the server setting, the page's
 * title shown in a given TextView, the page's address kept for other threads (getPageUrl), and
 * listeners told when a page finishes and when the page opens its file chooser (whose callback
 * waits in getUploadFile/getUploadFiles until clearUpload).
 */
public class XWebView extends WebView {
    private final List<XWebViewListener> listeners = new CopyOnWriteArrayList<>();
    private TextView tvTitle;
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    private volatile String pageUrl;

    public interface XWebViewListener {
        void onPageFinished(@NonNull XWebViewEvent event);

        void onOpenFileChooser(@NonNull XWebViewEvent event);
    }

    /** An event of the web view (its source) about a page URL. */
    public static class XWebViewEvent extends EventObject {
        private final String url;

        public XWebViewEvent(XWebView source, String url) {
            super(source);
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                for (XWebViewListener listener : listeners) {
                    listener.onPageFinished(new XWebViewEvent(XWebView.this, url));
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // a page without a <title> reports its address: keep the screen's own title then
                if (tvTitle != null && !TextUtils.isEmpty(title) && !title.contains("://")) {
                    tvTitle.setText(title);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                uploadFile = callback;
                fireFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                uploadFiles = callback;
                fireFileChooser();
                return true;
            }
        });
    }

    private void fireFileChooser() {
        for (XWebViewListener listener : listeners) {
            listener.onOpenFileChooser(new XWebViewEvent(this, getUrl()));
        }
    }

    @Override
    public void loadUrl(String url) {
        String target = url != null && url.startsWith("http") ? ServerSetting.apply(url) : url;
        if (target != null && !target.startsWith("javascript:")) {
            pageUrl = target;
        }
        super.loadUrl(target);
    }

    /** The page shown or being loaded (not a javascript: run), readable from any thread. */
    public String getPageUrl() {
        return pageUrl;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public void addXWebViewListener(XWebViewListener listener) {
        listeners.add(listener);
    }

    public ValueCallback<Uri> getUploadFile() {
        return uploadFile;
    }

    public ValueCallback<Uri[]> getUploadFiles() {
        return uploadFiles;
    }

    public void clearUpload() {
        uploadFile = null;
        uploadFiles = null;
    }
}
