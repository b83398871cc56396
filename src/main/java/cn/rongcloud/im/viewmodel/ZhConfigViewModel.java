/*
 * Exposes configuration fetched through ZhTask to a screen. Each request() call gives the exposed
 * LiveData a new ZhTask.getZhConfig() source, and observers read it through getZhConfig().
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.ZhConfigResult;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

public class ZhConfigViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<ZhConfigResult>> zhConfigResult = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhConfigViewModel(@NonNull Application application) {
        super(application);

        // One ZhTask is built per view model from the Application and reused by every request.
        zhTask = new ZhTask(application);
    }

    public void request() {
        zhConfigResult.setSource(zhTask.getZhConfig());
    }

    public LiveData<Resource<ZhConfigResult>> getZhConfig() {
        return zhConfigResult;
    }
}
