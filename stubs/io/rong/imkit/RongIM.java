/*
 * Stand-in for the IM library's io.rong.imkit.RongIM (the IM library is not served here): the UI
 * kit's entry, holding the registered message item providers and extension modules.
 */
package io.rong.imkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    // One entry per class: registering again (a new start of the app) replaces the old one.
    private final Map<Class<?>, BaseMessageItemProvider<?>> providers = new LinkedHashMap<>();
    private final Map<Class<?>, IExtensionModule> modules = new LinkedHashMap<>();
    private Context context;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public synchronized void addMessageProvider(BaseMessageItemProvider<?> provider) {
        providers.put(provider.getClass(), provider);
    }

    public synchronized List<BaseMessageItemProvider<?>> getMessageProviders() {
        return new ArrayList<>(providers.values());
    }

    /** Registers a module and calls its onInit (the stand-in has no app key). */
    public synchronized void registerExtensionModule(IExtensionModule module) {
        modules.put(module.getClass(), module);
        module.onInit(context, null);
    }

    public synchronized List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules.values());
    }
}
