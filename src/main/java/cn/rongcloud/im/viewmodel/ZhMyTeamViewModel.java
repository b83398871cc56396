/*
 * Exposes a paged team list and team statistics fetched through ZhTask. Each request method sets a
 * new source on its SingleSourceLiveData, and the getters give observers the paged result or the
 * statistics list.
 */
package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.MyTeamResult;
import cn.rongcloud.im.model.MyTeamStatisticsResult;
import cn.rongcloud.im.model.PageListResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.task.ZhTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;

import java.util.List;

public class ZhMyTeamViewModel extends AndroidViewModel {
    private SingleSourceLiveData<Resource<PageListResult<MyTeamResult>>> myTeamList = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<List<MyTeamStatisticsResult>>> myTeamStatisticsList = new SingleSourceLiveData<>();
    private ZhTask zhTask;

    public ZhMyTeamViewModel(@NonNull Application application) {
        super(application);

        zhTask = new ZhTask(application);
    }

    /**
     * curpage and page are forwarded unchanged to ZhTask.myteam_list, and the result arrives
     * wrapped in PageListResult.
     */
    public void request(String userId, String token, int curpage, int page) {
        myTeamList.setSource(zhTask.myteam_list(userId,token, curpage, page));
    }

    /**
     * Statistics are fetched separately from the list and reported on their own LiveData.
     */
    public void requestStatistics(String userId, String token) {
        myTeamStatisticsList.setSource(zhTask.getMyteamStatistics(userId, token));
    }
    /**
     * Observers receive the PageListResult for whichever page was last requested through
     * request().
     */
    public LiveData<Resource<PageListResult<MyTeamResult>>> getMyTeamList() {
        return myTeamList;
    }
    public LiveData<Resource<List<MyTeamStatisticsResult>>> getMyTeamStatisticsList() {
        return myTeamStatisticsList;
    }

}
