/*
 * Runs the transfer item in the chat plus panel, starting with a check that the user has passed
 * identity verification. onClick opens ZhuanzhangActivity with a fixed chat type of 1 and the
 * conversation target id. The result returns to onActivityResult, which parses the "data" extra as
 * JSON. sendZhuanMessage then builds a ZhuanZhangMessage from money, redpacketId and content, and
 * sends it to toUserId.
 */
package cn.rongcloud.im.im.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.message.ZhuanZhangMessage;
import cn.rongcloud.im.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
import com.selrato.yichat.acitivity.ZhuanzhangActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ZhuanPlugin implements IPluginModule {
    /**
     * The request code is 10, the same value RedPlugin uses. Each result still goes to the plugin
     * passed to startActivityForPluginResult.
     */
    public static final int REQUEST_CODE_ZHUANZHANG = 10;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.zf_im_plugin_icon_zhuan);
    }

    @Override
    public String obtainTitle(Context context) {
        return "转账";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        // Unverified users get a toast, and the transfer screen is not opened.
        if(!UserManager.get().getIsVertify()){
            ToastUtils.showToast("请先进行实名认证");
            return;
        }
        String targetId = extension.getTargetId();
        // chatType is always 1 here, whatever the conversation type.
        extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), ZhuanzhangActivity.class)
                .putExtra("chatType",1)
                .putExtra("userId",targetId), REQUEST_CODE_ZHUANZHANG,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying this request code is handled; cancelled results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_ZHUANZHANG == requestCode) {
            if (data != null) {
                JSONObject singleRpbean = JSONObject.parseObject(data.getStringExtra("data"));
                sendZhuanMessage(singleRpbean);
            }
        }
    }

    private void sendZhuanMessage(final JSONObject singleRpbean) {
        Log.d("singleRpbean--->",singleRpbean.toJSONString());
        // The argument order is money, redpacketId and content, which differs from the order used
        // for the red-packet message.
        ZhuanZhangMessage zhuanMessage = ZhuanZhangMessage.obtain(singleRpbean.getString("money"),singleRpbean.getString("redpacketId"),singleRpbean.getString("content"));
        // Always sent as a private message to toUserId; a send failure shows a toast.
        Message message = Message.obtain(singleRpbean.getString("toUserId"), Conversation.ConversationType.PRIVATE, zhuanMessage);
        RongIM.getInstance().sendMessage(message, "[转账消息]", "[转账消息]", new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtils.showToast("发送失败");
            }
        });
    }

}
