/*
 * Exposes two family operations through ZhTask: loading the family list and saving a family
 * record. Each request method hands a new task LiveData to its SingleSourceLiveData, and observers
 * follow the matching getter.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.FamilyResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ZhFamilyViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<List<FamilyResult>>> familyResultList = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<Void>> setFamily = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhFamilyViewModel(@NonNull Application application) {
        super(application);

        zhTask = new ZhTask(application);
    }

    /**
     * userId and token are passed unchanged to ZhTask for the list call.
     */
    public void request(String userId, String token) {
        familyResultList.setSource(zhTask.getFamilyList(userId,token));
    }

    /**
     * The family data is sent as a fastjson JSONObject exactly as the caller built it.
     */
    public void requestSetFamily(String userId, String token, JSONObject family) {
        setFamily.setSource(zhTask.setFamily(userId,token, family));
    }

    public LiveData<Resource<List<FamilyResult>>> getFamilyList() {
        return familyResultList;
    }

    /**
     * The result is Resource<Void>, so observers learn only the status of the save, with no
     * returned data.
     */
    public LiveData<Resource<Void>> setFamily() {
        return setFamily;
    }
}
