/*
 * Stand-in for the IM library's BaseMessageItemProvider (the IM library is not served here): draws
 * one message type in a conversation. The row holds the content view inside the frame rc_content.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract Spannable getSummarySpannable(Context context, T t);

    public boolean isItemViewType(UiMessage uiMessage) {
        return isMessageViewType(uiMessage.getContent());
    }

    /** The message's row: built, bound, and a tap on its content calls onItemClick. */
    @SuppressWarnings("unchecked")
    public View createItemView(ViewGroup parent, UiMessage uiMessage, int position, List<UiMessage> list) {
        Context context = parent.getContext();
        // The row holds only the content frame, with no portrait, name or time beside it, unlike
        // the library's message row.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(rowGravity(uiMessage));
        FrameLayout frame = new FrameLayout(context);
        frame.setId(R.id.rc_content);
        frame.setBackgroundColor(this instanceof BaseNotificationMessageItemProvider ? Color.TRANSPARENT : 0xFFE3F2FD);
        row.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = onCreateMessageContentViewHolder(frame, 0);
        frame.addView(holder.getConvertView());
        T content = (T) uiMessage.getContent();
        // The listener handed to the provider is always null here, both for binding and for taps,
        // unlike the library's message list, which passes its own listener.
        bindMessageContentViewHolder(holder, new ViewHolder(context, row), content, uiMessage, position, list, null);
        frame.setOnClickListener(v -> onItemClick(holder, content, uiMessage, position, list, null));
        return row;
    }

    int rowGravity(UiMessage uiMessage) {
        String me = RongIM.getInstance().getCurrentUserId();
        return me != null && me.equals(uiMessage.getMessage().getSenderUserId()) ? Gravity.END : Gravity.START;
    }
}
