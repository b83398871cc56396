/*
 * Declares the Retrofit endpoints for the ZhongHong backend, each returning a LiveData that
 * carries a ZhResult envelope around the typed payload. All endpoints except the menu config go
 * through one PHP script, and the op query parameter picks the operation. GET endpoints take no
 * arguments. POST endpoints send a caller-built RequestBody unchanged, so the caller chooses its
 * encoding and fields. Retrofit can only return LiveData if a matching call adapter is registered
 * on the Retrofit instance that creates this interface.
 */
package cn.rongcloud.im.net.service;

import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.FamilyResult;
import cn.rongcloud.im.model.MyHelpResult;
import cn.rongcloud.im.model.MyTeamResult;
import cn.rongcloud.im.model.MyTeamStatisticsResult;
import cn.rongcloud.im.model.PageListResult;
import cn.rongcloud.im.model.ServiceBannerResult;
import cn.rongcloud.im.model.ServiceNoticeResult;
import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.model.ZhConfigResult;
import cn.rongcloud.im.model.ZhResult;
import cn.rongcloud.im.model.ZhUserInfoResult;
import cn.rongcloud.im.model.ZhUserWarrantInfoResult;
import cn.rongcloud.im.model.ZhVolunteerResult;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ZhongHongService {

    /**
     * Fetches a static JSON file relative to the base URL rather than the PHP script, so it takes
     * no act or op parameters.
     */
    @GET("zh_menu_config.json")
    LiveData<ZhResult<ZhConfigResult>> zh_config();

    /**
     * The act and op pair is fixed in the path, so these calls differ only by op and by the fields
     * the caller puts in the body.
     */
    @POST("mobile/index.php?act=zh_index&op=get_user_info")
    LiveData<ZhResult<ZhUserInfoResult>> get_user_info(@Body RequestBody body);

    @POST("mobile/index.php?act=zh_index&op=myteam_statistics")
    LiveData<ZhResult<List<MyTeamStatisticsResult>>> myteam_statistics(@Body RequestBody body);

    @POST("mobile/index.php?act=zh_index&op=myteam_list")
    LiveData<ZhResult<PageListResult<MyTeamResult>>> myteam_list(@Body RequestBody body);

    @GET("mobile/index.php?act=zh_index&op=notice_index_top1")
    LiveData<ZhResult<ServiceNoticeResult>> notice_index_top1();

    @GET("mobile/index.php?act=zh_index&op=banner_index_list")
    LiveData<ZhResult<List<ServiceBannerResult>>> banner_index_list();

    @POST("mobile/index.php?act=zh_index&op=get_warrant_by_phone")
    LiveData<ZhResult<ZhUserWarrantInfoResult>> get_warrant_by_phone(@Body RequestBody body);

    @POST("mobile/index.php?act=zh_index&op=get_jigou_list")
    LiveData<ZhResult<PageListResult<ServiceOrgResult>>> get_jigou_list(@Body RequestBody body);

    /**
     * ZhResult<Void> means the response has no payload, so callers can only read the status
     * carried by the envelope.
     */
    @POST("mobile/index.php?act=zh_index&op=volunteer_apply")
    LiveData<ZhResult<Void>> volunteer_apply(@Body RequestBody requestBody);

    @POST("mobile/index.php?act=zh_index&op=volunteer_apply_info")
    LiveData<ZhResult<ZhVolunteerResult>> volunteer_apply_info(@Body RequestBody requestBody);

    @POST("mobile/index.php?act=zh_index&op=help_aged_apply")
    LiveData<ZhResult<Void>> help_aged_apply(@Body RequestBody requestBody);

    @POST("mobile/index.php?act=zh_index&op=help_medical_apply")
    LiveData<ZhResult<Void>> help_medical_apply(@Body RequestBody requestBody);

    @POST("mobile/index.php?act=zh_index&op=help_apply_my_list")
    LiveData<ZhResult<List<MyHelpResult>>> help_apply_my_list(@Body RequestBody requestBody);

    @POST("mobile/index.php?act=zh_index&op=myfamily_add")
    LiveData<ZhResult<Void>> myfamily_add(@Body RequestBody requestBody);

    @POST("mobile/index.php?act=zh_index&op=myfamily_list")
    LiveData<ZhResult<List<FamilyResult>>> myfamily_list(@Body RequestBody requestBody);
}
