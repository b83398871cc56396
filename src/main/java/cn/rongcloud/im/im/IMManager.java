package cn.rongcloud.im.im;

import io.rong.imlib.RongIMClient;

/**
 * The app's side of the IM library: the current IM user.
 */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's IM id, or null before the IM library is connected. */
    public String getCurrentId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }
}
