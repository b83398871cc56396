/*
 * Stand-in for the IM library's io.rong.imkit.userinfo.RongUserInfoManager (the IM library is not
 * served here): holds the user infos, fetches an unknown one from the stand-in server (/api/im/user)
 * and tells its observers of each update.
 */
package io.rong.imkit.userinfo;

import android.net.Uri;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();

    public interface UserDataObserver {
        void onUserUpdate(UserInfo userInfo);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo);
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The known info, or null while it is fetched (observers hear of it, off the main thread). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userId == null ? null : users.get(userId);
        if (info == null && userId != null) {
            new Thread(() -> {
                try {
                    JSONObject data = RongIMClient.getInstance().request("/api/im/user", new JSONObject().put("userId", userId));
                    String portrait = data.optString("portraitUri");
                    refreshUserInfoCache(new UserInfo(data.getString("userId"), data.optString("name"),
                            portrait.isEmpty() ? null : Uri.parse(portrait)));
                } catch (Exception e) {
                    // unknown user or no server: nothing to tell
                }
            }).start();
        }
        return info;
    }

    private void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        for (UserDataObserver observer : observers) {
            observer.onUserUpdate(userInfo);
        }
    }

    public void addUserDataObserver(UserDataObserver observer) {
        observers.add(observer);
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }
}
