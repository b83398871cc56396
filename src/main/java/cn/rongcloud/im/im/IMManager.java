package cn.rongcloud.im.im;

import android.content.Context;
import android.text.TextUtils;

import com.selrato.update.data.UserManager;

import cn.rongcloud.im.common.LogTag;
import cn.rongcloud.im.im.message.RedMessage;
import cn.rongcloud.im.im.message.RedZhuanMessage;
import cn.rongcloud.im.im.message.RpTipMessage;
import cn.rongcloud.im.im.message.ZhuanZhangMessage;
import cn.rongcloud.im.im.plugin.RedExtensionModule;
import cn.rongcloud.im.im.provider.RedMessageItemProvider;
import cn.rongcloud.im.im.provider.RedZhuanMessageItemProvider;
import cn.rongcloud.im.im.provider.RpTipMessageItemProvider;
import cn.rongcloud.im.utils.log.SLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;

/**
 * The app's side of the IM library: its start, its connection and the current IM user.
 */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /**
     * At start: initialises the IM library, registers the app's message types, their item providers
     * and the red-packet extension module, and connects when a user is signed in.
     */
    public void init(Context context) {
        RongIM.init(context);
        RongIMClient.registerMessageType(RedMessage.class);
        RongIMClient.registerMessageType(RedZhuanMessage.class);
        RongIMClient.registerMessageType(RpTipMessage.class);
        RongIMClient.registerMessageType(ZhuanZhangMessage.class);
        RongIM.getInstance().addMessageProvider(new RedMessageItemProvider());
        RongIM.getInstance().addMessageProvider(new RedZhuanMessageItemProvider());
        RongIM.getInstance().addMessageProvider(new RpTipMessageItemProvider());
        RongIM.getInstance().registerExtensionModule(new RedExtensionModule());
        String token = UserManager.get().getToken();
        if (!TextUtils.isEmpty(token)) {
            connect(token);
        }
    }

    /** Connects the IM library with the session token (after sign-in) and loads the user's info. */
    public void connect(String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                RongUserInfoManager.getInstance().getUserInfo(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                SLog.e(LogTag.IM, "IM connect error: " + errorCode);
            }
        });
    }

    /** The signed-in user's IM id, or null before the IM library is connected. */
    public String getCurrentId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }
}
