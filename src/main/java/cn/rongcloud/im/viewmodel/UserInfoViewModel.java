/*
 * Fetches the signed-in user's profile with an empty JSON request and publishes its progress on
 * one live data: loading first, then success or an error. A successful reply is also handed whole
 * to UserManager before its display name, phone number and portrait are wrapped in UserInfo.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
import com.selrato.update.uitls.ApiUtis;

import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.model.Resource;

/**
 * The signed-in user's name, phone number and portrait, from the server's /api/user/info; the reply
 * is also kept in UserManager.
 */
public class UserInfoViewModel extends AndroidViewModel {
    private static final String USER_INFO_URL = "http://api.service.example:18984/api/user/info";
    private final MutableLiveData<Resource<UserInfo>> userInfo = new MutableLiveData<>();

    public UserInfoViewModel(@NonNull Application application) {
        super(application);
    }

    /** Loads the signed-in user (the IM id of the callers is that user's; the session names them). */
    public void requestUserInfo(String userId) {
        // setValue needs the main thread, so this method must be called there; the callbacks below
        // use postValue and may run on any thread.
        userInfo.setValue(Resource.loading(null));
        ApiUtis.getInstance().postJSON(new JSONObject(), USER_INFO_URL, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json.getJSONObject("data");
                // A reply counts as success only when code is the string "0" and data is an
                // object. Otherwise the reply's code and msg become the error.
                if (!"0".equals(json.getString("code")) || data == null) {
                    userInfo.postValue(Resource.errorMessage(json.getIntValue("code"), json.getString("msg")));
                    return;
                }
                UserManager.get().saveMyUser(data);
                // Uses nick when the field is present and falls back to name only when nick is
                // null, so an empty nick is still shown.
                String name = data.getString("nick") != null ? data.getString("nick") : data.getString("name");
                userInfo.postValue(Resource.success(new UserInfo(name, data.getString("phone"), data.getString("avatar"))));
            }

            @Override
            public void onFailure(int code) {
                // The failure code doubles as a string resource id here, so it must name an
                // existing string or getString throws.
                userInfo.postValue(Resource.errorMessage(code, getApplication().getString(code)));
            }
        });
    }

    public LiveData<Resource<UserInfo>> getUserInfo() {
        return userInfo;
    }
}
