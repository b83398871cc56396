/*
 * Shows a second red-packet message type whose text, click path and summary depend on whether
 * receiveUserId is set. TextUtils.isEmpty treats null and empty alike, so both count as having no
 * receiver. When tapped, messages with a receiver go to onOpenRedpacket and those without go to
 * onOpenRedpacket2. Each one posts the packet id to the same detail endpoint. It then routes to
 * the open dialog or the details screen from the returned status and userId, using the chat type
 * derived from the conversation. Both pass along the chat type, the target id and the whole
 * returned data object as a JSON string.
 */
package cn.rongcloud.im.im.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.message.RedZhuanMessage;
import cn.rongcloud.im.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.redpacket.DialogOpenActivity;
import com.selrato.yichat.acitivity.redpacket.details.RedDetailsActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 转账消息提供者
 */
public class RedZhuanMessageItemProvider extends BaseMessageItemProvider<RedZhuanMessage> {

    /**
     * Returns a fixed literal label chosen by whether receiveUserId is present, unlike
     * getSummarySpannable, which reads string resources.
     */
    public Spannable getContentSummary(Context context, RedZhuanMessage content) {
        if (!TextUtils.isEmpty(content.getReceiveUserId())){
            return  new SpannableString("[红包消息]");
        }else {
            return  new SpannableString("[群专属红包]");
        }
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zf_item_zhuanzhang, parent, false);
        // The holder gets the parent's context, which is the same context the inflater used.
        return new ViewHolder(parent.getContext(),view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, RedZhuanMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        // A non-empty receiveUserId selects the exclusive layout text; null or "" falls to the
        // second branch.
        if (!TextUtils.isEmpty(content.getReceiveUserId())){
            holder.setText(R.id.tv_red_content, content.getRedPackgeDec());
            holder.setText(R.id.tv_content, "专属红包");
            holder.setVisible(R.id.tv_zhuanshu,true);
            // The amount is joined as text with a "元" suffix; for example, a returned "8.88" shows
            // as "8.88元".
            holder.setText(R.id.tv_zhuanshu, content.getredpacketMoney() + "元");
            // Clearing the frame background lets the item layout's own artwork show instead of the
            // default message frame.
            parentHolder.getView(R.id.rc_content).setBackgroundResource(R.color.transparent);

        }else {
            parentHolder.setText(R.id.tv_red_content, content.getRedPackgeDec());
            // Both branches make the amount view visible and fill it the same way; they differ
            // only in which holder gets the description and label.
            holder.setVisible(R.id.tv_zhuanshu,true);
            holder.setText(R.id.tv_zhuanshu, content.getredpacketMoney() + "元");
            parentHolder.setText(R.id.tv_content, "示例红包");
            parentHolder.getView(R.id.rc_content).setBackgroundResource(R.color.transparent);


        }


    }

    @Override
    protected boolean onItemClick(ViewHolder holder, RedZhuanMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Context context=holder.getContext();
        // This uses the same receiveUserId test as binding, so the click path always matches the
        // text shown.
        if (!TextUtils.isEmpty(content.getReceiveUserId())) {
            // GROUP conversations map to chatType 2 and all others to 1; the target id becomes
            // chatTo for the opened screen.
            onOpenRedpacket(context, content.getRedPackgeId(), uiMessage.getConversationType() == Conversation.ConversationType.GROUP ? 2 : 1, uiMessage.getTargetId());
        } else {
            onOpenRedpacket2(context, content.getRedPackgeId(), uiMessage.getConversationType() == Conversation.ConversationType.GROUP ? 2 : 1, uiMessage.getTargetId());
        }
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // instanceof also matches subclasses of RedZhuanMessage.
        return messageContent instanceof RedZhuanMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RedZhuanMessage content) {
        // Messages with a receiver use the exclusive summary string; all others use the general
        // red-packet string.
        if (!TextUtils.isEmpty(content.getReceiveUserId())){
            return new SpannableString(context.getString(R.string.im_message_content_redpacket_zs));
        }else {
            return new SpannableString(context.getString(R.string.im_message_content_redpacket));
        }
    }


    //打开红包 开抢
    private void onOpenRedpacket(final Context context, final String packetId, final int chatType, final String chatTo) {

        JSONObject paramData =new JSONObject();
        paramData.put("packetId",packetId);
        // The request body holds only packetId; the response's data object is forwarded whole to
        // whichever screen opens.
        String url = "https://api.packet-service.example:18984/api/packet/detail";
        ApiUtis.getInstance().postJSON(paramData, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                // The code is compared as text, so a null or missing code shows the server msg
                // instead.
                if ("0".equals(code)){
                    JSONObject data = response.getJSONObject("data");
                    // The data object must hold a status; a missing one throws when the Integer is
                    // unboxed into int.
                    int receiveStatus = data.getInteger("status");
                    String uid=data.getString("userId");
                    //单聊
                    if (chatType == 1) {
                        // In a private chat the dialog needs status 0 and a userId other than the
                        // current user's; otherwise the details screen opens.
                        if (!RongIM.getInstance().getCurrentUserId().equals(uid)&&receiveStatus==0){
                            context.startActivity(new Intent(context, DialogOpenActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }else {
                            context.startActivity(new Intent(context, RedDetailsActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }
                    } else {
                        //群聊
                        if (receiveStatus==0) {
                            Log.d("receiveStatus-->",""+receiveStatus);
                            // In a group the userId is not checked, so any packet with status 0
                            // opens the dialog.
                            context.startActivity(new Intent(context, DialogOpenActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        } else {
                            context.startActivity(new Intent(context, RedDetailsActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }
                    }

                } else {
                    // The server's msg is shown through the main looper so the toast runs on the
                    // UI thread.
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(response.getString("msg")));
                }

            }

            @Override
            public void onFailure(int errorCode) {
                // A transport failure shows only the numeric error code, in a short toast.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(errorCode, Toast.LENGTH_SHORT));
            }
        });

    }
    /**
     * This handles messages without a receiveUserId. It sends the same request and applies the
     * same status and userId routing as onOpenRedpacket, so a change to one must also be made in
     * the other.
     */
    private void onOpenRedpacket2(final Context context, final String packetId, final int chatType, final String chatTo) {

        JSONObject paramData =new JSONObject();
        paramData.put("packetId",packetId);
        String url = "https://api.packet-service.example:18984/api/packet/detail";
        ApiUtis.getInstance().postJSON(paramData, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                // Only a code of "0" is treated as success; anything else, including null, shows
                // the server msg.
                if ("0".equals(code)){
                    JSONObject data = response.getJSONObject("data");
                    int receiveStatus = data.getInteger("status");
                    String uid=data.getString("userId");
                    //单聊
                    if (chatType == 1) {
                        // For private chats the current user's own userId always leads to the
                        // details screen, whatever the status.
                        if (!RongIM.getInstance().getCurrentUserId().equals(uid)&&receiveStatus==0){
                            context.startActivity(new Intent(context, DialogOpenActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }else {
                            context.startActivity(new Intent(context, RedDetailsActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }
                    } else {
                        //群聊
                        if (receiveStatus==0) {
                            // For groups, status 0 alone opens the dialog.
                            context.startActivity(new Intent(context, DialogOpenActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        } else {
                            context.startActivity(new Intent(context, RedDetailsActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }
                    }

                } else {
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(response.getString("msg")));
                }

            }

            @Override
            public void onFailure(int errorCode) {
                // Failures post a short toast with the error code to the main thread.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(errorCode, Toast.LENGTH_SHORT));
            }
        });

    }

}
