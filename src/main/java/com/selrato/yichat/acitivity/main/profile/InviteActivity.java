/*
 * Shows the user's invitation code and shares a download link that ends with it. The code comes
 * from UserManager's cache, or else from the user-info endpoint, whose response is cached and then
 * delivered to a main-looper Handler. When the code arrives it is appended to webUrl, which the
 * WeChat and QQ share methods read when the user picks a target, so a share made before that uses
 * the link without a code. The WeChat result returns as a local broadcast carrying a boolean
 * extra, and the QQ result returns through ShareUiListener. Both are turned into Handler messages
 * that show toasts. onDestroy nulls the handler and unregisters the receiver.
 */
package com.selrato.yichat.acitivity.main.profile;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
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

public class InviteActivity extends BaseActivity {

    /**
     * The title and the description below are shared by all four share targets.
     */
    private final String title = "是真的，我已提现！全网最高网购返利，现金红包秒到账！";
    private final String subTitle = "淘宝京东高额返利，支持淘口令京东分享链接直接搜索！";
    /**
     * Message codes are 1000 (code string in obj), 1001 (fetch failed), 2000 (WeChat result as a
     * Boolean in obj) and 3000 (QQ result in arg1).
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:


                    String myCode = (String) msg.obj;

                    tvMe.setText(myCode);
                    // Concatenated straight onto the base link, so the code becomes the value of
                    // its trailing query parameter.
                    webUrl = webUrl + myCode;


                    break;
                case 1001:
                    Toast.makeText(getApplicationContext(), "获取邀请码失败", Toast.LENGTH_SHORT).show();

                    break;
                case 2000: {

                    // The Boolean put in obj by the broadcast receiver is unboxed here.
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        Toast.makeText(getApplicationContext(), "分享到微信成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "分享到微信失败", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
                case 3000: {
                    int code = msg.arg1;// 1成功，2失败，3取消
                    // Any arg1 other than 1 or 3 falls through to the failure toast.
                    if (code == 1) {
                        Toast.makeText(getApplicationContext(), "分享到QQ成功", Toast.LENGTH_SHORT).show();
                    } else if (code == 3) {
                        Toast.makeText(getApplicationContext(), "取消分享到QQ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "分享到QQ失败", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
                case 4000:
                    Toast.makeText(getApplicationContext(), "获取积分奖励失败~", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    private IWXAPI iwxapi;
    private Tencent mTencent;
    private Bundle params;
    /**
     * Registered in onCreate and unregistered in onDestroy, so WeChat results are only received
     * while this screen exists.
     */
    private MyBroadCastReceiver myBroadCastReceiver;
    private TextView tvMe;
    private Button btnCopy;
    private Button btnInviteLink;
    /**
     * This is the base share link, and it ends in the query parameter the invitation code is
     * appended to.
     */
    private String webUrl = "http://www.invite.example/download/index.html?invitationCode=";
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // The third argument, false, turns off the SDK's signature check.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHARE_TO_WECHAT_RESULT");
        // A local broadcast is delivered only inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCastReceiver, intentFilter);

        tvMe = findViewById(R.id.tv_myinvite);
        btnInviteLink = findViewById(R.id.btn_my_invitelink);
        btnCopy = findViewById(R.id.iv_copy);
        // The cached code is used when present; a null or empty value triggers the network request
        // instead.
        final String myCode = UserManager.get().getMyInVite();
        if (!TextUtils.isEmpty(myCode)) {
            tvMe.setText(myCode);
            webUrl = webUrl + myCode;
        } else {
            getMyInviteCode();
        }

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the TextView currently shows, so the invitation code is only
                // copied once it has been set.
                cm.setPrimaryClip(ClipData.newPlainText("Label", tvMe.getText()));
                Toast.makeText(getApplicationContext(), "已复制", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btn_my_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteActivity.this, InviteListActivity.class));
            }
        });
        findViewById(R.id.btn_invite_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteActivity.this, InviteSetActivity.class));
            }
        });
        btnInviteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index of the chosen item selects the case below: 0 and 1 go to the two
                // WeChat scenes, 2 to QQ friends and 3 to Qzone.
                new HTAlertDialog(InviteActivity.this, "分享到：", new String[]{"微信好友", "朋友圈", "QQ好友", "QQ空间"})
                        .init(new HTAlertDialog.OnItemClickListner() {

                            @Override
                            public void onClick(int i) {
                                switch (i) {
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
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler before unregistering makes any in-flight HTTP or QQ callback return
        // without posting.
        handler = null;
        if (myBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCastReceiver);
        }

    }


    private void getMyInviteCode() {
        JSONObject postData = new JSONObject();
        // The request body is an empty JSON object.
        ApiUtis.getInstance().postJSON(postData, "http://api.service.example:18984/api/user/info", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                if (handler == null) {
                    return;
                }
                String code = json.getString("code");

                if ("0".equals(code)) {
                    json = json.getJSONObject("data");
                    // Caching the whole user object lets the next visit read the code from
                    // UserManager without a request.
                    UserManager.get().saveMyUser(json);
                    Message message = handler.obtainMessage();
                    message.what = 1000;
                    // The invitation code is taken from the ucode field of the returned data.
                    message.obj = json.getString("ucode");
                    message.sendToTarget();

                } else {
                    Message message = handler.obtainMessage();
                    message.what = 1001;
                    message.sendToTarget();
                }

            }

            @Override
            public void onFailure(int code) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = 1001;
                message.sendToTarget();

            }
        });
    }


    private void shareToWX(int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = subTitle;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        // The logo is scaled to a 120 by 120 thumbnail, and the full-size bitmap is recycled at
        // once because only the scaled copy is used.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        // Bitmap2Bytes recycles thumbBmp after compressing it, so it must not be touched again.
        msg.thumbData = Bitmap2Bytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;
        iwxapi.sendReq(req);
    }


    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100 here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bm.recycle();
        return baos.toByteArray();
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareToQQ() {
        // Stored in a field because the runnable posted below reads it later; req_type is 1, the
        // same value qqQzoneShare sends.
        params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title", title);// 标题
        params.putString("summary", subTitle);// 摘要

        params.putString("targetUrl", webUrl);

        // The share call is posted to the Tencent SDK's main-thread handler instead of being
        // called directly.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                mTencent.shareToQQ(InviteActivity.this, params, new ShareUiListener());
            }
        });
    }

    /**
     * Used for both the QQ friend and the Qzone share; it maps complete, error and cancel to arg1
     * values 1, 2 and 3 for the 3000 branch.
     */
    class ShareUiListener implements IUiListener {

        @Override
        public void onComplete(Object arg0) {

            if (handler == null) {
                return;
            }
            Log.d("shareToQQ--->", "4");
            Message message = handler.obtainMessage();
            message.what = 3000;
            message.arg1 = 1;
            message.sendToTarget();

        }

        @Override
        public void onError(UiError arg0) {
            if (handler == null) {
                return;
            }
            Log.d("shareToQQ--->", "5");
            Message message = handler.obtainMessage();
            message.what = 3000;
            message.arg1 = 2;
            message.sendToTarget();
        }

        @Override
        public void onCancel() {
            if (handler == null) {
                return;
            }
            Log.d("shareToQQ--->", "6");
            Message message = handler.obtainMessage();
            message.what = 3000;
            message.arg1 = 3;
            message.sendToTarget();


        }
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra defaults to false and is reported as a failed WeChat share.
            boolean success = intent.getBooleanExtra("result", false);

            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage();
            message.what = 2000;
            message.obj = success;
            message.sendToTarget();
        }
    }

    public void qqQzoneShare() {
        // A local final Bundle, captured by the runnable, unlike shareToQQ, which uses the params
        // field.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title", title);// 标题
        params.putString("summary", subTitle);// 摘要

        params.putString("targetUrl", webUrl);

        // Qzone gets a one-element list of image URLs for its preview picture, which the friend
        // share does not send.
        ArrayList<String> list = new ArrayList<>();
        list.add("http://images.invite.example/1599036257567918.png");

        params.putStringArrayList("imageUrl", list);

        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                mTencent.shareToQzone(InviteActivity.this, params, new ShareUiListener());
            }
        });
    }

}
