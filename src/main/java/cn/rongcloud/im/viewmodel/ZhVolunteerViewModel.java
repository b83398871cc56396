/*
 * Pairs a read of the stored volunteer application with the submission of a new one. Each has its
 * own SingleSourceLiveData over a ZhTask live data, so requests on one never reach observers of
 * the other.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.ZhVolunteerResult;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

import com.alibaba.fastjson.JSONObject;

/**
 * The volunteer application and its stored state, each in its own live data.
 */
public class ZhVolunteerViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<ZhVolunteerResult>> applyVolunteerInfo = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<Void>> applyVolunteer = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhVolunteerViewModel(@NonNull Application application) {
        super(application);

        zhTask = new ZhTask(application);
    }

    public void requestApplyVolunteerInfo(String userId, String token) {
        // Each call replaces the source, so only the newest fetch's results reach
        // applyVolunteerInfo().
        applyVolunteerInfo.setSource(zhTask.applyVolunteerInfo(userId, token));
    }

    /**
     * The volunteer JSON goes to ZhTask unchanged. The outcome arrives on applyVolunteer().
     */
    public void requestApplyVolunteer(String userId, String token, JSONObject volunteer) {
        applyVolunteer.setSource(zhTask.applyVolunteer(userId, token, volunteer));
    }

    public LiveData<Resource<ZhVolunteerResult>> applyVolunteerInfo() {
        return applyVolunteerInfo;
    }

    /**
     * The submit outcome carries no payload (Void); only the Resource itself tells how the
     * submission went.
     */
    public LiveData<Resource<Void>> applyVolunteer() {
        return applyVolunteer;
    }
}
