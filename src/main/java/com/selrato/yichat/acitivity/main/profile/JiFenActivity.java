/*
 * Shows the user's points screen and earns points by sharing a download page to WeChat or QQ, or
 * by a daily sign-in. Network and SDK callbacks never touch views; each one only posts a numbered
 * Message to the main-looper handler, which updates the views or shows a toast. getData fills the
 * screen on every resume, and a successful share calls getJiFen with currentType, whose reply
 * redraws the same views. The WeChat outcome arrives as a local broadcast and the QQ outcome
 * through ShareUiListener. onDestroy nulls the handler so later replies are dropped, and it
 * unregisters the receiver.
 */
package com.selrato.yichat.acitivity.main.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.widget.HTAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/*** 我的 分享发送积分
 */
public class JiFenActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvJifen, tvLevel, tvLastData, tvWXJifen, tvQQJifen, tvRule;
    private Button btnShare2WX, btnShare2QQ;
    private IWXAPI iwxapi;
    /**
     * Share title, description and link. These defaults hold only until the first successful info
     * or reward reply, when initData replaces all three with server values.
     */
    private String title = "是真的，我已提现！全网最高网购返利，现金红包秒到账！";
    private String subTitle = "淘宝京东高额返利，支持淘口令京东分享链接直接搜索！";
    private String webUrl = "http://download.example/download/";
    private Tencent mTencent;
    /**
     * Bundle for the QQ friend share, kept in a field so the Runnable that shareToQQ posts can
     * read it when it runs later on the SDK's main handler.
     */
    private Bundle params;
    /**
     * Main-looper handler and the only place where views and toasts are touched; senders pick the
     * action with msg.what. It is set to null in onDestroy, which is why every callback checks it
     * before posting.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1000 carries the data object from either the info endpoint or the reward
                // endpoint, so both replies must hold the fields that initData reads.
                case 1000:
                    JSONObject object = (JSONObject) msg.obj;
                    initData(object);
                    break;
                case 1001:
                    Toast.makeText(getApplicationContext(), "连接服务器出错~", Toast.LENGTH_SHORT).show();
                    break;
                // 2000 carries the boolean from the WeChat result broadcast; only a success asks
                // the server for the share reward.
                case 2000:
                    boolean res = (boolean) msg.obj;
                    if (res) {
                        Toast.makeText(getApplicationContext(), "分享到微信成功", Toast.LENGTH_SHORT).show();
                        getJiFen();
                    } else {
                        Toast.makeText(getApplicationContext(), "分享到微信失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // arg1 comes from ShareUiListener, and any value other than 1 or 3 is reported as
                // a failure.
                case 3000://1成功2失败3取消
                    int type = msg.arg1;
                    if (type == 1) {
                        Toast.makeText(getApplicationContext(), "分享到QQ成功", Toast.LENGTH_SHORT).show();
                        getJiFen();
                    } else if (type == 3) {
                        Toast.makeText(getApplicationContext(), "取消分享到QQ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "分享到QQ失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4000:
                    Toast.makeText(getApplicationContext(), "获取积分奖励失败~", Toast.LENGTH_SHORT).show();

                    break;
                // 5000 carries the sign-in reply data. It shows the dialog but does not redraw the
                // point totals, which refresh only when getData next runs on resume.
                case 5000:
                    showQiandaoDialog((JSONObject) msg.obj);
                    break;
                case 5001:
                    Toast.makeText(getApplicationContext(), "今日已签到~", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private MyBroadCastReceiver myBroadCastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        initView();
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHARE_TO_WECHAT_RESULT");
        // The receiver stays registered from here until onDestroy, so WeChat results are still
        // heard while this activity is paused behind the WeChat app.
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCastReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the totals after the user returns from the detail or
        // upgrade screens or from a share.
        getData();
    }

    private void initView() {
        tvJifen = findViewById(R.id.tv_jifen);
        tvLevel = findViewById(R.id.tv_level);
        tvLastData = findViewById(R.id.tv_last);
        btnShare2WX = findViewById(R.id.btn_share2wx);
        btnShare2QQ = findViewById(R.id.btn_share2qq);
        tvWXJifen = findViewById(R.id.tv_jifen2);
        tvQQJifen = findViewById(R.id.tv_jifen3);
        tvRule = findViewById(R.id.tv_rule);
        btnShare2WX.setOnClickListener(this);
        btnShare2QQ.setOnClickListener(this);
        findViewById(R.id.iv_bg_mini2).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_qiandao).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    /**
     * Copies server fields straight into the views. Both share rows show the same shareIntegral
     * value, so 10 shows as +10 on each. The last three assignments change what every later share
     * sends.
     */
    private void initData(JSONObject object) {
        tvJifen.setText(object.getString("integral"));
        tvLevel.setText("LV." + object.getString("level"));
        tvLastData.setText(object.getString("lastMemo"));
        tvWXJifen.setText("+" + object.getString("shareIntegral"));
        tvQQJifen.setText("+" + object.getString("shareIntegral"));
        title = object.getString("title");
        subTitle = object.getString("shareDes");
        webUrl = object.getString("webUrl");
        tvRule.setText((object.getString("rulecontent")));
    }

    private void getData() {
        JSONObject json = new JSONObject();
        String url = "http://api.example:18984/api/user/integral/info";
        // Posts an empty JSON body. A reply with code "0" sends its data object as message 1000,
        // and any other code or a transport failure sends 1001.
        ApiUtis.getInstance().postJSON(json, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // handler is null once onDestroy has run, so a reply that arrives after the screen
                // has closed is dropped instead of being posted.
                if (handler == null) {
                    return;
                }
                if ("0".equals(jsonObject.getString("code"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = data;
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1001;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFailure(int code) {
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qiandao://签到领积分
                getJiFenQiandao();
                break;
            case R.id.btn_share2qq:
                new HTAlertDialog(this, "分享到：", new String[]{"QQ好友", "QQ空间"}).init(new HTAlertDialog.OnItemClickListner() {
                    @Override
                    public void onClick(int pos) {
                        // currentType is set before the share starts because the reward request
                        // sent after a success reads it: 4 marks a QQ friend share and 5 marks a
                        // Qzone share.
                        if (pos == 0) {
                            currentType = 4;
                            shareToQQ();
                        } else if (pos == 1) {
                            currentType = 5;
                            qqQzoneShare();
                        }
                    }
                });
                break;
            case R.id.btn_share2wx:
                new HTAlertDialog(this, "分享到：", new String[]{"微信好友", "朋友圈"}).init(new HTAlertDialog.OnItemClickListner() {
                    @Override
                    public void onClick(int pos) {
                        // 2 marks a WeChat chat share and 3 marks a Moments share; getJiFen later
                        // sends this value as the reward type.
                        if (pos == 0) {
                            currentType = 2;
                            shareToWX(SendMessageToWX.Req.WXSceneSession);
                        } else if (pos == 1) {
                            currentType = 3;
                            shareToWX(SendMessageToWX.Req.WXSceneTimeline);
                        }
                    }
                });
                break;
            case R.id.btn_update:
                startActivity(new Intent(this, JinfenUpActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_bg_mini2:
                Intent intent = new Intent(this, JiFenDetailActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Builds a web-page message for the given WeChat scene, with a 120x120 thumbnail of the app
     * logo. sendReq does not report the outcome here; this screen learns it only through the
     * SHARE_TO_WECHAT_RESULT broadcast handled by MyBroadCastReceiver.
     */
    private void shareToWX(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = subTitle;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        // Bitmap2Bytes recycles the scaled copy after encoding it, so neither the full-size logo
        // nor the scaled bitmap is usable after this line.
        msg.thumbData = Bitmap2Bytes(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG, where the quality value is ignored because PNG is lossless, and
     * then recycles it. A caller must not draw or reuse the bitmap after this call.
     */
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bm.recycle();
        return baos.toByteArray();
    }

    /**
     * Makes a transaction tag from the type and the current time in milliseconds; for example,
     * type "webpage" at 1234 ms gives "webpage1234", and a null type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Fills the shared params field with the current title, description and link, then posts the
     * SDK call to the QQ SDK's main handler. The outcome comes back through a new ShareUiListener.
     */
    private void shareToQQ() {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", subTitle);
        params.putString("targetUrl", webUrl);

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(JiFenActivity.this, params, new ShareUiListener());
            }
        });
    }

    /**
     * Turns each QQ SDK outcome into message 3000 with arg1 set to 1 for complete, 2 for error and
     * 3 for cancel. The logged numbers only tell the three paths apart.
     */
    class ShareUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (handler == null) {
                return;
            }
            Log.d("shareToQQ--->", 4 + "");
            Message msg = handler.obtainMessage();
            msg.what = 3000;
            msg.arg1 = 1;
            msg.sendToTarget();
        }

        @Override
        public void onError(UiError uiError) {
            if (handler == null) {
                return;
            }
            Log.d("shareToQQ--->", 5 + "");
            Message msg = handler.obtainMessage();
            msg.what = 3000;
            msg.arg1 = 2;
            msg.sendToTarget();
        }

        @Override
        public void onCancel() {
            if (handler == null) {
                return;
            }
            Log.d("shareToQQ--->", 6 + "");
            Message msg = handler.obtainMessage();
            msg.what = 3000;
            msg.arg1 = 3;
            msg.sendToTarget();
        }
    }

    /**
     * Unlike shareToQQ, this uses a local Bundle and adds a one-entry imageUrl list. The posted
     * Runnable captures that Bundle, so it must stay effectively final.
     */
    public void qqQzoneShare() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", subTitle);
        params.putString("targetUrl", webUrl);
        ArrayList<String> list = new ArrayList<>();
        list.add("http://images.example/1599036257567918.png");
        params.putStringArrayList("imageUrl", list);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(JiFenActivity.this, params, new ShareUiListener());
            }
        });
    }

    /**
     * Claims the share reward for currentType. Code "0" returns fresh totals as message 1000,
     * which redraws the screen; any other reply or a failure gives message 4000.
     */
    private void getJiFen() {

        JSONObject json = new JSONObject();
        json.put("type", currentType);
        String url = "http://api.example:18984/api/user/integral/get";
        ApiUtis.getInstance().postJSON(json, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (handler == null) {
                    return;
                }
                if ("0".equals(jsonObject.getString("code"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = data;
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 4000;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFailure(int code) {
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = 4000;
                msg.sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling handler is how pending network, SDK and broadcast callbacks learn that the
        // screen is gone, since each one checks the field before posting.
        handler = null;
        if (myBroadCastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCastReceiver);
    }

    /**
     * Hands every activity result to the QQ SDK so it can finish a share started by shareToQQ or
     * qqQzoneShare. For request 10100 with the listed result codes, it also calls
     * handleResultData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener());
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, new ShareUiListener());
            }
        }
    }

    /**
     * Reward type sent by getJiFen. It stays at 1 until a share option is picked, and afterwards
     * it keeps the last chosen value.
     */
    private int currentType = 1;

    /**
     * Daily sign-in posts type 0 to the same endpoint as getJiFen but maps replies differently:
     * "0" shows the dialog, "330" means already signed in today, and any other code or a failure
     * is a server error.
     */
    private void getJiFenQiandao() {
        JSONObject json = new JSONObject();
        json.put("type", 0);
        String url = "http://api.example:18984/api/user/integral/get";
        ApiUtis.getInstance().postJSON(json, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (handler == null) {
                    return;
                }
                String code = jsonObject.getString("code");
                if ("0".equals(code)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Message msg = handler.obtainMessage();
                    msg.what = 5000;
                    msg.obj = data;
                    msg.sendToTarget();
                } else if ("330".equals(code)) {
                    Message msg = handler.obtainMessage();
                    msg.what = 5001;
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1001;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFailure(int code) {
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.sendToTarget();
            }
        });
    }

    /**
     * Inflates the sign-in dialog and shows it before wiring its buttons. The details button opens
     * JiFenDetailActivity and then dismisses the dialog; cancel only dismisses it.
     */
    private void showQiandaoDialog(JSONObject data) {

        AlertDialog.Builder builder = new AlertDialog.Builder(JiFenActivity.this);
        View inflate = View.inflate(JiFenActivity.this, R.layout.dialog_qiandao, null);
        builder.setView(inflate);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button btnDetails = inflate.findViewById(R.id.btn_details);
        TextView tvCancel = inflate.findViewById(io.rong.sight.R.id.tv_cancel);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JiFenActivity.this, JiFenDetailActivity.class));
                alertDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra counts as a failed share, because the default passed here is
            // false.
            boolean result = intent.getBooleanExtra("result", false);
            if (handler == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.what = 2000;
            msg.obj = result;
            msg.sendToTarget();

        }
    }
}
