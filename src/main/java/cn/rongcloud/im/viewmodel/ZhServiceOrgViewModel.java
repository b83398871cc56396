/*
 * Forwards a paged organisation list from ZhTask through one SingleSourceLiveData, so observers
 * keep a single live data across repeated requests while each request swaps in a new source.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.PageListResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

public class ZhServiceOrgViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<PageListResult<ServiceOrgResult>>> serviceOrgList = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhServiceOrgViewModel(@NonNull Application application) {
        super(application);

        zhTask = new ZhTask(application);
    }

    /**
     * One page of the organisations of an etype. Each call sets a new source, so pages are not
     * accumulated here.
     */
    public void request(String etype, int curpage, int page, String keywords, String latitude, String longitude) {
        // The six arguments reach get_jigou_list unchanged. Once a new source is set, later
        // results of the previous request are no longer forwarded, so a slow older page cannot
        // overwrite a newer one.
        serviceOrgList.setSource(zhTask.get_jigou_list(etype, curpage, page, keywords, latitude, longitude));
    }

    public LiveData<Resource<PageListResult<ServiceOrgResult>>> getServiceOrgList() {
        return serviceOrgList;
    }
}
