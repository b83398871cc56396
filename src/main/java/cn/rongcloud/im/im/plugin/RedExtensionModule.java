/*
 * Supplies the chat input extension with a red-packet plugin and a transfer plugin for private and
 * group conversations. It declines every other conversation type, and it offers no emoticon tabs.
 * Its lifecycle callbacks have empty bodies, so the module keeps no state between calls.
 */
package cn.rongcloud.im.im.plugin;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class RedExtensionModule implements IExtensionModule {
    @Override
    public void onInit(Context context, String appKey) {

    }

    @Override
    public void onAttachedToExtension(Fragment fragment, RongExtension extension) {

    }

    @Override
    public void onDetachedFromExtension() {

    }

    @Override
    public void onReceivedMessage(Message message) {

    }

    @Override
    public void onDisconnect() {

    }

    // 扩展功能的初始化方法，提供可用的ConversationType, 返回值会根据ConversationType展示相应会话所对应的展开项功能。
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Private and group chats get the red-packet and transfer plugins; every other conversation
        // type gets null.
        if(conversationType == Conversation.ConversationType.PRIVATE
                ||conversationType == Conversation.ConversationType.GROUP) {
            // Each call builds a fresh list with new plugin instances, red packet first and
            // transfer second.
            List<IPluginModule> pluginModules = new ArrayList<>();
            pluginModules.add(new RedPlugin());
            pluginModules.add(new ZhuanPlugin());
            return pluginModules;
        }
        return null;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // Returns null, so this module adds no emoticon tabs.
        return null;
    }
}
