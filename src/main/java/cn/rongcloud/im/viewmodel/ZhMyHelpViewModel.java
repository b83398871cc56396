/*
 * Exposes the help list and two help applications, aged and medical, through ZhTask. Each request
 * method sets a new source on its own SingleSourceLiveData, and observers follow the getter with
 * the matching name.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.MyHelpResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ZhMyHelpViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<List<MyHelpResult>>> myHelpResultList = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<Void>> applyAgedHelp = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<Void>> applyMedicalHelp = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhMyHelpViewModel(@NonNull Application application) {
        super(application);

        zhTask = new ZhTask(application);
    }

    public void request(String userId, String token) {
        myHelpResultList.setSource(zhTask.getMyHelpList(userId,token));
    }

    /**
     * The help JSONObject is passed through unchanged; its fields are built by the caller.
     */
    public void requestApplyAgedHelp(String userId, String token, JSONObject help) {
        applyAgedHelp.setSource(zhTask.applyAgedHelp(userId,token, help));
    }

    /**
     * Same flow as the aged application, but it goes to ZhTask.applyMedicalHelp and reports on its
     * own LiveData.
     */
    public void requestApplyMedicalHelp(String userId, String token, JSONObject help) {
        applyMedicalHelp.setSource(zhTask.applyMedicalHelp(userId,token, help));
    }

    public LiveData<Resource<List<MyHelpResult>>> getMyHelpList() {
        return myHelpResultList;
    }
    /**
     * Both application getters return Resource<Void>, so only the status of the call is
     * observable.
     */
    public LiveData<Resource<Void>> applyAgedHelp() {
        return applyAgedHelp;
    }
    public LiveData<Resource<Void>> applyMedicalHelp() {
        return applyMedicalHelp;
    }
}
