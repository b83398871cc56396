/*
 * Exposes the banner list and the notice as two live data, each forwarding whichever ZhTask live
 * data request() last set as its source. Observers see nothing until request() has run, and each
 * call replaces both sources.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.ServiceBannerResult;
import cn.rongcloud.im.model.ServiceNoticeResult;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

import java.util.List;

/**
 * The service home's banner and notice, each in its own live data.
 */
public class ZhServiceHomeViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<List<ServiceBannerResult>>> serviceBannerInfoList = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ServiceNoticeResult>> serviceNoticeInfo = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhServiceHomeViewModel(@NonNull Application application) {
        super(application);

        zhTask = new ZhTask(application);
    }

    public void request() {
        // Both sources are swapped together. A stream pulls from its source only while it has
        // active observers, so an unobserved stream holds nothing.
        serviceBannerInfoList.setSource(zhTask.getServiceBannerInfoList());
        serviceNoticeInfo.setSource(zhTask.getServiceNoticeInfoList());
    }

    public LiveData<Resource<List<ServiceBannerResult>>> getServiceBannerInfoList() {
        return serviceBannerInfoList;
    }

    public LiveData<Resource<ServiceNoticeResult>> getServiceNoticeInfo() {
        return serviceNoticeInfo;
    }
}
