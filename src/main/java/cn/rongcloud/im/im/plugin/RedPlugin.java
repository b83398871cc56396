/*
 * Runs the red-packet item in the chat plus panel, starting with a check that the user has passed
 * identity verification. onClick opens SendSingleRPActivity with the chat type and the
 * conversation target id. The activity result then returns to onActivityResult, which parses the
 * "data" extra as JSON and passes it to sendRedMessage. sendRedMessage uses chatType from that
 * JSON to choose the path: 2 builds a RedZhuanMessage and sends it as a group message, and any
 * other value sends it as a private message. In both paths the recipient comes from toUserId in
 * the JSON.
 */
package cn.rongcloud.im.im.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.message.RedZhuanMessage;
import cn.rongcloud.im.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
import com.selrato.yichat.acitivity.redpacket.SendSingleRPActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RedPlugin implements IPluginModule {
    public static final int REQUEST_CODE_SELECT_RP = 10;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.zf_im_plugin_icon_red);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        // Unverified users get a toast, and no activity is started.
        if(!UserManager.get().getIsVertify()){
            ToastUtils.showToast("请先进行实名认证");
            return;
        }
        String targetId = extension.getTargetId();
        // The launch extra uses 1 for a private chat and 2 for a group; every conversation type
        // other than GROUP is sent as 1.
        int type = 1;//单聊
        if(extension.getConversationType()== Conversation.ConversationType.GROUP){
            type = 2;
        }
        // The request code lets onActivityResult tell this plugin's result apart from other
        // results.
        extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), SendSingleRPActivity.class)
                .putExtra("chatType",type)
                .putExtra("userId",targetId), REQUEST_CODE_SELECT_RP,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_SELECT_RP == requestCode) {
            if (data != null) {
                // The whole result arrives as one JSON string in the "data" extra.
                JSONObject singleRpbean = JSONObject.parseObject(data.getStringExtra("data"));
                sendRedMessage(singleRpbean);
            }
        }
    }

    private void sendRedMessage(final JSONObject singleRpbean) {
        Log.d("singleRpbean--->",singleRpbean.toJSONString());
        // getInteger returns an Integer, so a result without chatType throws when it is unboxed
        // into int.
        int chatType = singleRpbean.getInteger("chatType");
        String type = singleRpbean.getString("type");
        if(chatType==2) {
            //群组红包
            RedZhuanMessage zhuanMessage;
            // When type is exactly "1", the receiveUserId is also passed. Any other type,
            // including null, uses the four-argument obtain without a receiver.
            if ("1".equals(type)) {
                zhuanMessage = RedZhuanMessage.obtain("红包消息",
                        singleRpbean.getString("redpacketId"),
                    singleRpbean.getString("content"),
                        singleRpbean.getString("receiveUserId"),
                    singleRpbean.getString("money"));
            } else {
                zhuanMessage = RedZhuanMessage.obtain("红包消息",
                        singleRpbean.getString("redpacketId"),
                    singleRpbean.getString("content"),
                    singleRpbean.getString("money"));
            }
            // toUserId from the result serves as the group id here, not the extension's target id.
            Message message = Message.obtain(singleRpbean.getString("toUserId"), Conversation.ConversationType.GROUP, zhuanMessage);
            // The callbacks log the payload; a send failure also shows a toast.
            RongIM.getInstance().sendMessage(message, "[红包消息]", "[红包消息]", new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(Message message) {
                    Log.d("singleRpbean--->2",singleRpbean.toJSONString());
                }

                @Override
                public void onSuccess(Message message) {
                    Log.d("singleRpbean--->3",singleRpbean.toJSONString());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.d("singleRpbean--->4",singleRpbean.toJSONString());
                    ToastUtils.showToast("发送失败");
                }
            });
            // Returning here keeps the group path from also reaching the private send below.
            return;
        }
        // Reached for every chatType except 2.
        RedZhuanMessage zhuanMessage = RedZhuanMessage.obtain("红包消息",
                singleRpbean.getString("redpacketId"),
            singleRpbean.getString("content"),
            singleRpbean.getString("money"));
        Message message = Message.obtain(singleRpbean.getString("toUserId"), Conversation.ConversationType.PRIVATE, zhuanMessage);
        // Here only a failure has an effect, a toast. Attach and success are not handled.
        RongIM.getInstance().sendMessage(message, "[红包消息]", "[红包消息]", new IRongCallback.ISendMessageCallback() {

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
