/*
 * Shows one promotional packet ad at a time, fetched from a server, and lets the user report it,
 * contact its poster, open its link, claim its cash reward, or share it to WeChat or QQ. getData,
 * getRed and reportToServer each post JSON through ApiUtis, and their callbacks send what-coded
 * messages to the main-looper `handler`, which closes the progress dialog and then updates the
 * views or shows a toast. showView stores the current ad's fields (packetId, linkUrl, userId,
 * title and media), and the click, share and claim paths read them later. onDestroy sets `handler`
 * to null, and every callback checks for that, so results that arrive after the screen is gone are
 * dropped.
 */
package com.selrato.yichat.acitivity.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.chat.video.VideoPlayActivity;
import com.selrato.yichat.acitivity.details.UserDetailActivity;
import com.selrato.yichat.acitivity.main.profile.AdvertPubActivity;
import com.selrato.yichat.acitivity.moments.BigImageActivity;
import com.selrato.yichat.utils.CommonUtils;
import com.selrato.yichat.widget.HTAlertDialog;
import com.selrato.yichat.widget.LoadingDialog;
import com.jd.kepler.res.ApkResources;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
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
import java.util.List;

public class AdvertActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvNext;
    private TextView tvContent;
    private TextView tvReport;
    private TextView tvTitle;
    private ImageView ivContent;
    private Button btnContact;
    private Button btnLink;
    private ProgressDialog progressDialog;
    private ImageView ivPlay;
    private Button btnGet;
    private String userId;
    private String linkUrl;
    private String packetId;
    private String answer;
    private String question;
    private String tip;
    private ImageView ivBrowser;
    private ScrollView scrollView;
    private WebView webView;
    private ImageView ivShare;
    private MyBroadCastReceiver myBroadCastReceiver;
    private IWXAPI iwxapi;
    private Bundle params;
    private Tencent mTencent;
    LoadingDialog dialog;
    Context mContext;
    Handler mHandler;
    /**
     * Shared, empty attach parameter passed to every Kepler openAppWebViewPage call, both at
     * startup and after a claim.
     */
    KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    /**
     * Task returned by the last Kepler open call; cancelling the loading dialog marks it
     * cancelled, and any status other than 1 clears it.
     */
    KelperTask mKelperTask;
    /**
     * Kepler status callback: status 1 shows the loading dialog, any other status dismisses it,
     * and codes 2, 3, 4 and -1100 also show a toast that includes the code and, for 3, 4 and
     * -1100, the URL.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {

        @Override
        public void onStatus(final int status, final String url) {
            // UI work runs on mHandler, which onCreate builds on the main thread before it starts
            // the first Kepler call.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 1) {
                        dialogShow();
                    } else {
                        mKelperTask = null;
                        dialogDiss();
                    }

                    // This chain is separate from the show/hide branch above, so for example
                    // status 3 first dismisses the dialog and then shows its toast.
                    if (status == 3) {
                        Toast.makeText(mContext, "您未安装京东app，你可以手动打开以下链接地址：" + url + " ,code=" + status,Toast.LENGTH_SHORT ).show();
                    }
                    else if (status == 4) {
                        Toast.makeText(mContext, "url不在白名单，你可以手动打开以下链接地址：" + url + " ,code=" + status, Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 2){
                        Toast.makeText(mContext, "呼起协议异常 ,code=" + status,Toast.LENGTH_SHORT ).show();
                    }
                    else if (status == -1100) {
                        Toast.makeText(mContext, ApkResources.getSingleton().getString("kepler_check_net") + " ,code=" + status +" ,url=" + url, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
    /**
     * Single sink for server, share and report results; the meaning of each message comes from
     * msg.what (1000 ad loaded, 1001 error, 1002 claim result, 2000 WeChat result, 4000 QQ result,
     * 3000/3001 report result).
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {


            // Dismissed before every message, including share and report results, so each request
            // path relies on its reply to close the spinner.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    JSONObject data = (JSONObject) msg.obj;
                    showView(data);
                    break;
                case 1001:
                    String errorInfo = (String) msg.obj;
                    // Network failures send 1001 with no obj, and a server reply may carry an
                    // empty "msg", so both fall back to a generic server-error text.
                    if (TextUtils.isEmpty(errorInfo))
                        errorInfo = "服务器错误~";
                    Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    JSONObject result = (JSONObject) msg.obj;
                    showRedAlert(result);
                    break;
                case 2000:
                    boolean result2 = (boolean) msg.obj;
                    if (result2)
                        Toast.makeText(getApplicationContext(), "分享到微信成功", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getApplicationContext(), "分享到微信失败", Toast.LENGTH_SHORT).show();

                    break;
                case 4000:
                    // arg1 comes from ShareUiListener: 1 is success, 3 is cancel, and anything
                    // else, including the 2 sent on error, counts as failure, even though default
                    // is written before case 3.
                    switch (msg.arg1) {
                        case 1:
                            Toast.makeText(getApplicationContext(), "分享到QQ成功", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "分享到QQ失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(), "取消分享到QQ", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;

                case 3000:
                    Toast.makeText(AdvertActivity.this, "举报成功,等待平台处理", Toast.LENGTH_LONG).show();
                    break;
                case 3001:
                    Toast.makeText(AdvertActivity.this, "举报失败,服务器错误", Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    /**
     * The LoadingDialog is created once and reused; its cancel listener flags the current Kepler
     * task as cancelled when the user backs out.
     */
    private void dialogShow() {
        if (dialog==null) {
            dialog = new LoadingDialog(this);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mKelperTask != null) {
                        mKelperTask.setCancel(true);
                    }
                }
            });
        }
        dialog.show();
    }
    private void dialogDiss() {
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        // The WeChat and QQ API handles are built first because the share paths and
        // onActivityResult use them.
        iwxapi = WXAPIFactory.createWXAPI( AdvertActivity.this,"WECHAT_APP_ID",false);

        mTencent = Tencent.createInstance("TENCENT_APP_ID", getApplicationContext());
        initView();
        getData();
        // Registered on the local broadcast manager for the WeChat share result action; onDestroy
        // unregisters it.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_TO_WECHAT_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCastReceiver, filter);

        // mContext and mHandler must be set before the Kepler call below, because mOpenAppAction
        // uses both when it reports a status.
        mContext = this;
        mHandler = new Handler();
        // Opens a fixed promotional page through Kepler as soon as the screen is created, and
        // keeps the task so the loading dialog can cancel it.
        mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, "https://u.jd.com/thcdyHd",mKeplerAttachParameter, mOpenAppAction);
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
        initWebView();
        // The progress dialog is created here, before any request, because getData and getRed call
        // setMessage and show on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);

        tvReport.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivContent.setOnClickListener(this);
        btnLink.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnGet.setOnClickListener(this);
        ivBrowser.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // Each of these views routes its clicks to onClick, which dispatches on the view id.
        findViewById(R.id.btn_blue).setOnClickListener(this);
    }

    /**
     * Configures the web view that showView uses when an ad has both images and video or neither;
     * LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one.
     */
    private void initWebView() {


        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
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
        webView.getSettings().setDisplayZoomControls(false);  //隐藏缩放按钮
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report:
                report();
                break;
            case R.id.tv_next:
                // "Next" simply repeats the list request and shows whatever item the server puts
                // first.
                getData();
                break;
            case R.id.iv_content:
                showBigImage();
                break;
            case R.id.btn_contact:
                // The contact button opens the poster's profile only once showView has set a
                // userId.
                if (!TextUtils.isEmpty(userId))
                    startActivity(new Intent(this, UserDetailActivity.class).putExtra("userId", userId));
                break;
            // Both the link button and the browser icon hand linkUrl to whichever app handles
            // ACTION_VIEW.
            case R.id.btn_link:
            case R.id.iv_browser:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(linkUrl);
                intent.setData(contentUrl);
                startActivity(intent);
                break;
            case R.id.btn_blue:
                startActivity(new Intent(this, AdvertPubActivity.class));
                break;
            case R.id.btn_red:
                getRed();
                break;
            case R.id.iv_share:
                share();
                break;

        }
    }

    /**
     * Asks for a free-text reason in a dialog; confirming with non-blank text sends it to
     * reportToServer, while blank text only shows a toast.
     */
    private void report() {
        final EditText inputServer = new EditText(this);
        inputServer.setHint("请输入举报原因");
        inputServer.setPadding(80, 20, 80, 20);
        inputServer.setBackground(null);
        inputServer.setMinLines(3);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报广告");
        builder.setView(inputServer);
        // The negative slot holds the confirm action and the neutral slot holds cancel, so the
        // button order on screen follows those roles.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String content = inputServer.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(AdvertActivity.this, "请输入举报原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                reportToServer(content);


            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * A non-empty imgs opens the image viewer; otherwise the video URL is downloaded through
     * CommonUtils and played from its local path.
     */
    private void showBigImage() {

        if (!TextUtils.isEmpty(imgs)) {
            Intent intent = new Intent();
            intent.setClass(AdvertActivity.this, BigImageActivity.class);
            // imgs is passed as one URL in a one-element array, so the viewer opens on page 0 with
            // a single image.
            intent.putExtra("images", new String[]{imgs});
            intent.putExtra("page", 0);
            startActivity(intent);
        } else {
            CommonUtils.loadVideoFromService(this, video, new CommonUtils.CallBack() {
                @Override
                public void error() {
                    CommonUtils.showToastShort(getBaseContext(), "加载失败");
                }

                @Override
                public void completed(String localPath) {
                    // The name is the text after the last slash; for example a URL ending in
                    // "/clips/a.mp4" gives "a.mp4".
                    String videoName = video.substring(video.lastIndexOf("/") + 1);
                    Intent intent = new Intent(AdvertActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoName", videoName);
                    intent.putExtra("videoPath", localPath);

                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Requests the ad list with platform 1 and shows a spinner until the reply reaches the
     * handler.
     */
    private void getData() {
        JSONObject obj = new JSONObject();
        obj.put("platform", 1);


        progressDialog.setMessage("获取数据...");
        progressDialog.show();
        ApiUtis.getInstance().postJSON(obj, "http://api.example:18984/api/packet/sale/list", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject data) {
                // The field is copied into a local so that the null check and the later sends all
                // use the same reference, even if onDestroy clears the field in between.
                Handler handler = AdvertActivity.this.handler;
                if (handler == null)
                    return;


                // Success needs code "0" and a non-empty data array; anything else becomes a 1001
                // message with no text, which shows the generic error.
                if ("0".equals(data.getString("code")) && !data.getJSONArray("data").isEmpty()) {
                    JSONArray jsonArray = data.getJSONArray("data");
                    // Only the first ad in the array is shown; the rest are ignored.
                    JSONObject object = jsonArray.getJSONObject(0);

                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = object;
                    msg.sendToTarget();

                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1001;
                    msg.sendToTarget();
                }


            }

            // Any transport failure, whatever the code, ends in the same generic error toast.
            @Override
            public void onFailure(int code) {

                Handler handler = AdvertActivity.this.handler;
                if (handler == null)
                    return;
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.sendToTarget();

            }
        });


    }

    /**
     * Starts as an empty string so a share made before any ad loads sends an empty title rather
     * than null.
     */
    String title = "";

    //广告详情
    String imgs;
    /**
     * imgs and video are set by showView, and together they decide both the layout and what a tap
     * on the content image opens.
     */
    String video;

    /**
     * Copies the ad into fields that later clicks rely on, then picks one of three layouts from
     * imgs and video.
     */
    private void showView(JSONObject data) {
        title = data.getString("name");
        String content = data.getString("content");
        imgs = data.getString("imgs");
        video = data.getString("video");
        String picUrl = data.getString("thumbnail");
        // Read as unboxed ints, so the reply must include contactStatus and linkUrlStatus; a
        // contactStatus of 0 hides the contact button and any other value shows it.
        int contactStatus = data.getInteger("contactStatus");
        int linkUrlStatus = data.getInteger("linkUrlStatus");
        userId = data.getString("userId");
        linkUrl = data.getString("linkUrl");

        //领取广告响应数据
        packetId = data.getString("packetId");
        answer = data.getString("answer");
        question = data.getString("question");
        tip = data.getString("tip");

        if (contactStatus == 0) {
            btnContact.setVisibility(View.GONE);
        } else {
            btnContact.setVisibility(View.VISIBLE);
        }

        // The link button is shown only when linkUrl is non-empty.
        if (TextUtils.isEmpty(linkUrl)) {
            btnLink.setVisibility(View.GONE);
        } else {
            btnLink.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(title);
        tvContent.setText(content);
        // Turns URLs, phone numbers and similar text in the content into tappable links.
        tvContent.setAutoLinkMask(Linkify.ALL);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Video only: the thumbnail fills the content image and the play icon is shown.
        if (TextUtils.isEmpty(imgs) && !TextUtils.isEmpty(video)) {
            ivBrowser.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
            Glide.with(this).load(picUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivContent);
        } else if (!TextUtils.isEmpty(imgs) && TextUtils.isEmpty(video)) {
            // Image only: the image itself fills the content image and the play icon is hidden.
            ivBrowser.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            Glide.with(this).load(imgs)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivContent);
        } else {
            // Both imgs and video set, or both empty: the scroll view is hidden and linkUrl is
            // loaded in the web view instead.
            ivBrowser.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(linkUrl);
        }

    }

    /**
     * Claims the current ad's reward; with no packetId it returns before showing any dialog.
     */
    private void getRed() {


        if (TextUtils.isEmpty(packetId))
            return;

        progressDialog.setMessage("正在领取红包...");
        progressDialog.show();

        JSONObject obj = new JSONObject();
        obj.put("packetId", packetId);

        ApiUtis.getInstance().postJSON(obj, "http://api.example:18984/api/packet/sale/receive", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject data) {
                Handler handler = AdvertActivity.this.handler;
                if (handler == null)
                    return;


                // On code "0" the data object goes to showRedAlert via 1002; otherwise the
                // server's "msg" text is shown through 1001.
                if ("0".equals(data.getString("code"))) {
                    JSONObject result = data.getJSONObject("data");
                    Message msg = handler.obtainMessage();
                    msg.what = 1002;
                    msg.obj = result;
                    msg.sendToTarget();

                } else {
                    String errorInfo = data.getString("msg");
                    Message msg = handler.obtainMessage();
                    msg.what = 1001;
                    msg.obj = errorInfo;
                    msg.sendToTarget();
                }


            }

            @Override
            public void onFailure(int code) {

                Handler handler = AdvertActivity.this.handler;
                if (handler == null)
                    return;
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.sendToTarget();

            }
        });

    }

    /**
     * Shows the claimed amount, for example a receiveMoney of "1.50" gives a message saying 1.50
     * was received, and offers to go order through linkUrl.
     */
    private void showRedAlert(JSONObject result) {
        String receiveMoney = result.getString("receiveMoney");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String status = result.getString("receiveStatus");
        String info = "已领取" + receiveMoney + "元返利金，下单并确认收货后即可提现！";
        builder.setTitle("领取结果");
        builder.setMessage(info);
        builder.setPositiveButton("下单购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    // If the shop app is installed, the link is opened through Kepler so its
                    // status callbacks apply; otherwise linkUrl goes to a generic ACTION_VIEW.
                    if (checkPackage("com.jingdong.app.mall")) {
                        mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, linkUrl, mKeplerAttachParameter, mOpenAppAction);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(linkUrl);
                        intent.setData(contentUrl);
                        startActivity(intent);
                    }
                }
            }
        });
        builder.setNeutralButton("暂不下单", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


//查询软件是否存在
    public boolean checkPackage(String packageName) {
        // Scans every installed package with flags 0 and compares names case-insensitively,
        // returning at the first match.
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
      return false;
    }


    /**
     * Sends the reason with type 0 and the current packetId as id; code "0" shows the success
     * toast (3000), and any other reply or any failure shows the failure toast (3001).
     */
    private void reportToServer(String content) {
        JSONObject obj = new JSONObject();
        obj.put("type", 0);
        obj.put("content", content);
        obj.put("id", packetId);

        ApiUtis.getInstance().postJSON(obj, "http://api.example:18984/api/user/report", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject data) {
                Handler handler = AdvertActivity.this.handler;
                if (handler == null)
                    return;

                if ("0".equals(data.getString("code"))) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3000;
                    msg.sendToTarget();

                } else {

                    Message msg = handler.obtainMessage();
                    msg.what = 3001;
                    msg.sendToTarget();

                }

            }

            @Override
            public void onFailure(int code) {

                Handler handler = AdvertActivity.this.handler;
                if (handler == null)
                    return;
                Message msg = handler.obtainMessage();
                msg.what = 3001;
                msg.sendToTarget();

            }
        });
    }

// 分享

    private void share() {

        // Each item position maps to a target: 0 WeChat friend, 1 WeChat timeline, 2 QQ friend, 3
        // QQ Zone.
        HTAlertDialog dialog = new HTAlertDialog(this, "分享至：", new String[]{"微信好友", "朋友圈", "QQ好友", "QQ空间"});
        dialog.init(new HTAlertDialog.OnItemClickListner() {
            @Override
            public void onClick(int positon) {
                switch (positon) {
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
     * Builds a webpage message whose link carries packetId, with the ad title, a fixed description
     * and the app logo as thumbnail; the outcome arrives later as a local broadcast.
     */
    private void shareToWX(int mTargetScene) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://packet.example?packetId=" + packetId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "我在示例APP发现了一个大红包，赶快来领吧";
        // The logo is scaled to 120 by 120 and the full-size decode is recycled; Bitmap2Bytes then
        // recycles the scaled copy after encoding it.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        msg.thumbData = Bitmap2Bytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        iwxapi.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG, where the quality value of 100 has no effect, and recycles it, so
     * the caller must not use the bitmap afterwards.
     */
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bm.recycle();
        return baos.toByteArray();
    }

    /**
     * Makes a request id from the type plus the current time in milliseconds, for example
     * "webpage" and 12345 give "webpage12345"; a null type gives the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Keeps the QQ share parameters in the `params` field, then posts the share call to the QQ
     * SDK's main handler with a ShareUiListener for the result.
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

                mTencent.shareToQQ(AdvertActivity.this, params, new ShareUiListener());
            }
        });

    }

    /**
     * Same fields as the QQ friend share, plus a one-item image URL list, posted to the same main
     * handler for a QQ Zone share.
     */
    public void qqQzoneShare() {
        final Bundle params = new Bundle();

        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", "我在示例APP发现了一个大红包，赶快来领吧");
        params.putString("targetUrl", "http://packet.example?packetId=" + packetId);
        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add("http://oss.example/1599036257567918.png");
        params.putStringArrayList("imageUrl", imgUrls);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(AdvertActivity.this, params, new ShareUiListener());
            }
        });

    }

    /**
     * 分享操作的监听器。
     */
    class ShareUiListener implements IUiListener {
        /**
         * Each callback turns the QQ outcome into a 4000 message whose arg1 the handler maps to a
         * toast, and drops it once onDestroy has cleared handler.
         */
        @Override
        public void onComplete(Object response) {

            if (handler == null)
                return;
            Log.d("shareToQQ--->", "4");
            Message msg = handler.obtainMessage();
            msg.what = 4000;
            msg.arg1 = 1;
            msg.sendToTarget();

        }

        @Override
        public void onError(UiError uiError) {
            if (handler == null)
                return;
            Log.d("shareToQQ--->", "5");
            Message msg = handler.obtainMessage();
            msg.what = 4000;
            msg.arg1 = 2;
            msg.sendToTarget();
        }

        @Override
        public void onCancel() {
            if (handler == null)
                return;
            Log.d("shareToQQ--->", "6");
            Message msg = handler.obtainMessage();
            msg.what = 4000;
            msg.arg1 = 3;
            msg.sendToTarget();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing handler is what makes every pending network, share and broadcast callback
        // return early instead of touching the closed screen.
        handler = null;
        if (myBroadCastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the QQ SDK so its share listener can fire; certain
        // request and result codes are also handed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, new AdvertActivity.ShareUiListener());
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, new ShareUiListener());

            }
        }

    }

    /**
     * Receives the local share-result broadcast; a missing "result" extra counts as failure, and
     * the value reaches the handler as a 2000 message.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            boolean result = intent.getBooleanExtra("result", false);
            if (handler == null)
                return;

            Message msg = handler.obtainMessage();
            msg.what = 2000;
            msg.obj = result;
            msg.sendToTarget();

        }
    }

}
