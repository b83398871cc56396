/*
 * Shows the details of one advert, read as JSON from the launching intent, and lets the viewer
 * report it, share a link to it over WeChat or QQ, and open its link. When launched with isSend,
 * it also lets the viewer stop the advert or switch it between paused and running through POST
 * requests. showView is the single place that turns an advert JSON object into view state and into
 * fields such as packetId and linkUrl; it runs on launch and again with the data returned by the
 * stop and toggle endpoints. Every asynchronous result (HTTP callbacks, QQ listener calls and the
 * WeChat result broadcast) becomes a Message for the main-looper handler, which shows toasts and
 * re-renders. onDestroy nulls that handler, and each callback checks it first, so results that
 * arrive after destruction are dropped.
 */
package com.selrato.yichat.acitivity.main.adverts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.chat.video.VideoPlayActivity;
import com.selrato.yichat.acitivity.details.UserDetailActivity;
import com.selrato.yichat.acitivity.main.WebClient;
import com.selrato.yichat.acitivity.moments.BigImageActivity;
import com.selrato.yichat.utils.CommonUtils;
import com.selrato.yichat.widget.HTAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AdvertDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button btnLink;

    private TextView tvTitle, tvContent, tv_status;

    private ImageView ivContent;

    private Button btnContact, btnGet;

    private ImageView ivPlay;

    private ScrollView scrollView;

    private WebView webView;

    /**
     * Set by showView from the advert's linkUrl; it is opened by the link and browser controls and
     * loaded into the WebView when the advert has both an image and a video, or neither.
     */
    private String linkUrl;

    private ImageView ivBrowser;

    private ImageView ivShare;

    private IWXAPI iwxapi;

    private MyBroadCastReceiver myBroadCastReceiver;

    private Tencent mTencent;

    /**
     * Advert id from showView; it is sent to the report, stop and toggle endpoints, passed to
     * RecUsersActivity, and appended to every share URL.
     */
    private String packetId;

    /**
     * Kept as a field because the Runnable in shareToQQ reads it after the method has returned.
     */
    private Bundle params;

    private Button btnBlue;

    private TextView tvNext;

    private TextView tvReport;

    /**
     * Nulled in onDestroy; callbacks read it into a local before the null check, so a
     * check-then-use cannot see it change between the two steps.
     */
    private Handler handler;

    {
        // Bound to the main looper so that, whichever thread runs a callback, toasts and view
        // updates run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Reply to stopRed: the server returned code "0", and msg.obj holds the
                    // advert's new data, which is re-rendered.
                    case 1000:
                        Toast.makeText(getApplicationContext(), "撤销成功", Toast.LENGTH_SHORT).show();
                        JSONObject data = (JSONObject) msg.obj;
                        showView(data);
                        break;
                    // Reply to toggleRed. showView runs first because it resets isPaused from the
                    // new checkStatus; for example, a reply with checkStatus "4" sets isPaused to
                    // true, so the paused toast is chosen.
                    case 1002:
                        JSONObject object = (JSONObject) msg.obj;
                        showView(object);
                        if (!isPaused)
                            Toast.makeText(getApplicationContext(), "启动成功", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), "已暂停投放", Toast.LENGTH_SHORT).show();
                        break;
                    // Shared failure code for stop and toggle, used both for a non-"0" code and
                    // for a transport failure.
                    case 1001:
                        Toast.makeText(getApplicationContext(), "访问服务器出错", Toast.LENGTH_SHORT).show();
                        break;
                    // Posted by MyBroadCastReceiver; msg.obj is the boxed result flag from the
                    // broadcast.
                    case 2000:
                        Toast.makeText(getApplicationContext(), (boolean) msg.obj ? "分享到微信成功" : "分享到微信失败", Toast.LENGTH_SHORT).show();
                        break;
                    // Posted by ShareUiListener; arg1 is 1 for complete, 2 for error and 3 for
                    // cancel, so any value other than 1 or 3 shows the failure text.
                    case 4000:
                        Toast.makeText(getApplicationContext(), msg.arg1 == 1 ? "分享到QQ成功" : msg.arg1 == 3 ? "取消分享到QQ" : "分享到QQ失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3000:
                        Toast.makeText(AdvertDetailsActivity.this, "举报成功,等待平台处理", Toast.LENGTH_LONG).show();
                        break;
                    case 3001:
                        Toast.makeText(AdvertDetailsActivity.this, "举报失败,服务器错误", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }

    /**
     * Read once from the intent in getData. When true, showView reveals the stop button, the
     * pause/start button and the next link; each is still hidden again for checkStatus "0" or "3".
     */
    private boolean isSend = false;

    private String userId;
    /**
     * Recomputed on every showView call and true only for checkStatus "4"; the 1002 toast reads
     * it.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_details);
        // Both SDK handles are created before any click can reach shareToWX, shareToQQ or
        // qqQzoneShare, which use them without null checks.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        // initView must run before getData, because showView writes to the views that initView
        // looks up.
        initView();
        getData();
        // Listens for the local broadcast that reports a WeChat share result; it is unregistered
        // in onDestroy.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHARE_TO_WECHAT_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCastReceiver, intentFilter);
    }

    private void getData() {
        // The extra "data" is a JSON string for one advert, in the same shape that showView reads.
        String data = getIntent().getStringExtra("data");
        JSONObject object = JSONObject.parseObject(data);
        // isSend is read before showView because showView uses it to decide which management
        // buttons to show.
        isSend = getIntent().getBooleanExtra("isSend", false);
        showView(object);

    }

    private void initView() {
        tvNext = findViewById(R.id.tv_next);
        tvContent = findViewById(R.id.tv_content);
        tvReport = findViewById(R.id.tv_report);
        tvTitle = findViewById(R.id.tv_title);
        ivContent = findViewById(R.id.iv_content);
        btnContact = findViewById(R.id.btn_contact);
        btnLink = findViewById(R.id.btn_link);
        btnGet = findViewById(R.id.btn_red);
        ivPlay = findViewById(R.id.iv_play);
        scrollView = findViewById(R.id.scrollView);
        ivBrowser = findViewById(R.id.iv_browser);
        ivShare = findViewById(R.id.iv_share);
        btnBlue = findViewById(R.id.btn_blue);
        tv_status = findViewById(R.id.tv_status);
        initWebView();
        tvReport.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivContent.setOnClickListener(this);
        btnLink.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnGet.setOnClickListener(this);
        ivBrowser.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
    }

    /**
     * JavaScript, DOM storage and geolocation are enabled, and file access is disabled.
     * LOAD_CACHE_ELSE_NETWORK makes the view use a cached copy of a page whenever one exists, even
     * a stale one, and only fetches it otherwise.
     */
    private void initWebView() {
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // WebClient decides how navigation inside the view is handled.
        webView.setWebViewClient(new WebClient());

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_report:
                report();
                break;
            // Passes the amount, count and received count from the last showView, or the field
            // defaults if showView has not overwritten them.
            case R.id.tv_next:
                Intent intent = new Intent(this, RecUsersActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("num", num);
                intent.putExtra("userNum", userNum);
                intent.putExtra("packetId", packetId);
                startActivity(intent);
                break;
            case R.id.btn_contact:
                // Opens the publisher's profile only when showView got a non-empty userId;
                // otherwise the tap does nothing.
                if (!TextUtils.isEmpty(userId))
                    startActivity(new Intent(this, UserDetailActivity.class).putExtra("userId", userId));
                break;
            case R.id.iv_content:
                showBigImage();
                break;
            case R.id.btn_red:
                stopRed();
                break;
            // Both the link button and the browser icon hand linkUrl to whatever app handles
            // ACTION_VIEW for that URI.
            case R.id.btn_link:
            case R.id.iv_browser:
                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(linkUrl);
                viewIntent.setData(content_url);
                startActivity(viewIntent);
                break;
            case R.id.btn_blue:
                toggleRed();
                break;
            case R.id.iv_share:
                share();
                break;
        }
    }

    /**
     * A bare EditText serves as the dialog body. The confirm action is on the negative button slot
     * and cancel is on the neutral slot, so an empty reason only shows a toast, and the dialog
     * still closes because AlertDialog buttons dismiss it.
     */
    private void report() {
        final EditText inputServer = new EditText(this);
        inputServer.setHint("请输入举报原因");
        inputServer.setPadding(80, 20, 80, 20);
        inputServer.setBackground(null);
        inputServer.setMinLines(3);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报广告").setView(inputServer);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String reason = inputServer.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(AdvertDetailsActivity.this, "请输入举报原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                reportToServer(reason);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Posts type 0 with the reason and packetId. A reply whose "code" is the string "0" maps to
     * message 3000; any other code, or a failed request, maps to 3001.
     */
    private void reportToServer(String content) {
        JSONObject obj = new JSONObject();
        obj.put("type", 0);
        obj.put("content", content);
        obj.put("id", packetId);
        ApiUtis.getInstance().postJSON(obj, "http://api.example:18984/api/user/report", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject data) {
                Handler handler = AdvertDetailsActivity.this.handler;
                if (handler == null)
                    return;
                handler.sendEmptyMessage("0".equals(data.getString("code")) ? 3000 : 3001);
            }

            @Override
            public void onFailure(int code) {
                Handler handler = AdvertDetailsActivity.this.handler;
                if (handler == null)
                    return;
                handler.sendEmptyMessage(3001);
            }
        });
    }

    /**
     * A non-empty image URL takes priority: it opens the image viewer on a one-element array at
     * page 0. Otherwise the video is downloaded first and then played from the local file.
     */
    private void showBigImage() {
        if (!TextUtils.isEmpty(imgs)) {
            Intent intent = new Intent();
            intent.setClass(this, BigImageActivity.class);
            intent.putExtra("images", new String[]{imgs});
            intent.putExtra("page", 0);
            startActivity(intent);
        } else {
            // load video and then play
            CommonUtils.loadVideoFromService(this, video, new CommonUtils.CallBack() {
                @Override
                public void error() {
                    CommonUtils.showToastShort(getBaseContext(), "加载失败");
                }

                @Override
                public void completed(String localPath) {
                    String videoName = video.substring(video.lastIndexOf("/") + 1);
                    Intent intent = new Intent(AdvertDetailsActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoName", videoName);
                    intent.putExtra("videoPath", localPath);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Filled by showView and read later by the share and media methods; title starts empty, while
     * imgs and video start null until the first render.
     */
    String title = "", imgs, video;
    /**
     * Defaults passed to RecUsersActivity only until showView replaces them with the advert's
     * money, num and receiveNum.
     */
    private String money = "0", num = "1000", userNum = "86";

    /**
     * Renders one advert JSON object and overwrites every advert field, so a later call with
     * server data fully replaces the launch data.
     */
    private void showView(JSONObject data) {
        title = data.getString("name");
        String content = data.getString("content");
        imgs = data.getString("imgs");
        video = data.getString("video");
        String thumbnail = data.getString("thumbnail");
        // getInteger returns a boxed value that is unboxed here, so the key must be present in the
        // JSON.
        int contactStatus = data.getInteger("contactStatus");
        userId = data.getString("userId");
        linkUrl = data.getString("linkUrl");
        packetId = data.getString("packetId");
        money = data.getString("money");
        num = data.getString("num");
        userNum = data.getString("receiveNum");
        // show buttons
        if (contactStatus == 0) btnContact.setVisibility(View.GONE);
        else btnContact.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(linkUrl)) btnLink.setVisibility(View.GONE);
        else btnLink.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        tvContent.setText(content);
        // Linkify.ALL together with LinkMovementMethod makes URLs, emails and phone numbers in the
        // text tappable.
        tvContent.setAutoLinkMask(Linkify.ALL);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The media layout is chosen from imgs and video. Only a video shows its thumbnail with a
        // play icon; only an image shows that image; both or neither hide the scroll area and load
        // linkUrl in the WebView.
        if (TextUtils.isEmpty(imgs) && !TextUtils.isEmpty(video)) {
            ivBrowser.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
            Glide.with(this).load(thumbnail).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivContent);
        } else if (!TextUtils.isEmpty(imgs) && TextUtils.isEmpty(video)) {
            ivBrowser.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            Glide.with(this).load(imgs).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivContent);
        } else {
            scrollView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(linkUrl);
        }
        // The button label is set to pause here and changed to start below when checkStatus is
        // "4", so this order matters.
        if (isSend) {
            btnGet.setVisibility(View.VISIBLE);
            btnBlue.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
            btnBlue.setText("暂停");
        }
        // checkStatus "0" is pending, "1" is running, "2" is rejected with refuseReason appended,
        // "3" is revoked and "4" is paused. Any other value, including null, keeps the default
        // rejected text.
        String checkStatus = data.getString("checkStatus");
        String status = "已拒绝";
        // Reset on every render so a reply that is no longer paused clears the flag.
        isPaused = false;
        if ("2".equals(checkStatus))
            status = "已拒绝（" + data.getString("refuseReason") + ")";
        else if ("0".equals(checkStatus)) {
            btnGet.setVisibility(View.GONE);
            btnBlue.setVisibility(View.GONE);
            status = "待审核";
        } else if ("3".equals(checkStatus)) {
            btnGet.setVisibility(View.GONE);
            btnBlue.setVisibility(View.GONE);
            status = "已撤销";
        } else if ("4".equals(checkStatus)) {
            btnGet.setVisibility(isSend ? View.VISIBLE : View.GONE);
            btnBlue.setVisibility(isSend ? View.VISIBLE : View.GONE);
            btnBlue.setText("启动");
            isPaused = true;
            status = "已暂停";
        } else if ("1".equals(checkStatus))
            status = "正在投放中";
        tv_status.setText("状态：" + status);

    }


    /**
     * The dialog's item positions 0 to 3 follow the order of the label array: WeChat chat, WeChat
     * timeline, QQ friend, Qzone.
     */
    private void share() {
        new HTAlertDialog(this, "分享至：", new String[]{"微信好友", "朋友圈", "QQ好友", "QQ空间"}).init(new HTAlertDialog.OnItemClickListner() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        shareToWX(SendMessageToWX.Req.WXSceneSession);
                        break;
                    case 1:
                        shareToWX(SendMessageToWX.Req.WXSceneTimeline);
                        break;
                    case 2:
                        shareToQQ();
                        break;
                    case 3:
                        qqQzoneShare();
                        break;
                }

            }
        });
    }


    /**
     * Builds a webpage message pointing at the packet URL, with a 120x120 thumbnail scaled from
     * the app logo. The scene argument picks chat or timeline, and the result comes back through
     * the SHARE_TO_WECHAT_RESULT broadcast.
     */
    private void shareToWX(int mTargetScene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://packet.example?packetId=" + packetId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "我在示例APP发现了一个大红包，赶快来领吧";
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        // The full-size logo is only needed for scaling, so it is recycled right after the scaled
        // copy is made.
        bmp.recycle();
        msg.thumbData = Bitmap2Bytes(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        iwxapi.sendReq(req);
    }

    /**
     * Encodes as PNG, where the quality value 100 has no effect, then recycles the input, so
     * callers must not use the bitmap afterwards.
     */
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bm.recycle();

        return baos.toByteArray();
    }

    /**
     * Prefixes the current time in milliseconds with the type, so "webpage" at time 123456 gives
     * "webpage123456"; a null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * req_type 1 with title, summary and targetUrl shares a link card. The SDK call is posted to
     * the SDK's main handler, and its outcome arrives through ShareUiListener.
     */
    private void shareToQQ() {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", "我在示例APP发现了一个大红包，赶快来领吧");
        params.putString("targetUrl", "http://packet.example?packetId=" + packetId);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(AdvertDetailsActivity.this, params, new ShareUiListener());
            }
        });

    }

    /**
     * Same link card as shareToQQ plus one image URL in a list. Here params is a local variable
     * that the Runnable captures, unlike shareToQQ, which uses the field.
     */
    public void qqQzoneShare() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", "我在示例APP发现了一个大红包，赶快来领吧");
        params.putString("targetUrl", "http://packet.example?packetId=" + packetId);
        ArrayList<String> list = new ArrayList<>();
        list.add("http://assets.example/1599036257567918.png");
        params.putStringArrayList("imageUrl", list);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(AdvertDetailsActivity.this, params, new ShareUiListener());
            }
        });
    }

    /**
     * Turns each QQ SDK outcome into message 4000 with arg1 set to 1, 2 or 3; each instance is
     * independent, so a new one is made per call.
     */
    class ShareUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if (handler == null)
                return;
            Log.d("shareToQQ--->", "4");
            Message message = handler.obtainMessage();
            message.what = 4000;
            message.arg1 = 1;
            message.sendToTarget();
        }

        @Override
        public void onError(UiError uiError) {
            if (handler == null)
                return;
            Log.d("shareToQQ--->", "5");
            Message message = handler.obtainMessage();
            message.what = 4000;
            message.arg1 = 2;
            message.sendToTarget();
        }

        @Override
        public void onCancel() {
            if (handler == null)
                return;
            Log.d("shareToQQ--->", "6");
            Message message = handler.obtainMessage();
            message.what = 4000;
            message.arg1 = 3;
            message.sendToTarget();
        }
    }

    /**
     * Each broadcast becomes message 2000; a missing "result" extra counts as failure.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSuccess = intent.getBooleanExtra("result", false);
            if (handler == null)
                return;
            Message message = handler.obtainMessage();
            message.what = 2000;
            message.obj = isSuccess;
            message.sendToTarget();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler stops every pending callback from posting; the receiver is
        // unregistered only if onCreate created it.
        handler = null;

        if (myBroadCastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is first given to the QQ SDK so share outcomes reach
        // ShareUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener());
        // Only request code 10100 combined with one of the three listed result codes is also
        // passed to handleResultData.
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, new ShareUiListener());
            }
        }
    }


    /**
     * Posts packetId to the terminate endpoint. On code "0", the "data" object is sent as message
     * 1000 and re-rendered; any other code, or a transport failure, gives 1001.
     */
    private void stopRed() {
        JSONObject object = new JSONObject();
        object.put("packetId", packetId);
        ApiUtis.getInstance().postJSON(object, "http://api.example:18984/api/packet/terminate/sale", new ApiUtis.HttpCallBack() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Handler handler = AdvertDetailsActivity.this.handler;
                if (handler == null)
                    return;
                if ("0".equals(jsonObject.getString("code"))) {
                    Message message = handler.obtainMessage();
                    message.what = 1000;
                    message.obj = jsonObject.getJSONObject("data");
                    message.sendToTarget();
                } else
                    handler.sendEmptyMessage(1001);

            }

            @Override
            public void onFailure(int errorCode) {
                Handler handler = AdvertDetailsActivity.this.handler;
                if (handler == null)
                    return;
                handler.sendEmptyMessage(1001);
            }
        });
    }

    /**
     * Posts packetId to the toggle endpoint, which switches the advert between running and paused.
     * On code "0", the returned "data" object is re-rendered through message 1002, whose toast
     * depends on the new isPaused.
     */
    private void toggleRed() {
        JSONObject object = new JSONObject();
        object.put("packetId", packetId);
        ApiUtis.getInstance().postJSON(object, "http://api.example:18984/api/packet/toggle/sale", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Handler handler = AdvertDetailsActivity.this.handler;
                if (handler == null)
                    return;
                if ("0".equals(jsonObject.getString("code"))) {
                    Message message = handler.obtainMessage();
                    message.what = 1002;
                    message.obj = jsonObject.getJSONObject("data");
                    message.sendToTarget();
                } else
                    handler.sendEmptyMessage(1001);

            }

            @Override
            public void onFailure(int errorCode) {
                Handler handler = AdvertDetailsActivity.this.handler;
                if (handler == null)
                    return;
                handler.sendEmptyMessage(1001);
            }
        });
    }
}
