/*
 * Stand-in for the IM library's BaseNotificationMessageItemProvider (the IM library is not served
 * here): a message drawn as a centred notice; tapping the row does nothing.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.view.Gravity;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public abstract class BaseNotificationMessageItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    @Override
    protected boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    int rowGravity(UiMessage uiMessage) {
        return Gravity.CENTER_HORIZONTAL;
    }
}
