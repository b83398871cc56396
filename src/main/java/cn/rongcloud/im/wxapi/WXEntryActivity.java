/*
 * Hands each launch intent to the SDK's handleIntent, which calls onReq or onResp on this
 * activity, and each of those paths ends in finish(). Only a send-message response becomes the
 * broadcast, and its result is true just for ERR_OK.
 */
package cn.rongcloud.im.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back with the answer to a share; it tells the sharing screen through the
 * local broadcast SHARE_TO_WECHAT_RESULT with the boolean extra result, and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        // When handleIntent returns false, the screen closes at once, since the callbacks below
        // are the only other place it finishes.
        if (!iwxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback intent.
        setIntent(intent);
        if (!iwxapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SHARE_TO_WECHAT_RESULT")
                    .putExtra("result", resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
