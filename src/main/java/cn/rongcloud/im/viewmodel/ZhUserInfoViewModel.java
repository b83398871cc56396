/*
 * Holds two independent streams, account info and warrant info, each a SingleSourceLiveData fed by
 * a ZhTask request. request and requestWarrantInfo can be called in any order, and each replaces
 * only its own source.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.ZhUserInfoResult;
import cn.rongcloud.im.model.ZhUserWarrantInfoResult;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

/**
 * The user's account figures and warrant, each in its own live data.
 */
public class ZhUserInfoViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<ZhUserInfoResult>> userInfo = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ZhUserWarrantInfoResult>> userWarrantInfo = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhUserInfoViewModel(@NonNull Application application) {
        super(application);

        zhTask = new ZhTask(application);
    }

    public void request(String userId, String token) {
        // userId and token go to get_user_info as given. Calling again replaces the previous
        // request, whose later results are dropped.
        userInfo.setSource(zhTask.get_user_info(userId, token));
    }

    public void requestWarrantInfo(String userId, String token, String phone) {
        // Looks the warrant up by phone; it neither waits for nor reads the account info.
        userWarrantInfo.setSource(zhTask.get_warrant_by_phone(userId, token, phone));
    }

    public LiveData<Resource<ZhUserInfoResult>> getUserInfo() {
        return userInfo;
    }

    public LiveData<Resource<ZhUserWarrantInfoResult>> getUserWarrantInfo() {
        return userWarrantInfo;
    }
}
