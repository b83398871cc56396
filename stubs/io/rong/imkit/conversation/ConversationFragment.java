/*
 * Stand-in for the IM library's conversation view (the IM library is not served here): the title,
 * the conversation's messages, each drawn by the first registered provider that accepts it (else its
 * summary line), and the plugin panel of the registered extension modules.
 */
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout messageList;
    private RongExtension extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        type = Conversation.ConversationType.valueOf(args.getString(RouteUtils.CONVERSATION_TYPE));
        targetId = args.getString(RouteUtils.TARGET_ID);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(args.getString("title", targetId));
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        ScrollView scroll = new ScrollView(getContext());
        messageList = new LinearLayout(getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getContext());
        extension.attach(this, type, targetId);
        root.addView(extension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from the server only here and after an activity result, so a message
        // that arrives while the screen stays open is not shown until then, unlike the library's
        // conversation view, which adds incoming messages as they come.
        showMessages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
        showMessages();
    }

    @Override
    public void onDestroyView() {
        extension.detach();
        super.onDestroyView();
    }

    private void showMessages() {
        messageList.removeAllViews();
        List<UiMessage> uiMessages = new ArrayList<>();
        for (Message message : RongIMClient.getInstance().getMessages(type, targetId)) {
            uiMessages.add(new UiMessage(message));
        }
        List<BaseMessageItemProvider<?>> providers = RongIM.getInstance().getMessageProviders();
        for (int i = 0; i < uiMessages.size(); i++) {
            View item = null;
            for (BaseMessageItemProvider<?> provider : providers) {
                if (provider.isItemViewType(uiMessages.get(i))) {
                    item = provider.createItemView(messageList, uiMessages.get(i), i, uiMessages);
                    break;
                }
            }
            if (item == null) {
                TextView summary = new TextView(getContext());
                summary.setText(uiMessages.get(i).getMessage().getPushContent());
                item = summary;
            }
            item.setPadding(16, 8, 16, 8);
            messageList.addView(item);
        }
    }
}
