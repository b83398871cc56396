/*
 * Shows red-packet messages in the chat list, and when one is tapped, fetches the packet's details
 * from a server to choose which screen to open. onCreateMessageContentViewHolder inflates the
 * item, and bindMessageContentViewHolder fills in the packet description. onItemClick turns the
 * conversation type into a chat type of 2 for groups and 1 otherwise, then passes it with the
 * packet id and target id to onOpenRedpacket. That method posts the id as JSON. Its callback picks
 * the open dialog or the details screen from the returned status and userId, and turns server
 * errors and failures into toasts.
 */
package cn.rongcloud.im.im.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.message.RedMessage;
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
 * 红包消息提供者
 */
public class RedMessageItemProvider extends BaseMessageItemProvider<RedMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params are applied but the adapter adds
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zf_item_redpacket, parent, false);
        return new ViewHolder(view.getContext(),view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, RedMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        holder.setText(R.id.tv_red_content, content.getRedPackgeDec());
        // rc_content is the frame in the parent holder; making it transparent means only this item
        // layout's own background shows.
        parentHolder.getView(R.id.rc_content).setBackgroundResource(R.color.transparent);

    }

    @Override
    protected boolean onItemClick(ViewHolder holder, RedMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Context context=holder.getContext();
        // Example: a GROUP conversation gives chatType 2; private and every other conversation
        // type give 1.
        onOpenRedpacket(context, content.getRedPackgeId(), uiMessage.getConversationType() == Conversation.ConversationType.GROUP ? 2 : 1, uiMessage.getTargetId());
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // instanceof also matches subclasses of RedMessage.
        return messageContent instanceof RedMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RedMessage content) {
        // The summary is the same resource string for every packet; the content is not read.
        return new SpannableString(context.getString(R.string.im_message_content_redpacket));
    }

    //打开红包 开抢
    private void onOpenRedpacket(final Context context, final String packetId, final int chatType, final String chatTo) {

        JSONObject paramData =new JSONObject();
        paramData.put("packetId",packetId);
        String url = "https://api.packet-service.example:18984/api/packet/detail";
        ApiUtis.getInstance().postJSON(paramData, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // The code is compared as text, so a null or missing code goes to the error
                // branch.
                String code = response.getString("code");
                if ("0".equals(code)){
                    JSONObject data = response.getJSONObject("data");
                    // The response must contain a status; getInteger returns an Integer, and a
                    // missing value would throw when unboxed to int.
                    int receiveStatus = data.getInteger("status");
                    String uid=data.getString("userId");
                    //单聊
                    if (chatType == 1) {
                        // In a private chat the dialog opens only if status is 0 and the returned
                        // userId is not the current user. If the userId is the current user, the
                        // details screen opens even at status 0.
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
                            // In a group the userId is not checked, so status 0 alone opens the
                            // dialog, whoever the userId is.
                            context.startActivity(new Intent(context, DialogOpenActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        } else {
                            context.startActivity(new Intent(context, RedDetailsActivity.class)
                                    .putExtra("chatType", chatType).putExtra("chatTo", chatTo).putExtra("data", data.toJSONString()));
                        }
                    }

                } else {
                    // Shows the server's msg field. It is posted to the main looper so the toast
                    // runs on the UI thread.
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(response.getString("msg")));
                }

            }

            @Override
            public void onFailure(int errorCode) {
                // Transport failures show the numeric error code in a short toast, also posted to
                // the main thread.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(errorCode, Toast.LENGTH_SHORT));
            }
        });

    }

}
