/*
 * Shows a one-line notice that someone claimed a red packet, followed by a tappable "红包" link that
 * opens the packet. Binding first resets the link, then builds the sentence from the sender and
 * receiver as seen by the current user. Tapping the link calls getRedpacket. It posts the packet
 * id to the detail endpoint and opens the claim dialog or the details screen from the returned
 * status and userId, in the same way as the other packet providers.
 */
package cn.rongcloud.im.im.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.message.RpTipMessage;
import cn.rongcloud.im.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.redpacket.DialogOpenActivity;
import com.selrato.yichat.acitivity.redpacket.details.RedDetailsActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 红包到账提醒消息提供者
 */

public class RpTipMessageItemProvider extends BaseNotificationMessageItemProvider<RpTipMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the parent's context; tapping the link later starts activities from this
        // context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rp_tip_msg, parent, false);
        return new ViewHolder(parent.getContext(),view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, RpTipMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Views are recycled, so the link text and listener are cleared first; otherwise the
        // early-return and lucky-king paths would keep a previous row's link and click action.
        holder.setText(R.id.rc_edit, "");
        holder.setOnClickListener(R.id.rc_edit, null);
        // If the content is null or has an empty packet id, the row shows a blank message and no
        // link.
        if (content == null || TextUtils.isEmpty(content.getRedPackgeId())) {
            holder.setText(R.id.rc_msg, "");
            return;
        }
        String rid = content.getReceiveUserId();
        String sendUserName = content.getSendUserName();//发红包的人
        String sendUserId = content.getSendUserId();
        String receiveUserName = content.getReceiveUserName();//领取人
        String redpacketId = content.getRedPackgeId();
        // isBest is compared as text, so null or any value other than "1" takes the normal claim
        // sentence. The lucky-king line has no link because it was cleared above.
        if ("1".equals(content.getIsBest())) {
            holder.setText(R.id.rc_msg,receiveUserName + "是运气王");
        } else {
            String sendInfo;
            String receiveInfo;
            // The current user id must be non-null, because equals is called on it here and below.
            if (RongIM.getInstance().getCurrentUserId().equals(sendUserId)) {
                sendInfo = "我";
                // If the current user both sent and received the packet, the receiver is shown as
                // "自己" rather than a name.
                if (RongIM.getInstance().getCurrentUserId().equals(rid)) {
                    receiveInfo = "自己";
                } else {
                    receiveInfo = "\"" + receiveUserName + "\"";

                }
            } else {
                //文案动态
                sendInfo = "\"" + sendUserName + "\"";
                // When someone else sent it, the current user appears as "我" if they are the
                // receiver; otherwise the receiver's name is shown in quotes.
                if (RongIM.getInstance().getCurrentUserId().equals(rid)) {
                    receiveInfo = "我";
                } else {
                    receiveInfo = "\"" + receiveUserName + "\"";
                }

            }
            // Example: sender A and receiver B, neither the current user, give "\"B\"领取了\"A\"的".
            // The link then adds "红包" to finish the sentence. If the current user sent the packet
            // to themselves, the sentence is "自己领取了我的".
            String msg = receiveInfo + "领取了" + sendInfo + "的";
            holder.setText(R.id.rc_msg,msg);
            holder.setText(R.id.rc_edit,"红包");
            holder.setOnClickListener(R.id.rc_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat type is worked out when the link is clicked, from the uiMessage
                    // captured at bind time: 2 for GROUP, 1 otherwise.
                    int chatType = uiMessage.getConversationType() == Conversation.ConversationType.GROUP ? 2 : 1;
                    // redpacketId is the local captured in this bind, so each row's listener opens
                    // its own packet.
                    getRedpacket(redpacketId, holder.getContext(), uiMessage.getTargetId(), chatType);
                }
            });

        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof RpTipMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RpTipMessage content) {
        // Every claim notice has the same fixed summary, whatever its content.
        return new SpannableString("[红包领取通知]");
    }

    /**
     * The parameter order here is packetId, context, chatTo, chatType, which differs from the open
     * methods in the other providers; callers must match it.
     */
    private void getRedpacket(String packetId, final Context context, final String chatTo, final int chatType) {

        JSONObject paramData = new JSONObject();
        paramData.put("packetId", packetId);
        String url = "https://api.packet-service.example:18984/api/packet/detail";
        ApiUtis.getInstance().postJSON(paramData, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                // Only a code of "0" counts as success; a null or missing code shows the server
                // msg instead.
                if ("0".equals(code)) {
                    JSONObject data = response.getJSONObject("data");
                    // A missing status throws when the Integer is unboxed into int.
                    int receiveStatus = data.getInteger("status");
                    String uid = data.getString("userId");
                    //单聊
                    if (chatType == 1) {
                        // In a private chat, a userId equal to the current user's, or a non-zero
                        // status, opens the details screen instead of the dialog.
                        if (!RongIM.getInstance().getCurrentUserId().equals(uid) && receiveStatus == 0) {
                            context.startActivity(new Intent(context, DialogOpenActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        } else {
                            context.startActivity(new Intent(context, RedDetailsActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }
                    } else {
                        //群聊
                        if (receiveStatus == 0) {
                            // In a group the userId is not checked, so status 0 alone opens the
                            // dialog.
                            context.startActivity(new Intent(context, DialogOpenActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        } else {
                            context.startActivity(new Intent(context, RedDetailsActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }
                    }

                } else {
                    // The server's msg is shown through a main-looper handler so the toast runs on
                    // the UI thread.
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(response.getString("msg")));
                }

            }

            @Override
            public void onFailure(int errorCode) {
                // Transport failures show the numeric error code in a short toast on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(errorCode, Toast.LENGTH_SHORT));
            }
        });
    }

}
