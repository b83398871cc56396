/*
 * Wraps each endpoint of a form-based HTTP service as a LiveData stream of Resource values for the
 * UI layer. The constructor gets a service proxy from the shared HttpClientManager once. Every
 * public method then returns a new anonymous NetworkZhApiResource whose createCall builds one
 * request against that proxy, and asLiveData turns it into the observable result. User-scoped
 * endpoints send user_id plus a verification_token derived from the caller's verMd5 value and a
 * fixed suffix. Public listings such as banners, notices, configuration and organisations send no
 * token. The methods read no field other than the service proxy.
 */
package cn.rongcloud.im.task;

import android.content.Context;

import androidx.lifecycle.LiveData;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.FamilyResult;
import cn.rongcloud.im.model.MyHelpResult;
import cn.rongcloud.im.model.MyTeamResult;
import cn.rongcloud.im.model.MyTeamStatisticsResult;
import cn.rongcloud.im.model.PageListResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.ServiceBannerResult;
import cn.rongcloud.im.model.ServiceNoticeResult;
import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.model.ZhConfigResult;
import cn.rongcloud.im.model.ZhResult;
import cn.rongcloud.im.model.ZhUserInfoResult;
import cn.rongcloud.im.model.ZhUserWarrantInfoResult;
import cn.rongcloud.im.model.ZhVolunteerResult;
import cn.rongcloud.im.net.HttpClientManager;
import cn.rongcloud.im.net.service.ZhongHongService;
import cn.rongcloud.im.utils.N3d;
import cn.rongcloud.im.utils.NetworkZhApiResource;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MD5;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * Instances keep no per-request state, so one instance can serve repeated calls; each method call
 * builds a new resource object and therefore a new call.
 */
public class ZhTask {
    private Context       context;
    private IMManager imManager;
    private ZhongHongService zhongHongService;

    public ZhTask(Context context) {
        // Keeps the application context rather than the one passed in, so the stored reference is
        // not tied to the caller's lifetime. The constructor argument itself, not this value, is
        // what HttpClientManager.getInstance receives below.
        this.context = context.getApplicationContext();
        HttpClientManager httpClientManager = HttpClientManager.getInstance(context);
        // The service proxy is created once here and reused by every method, so all requests go
        // through the client returned by getZhClient.
        this.zhongHongService = httpClientManager.getZhClient().createService(ZhongHongService.class);
        imManager = IMManager.getInstance();
    }

    /**
     * Takes no arguments and sends no token. In the anonymous type's parameters, the second is the
     * raw response envelope ZhResult and the first is the payload exposed through Resource.
     */
    public LiveData<Resource<List<ServiceBannerResult>>> getServiceBannerInfoList() {
        return new NetworkZhApiResource<List<ServiceBannerResult>, ZhResult<List<ServiceBannerResult>>>() {
            @Override
            protected LiveData<ZhResult<List<ServiceBannerResult>>> createCall() {
                return zhongHongService.banner_index_list();
            }
        }.asLiveData();
    }

    /**
     * Same pattern as the banner call, but the payload is a single ServiceNoticeResult, not a
     * list.
     */
    public LiveData<Resource<ServiceNoticeResult>> getServiceNoticeInfoList() {
        return new NetworkZhApiResource<ServiceNoticeResult, ZhResult<ServiceNoticeResult>>() {
            @Override
            protected LiveData<ZhResult<ServiceNoticeResult>> createCall() {
                return zhongHongService.notice_index_top1();
            }
        }.asLiveData();
    }


    /**
     * verMd5 is never sent itself; it only feeds the token. Only user_id and the token go out, as
     * two multipart form fields.
     */
    public LiveData<Resource<ZhUserInfoResult>> get_user_info(String verMd5, String user_id) {
        return new NetworkZhApiResource<ZhUserInfoResult, ZhResult<ZhUserInfoResult>>() {
            @Override
            protected LiveData<ZhResult<ZhUserInfoResult>> createCall() {
                // Token recipe: decode verMd5 with N3d.decode, append the fixed suffix, pass the
                // result through MD5.encrypt and lower-case it. All eleven user-scoped methods in
                // this class repeat this line. A change to the recipe must be made in every copy,
                // or the endpoints will receive tokens built differently. Because it runs inside
                // createCall, the token is computed when the resource runs the call, not when
                // get_user_info is invoked.
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                // MultipartBody.FORM makes the body multipart/form-data, and the strings passed to
                // addFormDataPart are the parameter names the server receives.
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .build();
                return zhongHongService.get_user_info(requestBody);
            }
        }.asLiveData();
    }

    /**
     * Same as get_user_info, with one extra form field, phone, appended after the token.
     */
    public LiveData<Resource<ZhUserWarrantInfoResult>> get_warrant_by_phone(String verMd5, String user_id, String phone) {
        return new NetworkZhApiResource<ZhUserWarrantInfoResult, ZhResult<ZhUserWarrantInfoResult>>() {
            @Override
            protected LiveData<ZhResult<ZhUserWarrantInfoResult>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .addFormDataPart("phone", phone)
                        .build();
                return zhongHongService.get_warrant_by_phone(requestBody);
            }
        }.asLiveData();
    }

    /**
     * Public listing with no token. curpage and page are sent as decimal strings, so curpage 2 and
     * page 10 become the text fields "2" and "10". latitude and longitude pass through unchanged
     * as strings, so the caller owns their formatting.
     */
    public LiveData<Resource<PageListResult<ServiceOrgResult>>> get_jigou_list(String etype,
                                                                                         int curpage,
                                                                                         int page,
                                                                                         String keywords,
                                                                                         String latitude,
                                                                                         String longitude) {
        return new NetworkZhApiResource<PageListResult<ServiceOrgResult>, ZhResult<PageListResult<ServiceOrgResult>>>() {
            @Override
            protected LiveData<ZhResult<PageListResult<ServiceOrgResult>>> createCall() {
                // Every argument becomes a form field, in the same order as the method parameters.
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("etype", etype)
                        .addFormDataPart("curpage", String.valueOf(curpage))
                        .addFormDataPart("page", String.valueOf(page))
                        .addFormDataPart("keywords", keywords)
                        .addFormDataPart("latitude", latitude)
                        .addFormDataPart("longitude", longitude)
                        .build();
                return zhongHongService.get_jigou_list(requestBody);
            }
        }.asLiveData();
    }

    /**
     * Combines the token fields with paging: user_id, verification_token, then curpage and page
     * converted with String.valueOf.
     */
    public LiveData<Resource<PageListResult<MyTeamResult>>> myteam_list(String verMd5, String user_id, int curpage, int page) {
        return new NetworkZhApiResource<PageListResult<MyTeamResult>, ZhResult<PageListResult<MyTeamResult>>>() {
            @Override
            protected LiveData<ZhResult<PageListResult<MyTeamResult>>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .addFormDataPart("curpage", String.valueOf(curpage))
                        .addFormDataPart("page", String.valueOf(page))
                        .build();
                return zhongHongService.myteam_list(requestBody);
            }
        }.asLiveData();
    }



    /**
     * Sends only user_id and the token; the payload is a list of statistics records.
     */
    public LiveData<Resource<List<MyTeamStatisticsResult>>> getMyteamStatistics(String verMd5, String user_id) {
        return new NetworkZhApiResource<List<MyTeamStatisticsResult>, ZhResult<List<MyTeamStatisticsResult>>>() {
            @Override
            protected LiveData<ZhResult<List<MyTeamStatisticsResult>>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .build();
                return zhongHongService.myteam_statistics(requestBody);
            }
        }.asLiveData();
    }

    /**
     * Same request shape as getMyteamStatistics, sent to the family-list endpoint.
     */
    public LiveData<Resource<List<FamilyResult>>> getFamilyList(String verMd5, String user_id) {
        return new NetworkZhApiResource<List<FamilyResult>, ZhResult<List<FamilyResult>>>() {
            @Override
            protected LiveData<ZhResult<List<FamilyResult>>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .build();
                return zhongHongService.myfamily_list(requestBody);
            }
        }.asLiveData();
    }

    /**
     * Configuration fetch with no arguments and no token.
     */
    public LiveData<Resource<ZhConfigResult>> getZhConfig() {
        return new NetworkZhApiResource<ZhConfigResult, ZhResult<ZhConfigResult>>() {
            @Override
            protected LiveData<ZhResult<ZhConfigResult>> createCall() {
                return zhongHongService.zh_config();
            }
        }.asLiveData();
    }

    /**
     * Same request shape as getFamilyList, sent to the help-application list endpoint.
     */
    public LiveData<Resource<List<MyHelpResult>>> getMyHelpList(String verMd5, String user_id) {
        return new NetworkZhApiResource<List<MyHelpResult>, ZhResult<List<MyHelpResult>>>() {
            @Override
            protected LiveData<ZhResult<List<MyHelpResult>>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .build();
                return zhongHongService.help_apply_my_list(requestBody);
            }
        }.asLiveData();
    }


    /**
     * Write call whose payload type is Void, so a successful Resource carries no data. The
     * fastjson body is read inside createCall, so it is read when the call is built, not when
     * setFamily is invoked.
     */
    public LiveData<Resource<Void>> setFamily(String verMd5, String user_id, JSONObject body) {
        return new NetworkZhApiResource<Void, ZhResult<Void>>() {
            @Override
            protected LiveData<ZhResult<Void>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                // Three body keys are sent under different form names: imageOne becomes
                // identityCard, imageTwo becomes identityCard2 and cardId becomes identityCardNO.
                // name, address, phone and relationship keep their names. Callers must therefore
                // fill body using the left-hand keys.
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .addFormDataPart("name", body.getString("name"))
                        .addFormDataPart("identityCard", body.getString("imageOne"))
                        .addFormDataPart("identityCard2", body.getString("imageTwo"))
                        .addFormDataPart("identityCardNO", body.getString("cardId"))
                        .addFormDataPart("address", body.getString("address"))
                        .addFormDataPart("phone", body.getString("phone"))
                        .addFormDataPart("relationship", body.getString("relationship"))
                        .build();
                return zhongHongService.myfamily_add(requestBody);
            }
        }.asLiveData();
    }


    /**
     * Besides the token fields, only orgId and myfamilyId are read from body; any other keys it
     * holds are not sent.
     */
    public LiveData<Resource<Void>> applyAgedHelp(String verMd5, String user_id, JSONObject body) {
        return new NetworkZhApiResource<Void, ZhResult<Void>>() {
            @Override
            protected LiveData<ZhResult<Void>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .addFormDataPart("orgId", body.getString("orgId"))
                        .addFormDataPart("myfamilyId", body.getString("myfamilyId"))
                        .build();
                return zhongHongService.help_aged_apply(requestBody);
            }
        }.asLiveData();
    }

    /**
     * Unlike setFamily and applyVolunteer, every body key here is the same as its form field name.
     * A body built for those methods would have to supply identityCard, identityCard2 and
     * identityCardNO directly instead of imageOne, imageTwo and cardId.
     */
    public LiveData<Resource<Void>> applyMedicalHelp(String verMd5, String user_id, JSONObject body) {
        return new NetworkZhApiResource<Void, ZhResult<Void>>() {
            @Override
            protected LiveData<ZhResult<Void>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                // Sixteen fields come from body in addition to user_id and the token.
                // Numeric-looking values such as amount, integral, pay_balance and pay_integral
                // are read with getString, so they are sent as text whatever JSON type the caller
                // stored.
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .addFormDataPart("name", body.getString("name"))
                        .addFormDataPart("identityCard", body.getString("identityCard"))
                        .addFormDataPart("identityCard2", body.getString("identityCard2"))
                        .addFormDataPart("identityCardNO", body.getString("identityCardNO"))
                        .addFormDataPart("address", body.getString("address"))
                        .addFormDataPart("phone", body.getString("phone"))
                        .addFormDataPart("integral", body.getString("integral"))
                        .addFormDataPart("orgId", body.getString("orgId"))
                        .addFormDataPart("caseHistory", body.getString("caseHistory"))
                        .addFormDataPart("cashBill", body.getString("cashBill"))
                        .addFormDataPart("province", body.getString("province"))
                        .addFormDataPart("city", body.getString("city"))
                        .addFormDataPart("area", body.getString("area"))
                        .addFormDataPart("amount", body.getString("amount"))
                        .addFormDataPart("pay_balance", body.getString("pay_balance"))
                        .addFormDataPart("pay_integral", body.getString("pay_integral"))
                        .build();
                return zhongHongService.help_medical_apply(requestBody);
            }
        }.asLiveData();
    }


    /**
     * Uses the same key renaming as setFamily: imageOne, imageTwo and cardId are sent as
     * identityCard, identityCard2 and identityCardNO. It adds province, city, area and volunteerNO
     * under their own names, and has no relationship field.
     */
    public LiveData<Resource<Void>> applyVolunteer(String verMd5, String user_id, JSONObject body) {
        return new NetworkZhApiResource<Void, ZhResult<Void>>() {
            @Override
            protected LiveData<ZhResult<Void>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .addFormDataPart("name", body.getString("name"))
                        .addFormDataPart("identityCard", body.getString("imageOne"))
                        .addFormDataPart("identityCard2", body.getString("imageTwo"))
                        .addFormDataPart("identityCardNO", body.getString("cardId"))
                        .addFormDataPart("address", body.getString("address"))
                        .addFormDataPart("phone", body.getString("phone"))
                        .addFormDataPart("province", body.getString("province"))
                        .addFormDataPart("city", body.getString("city"))
                        .addFormDataPart("area", body.getString("area"))
                        .addFormDataPart("volunteerNO", body.getString("volunteerNO"))
                        .build();
                return zhongHongService.volunteer_apply(requestBody);
            }
        }.asLiveData();
    }

    /**
     * Sends only user_id and the token and returns a ZhVolunteerResult payload. Unlike
     * applyVolunteer, it reads no body fields.
     */
    public LiveData<Resource<ZhVolunteerResult>> applyVolunteerInfo(String verMd5, String user_id) {
        return new NetworkZhApiResource<ZhVolunteerResult, ZhResult<ZhVolunteerResult>>() {
            @Override
            protected LiveData<ZhResult<ZhVolunteerResult>> createCall() {
                String verification_token = MD5.encrypt(N3d.decode(verMd5) + "VERIFICATION_SALT_PLACEHOLDER").toLowerCase();
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("verification_token", verification_token)
                        .build();
                return zhongHongService.volunteer_apply_info(requestBody);
            }
        }.asLiveData();
    }




}
