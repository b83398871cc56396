/*
 * Wraps one network call into LiveData of Resource states, going from loading to success or error.
 * On construction it moves to the main thread, posts loading and subscribes to the LiveData from
 * createCall. The first response is checked for a non-200 ZhResult code, then converted and saved
 * on a worker thread before success is posted. Subclasses supply createCall and may override
 * transformRequestType, which falls back to the ZhResult datas, and saveCallResult.
 */
package cn.rongcloud.im.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import cn.rongcloud.im.common.ErrorCode;
import cn.rongcloud.im.common.LogTag;
import cn.rongcloud.im.common.ThreadManager;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.ZhResult;
import cn.rongcloud.im.utils.log.SLog;

public abstract class NetworkZhApiResource<ResultType, RequestType> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    private final ThreadManager threadManager;

    @MainThread
    public NetworkZhApiResource() {
        threadManager = ThreadManager.getInstance();
        // On the main thread init runs inside this super constructor, before subclass field
        // initializers run, so createCall must not rely on subclass fields.
        if (threadManager.isInMainThread()) {
            init();
        } else {
            threadManager.runOnUIThread(this::init);
        }
    }

    @MainThread
    private void init() {
        result.setValue(Resource.loading(null));
        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        LiveData<RequestType> apiResponse = createCall();
        result.addSource(
                apiResponse,
                response -> {
                    // Detaching at once means only the first value emitted by the call is handled.
                    result.removeSource(apiResponse);
                    if (response != null) {
                        if(response instanceof ZhResult) {
                            ZhResult zhResult = (ZhResult) response;
                            // Any code other than 200 ends here as an error carrying the server
                            // code and message, skipping transform and save.
                            if(zhResult.code != 200 ) {
                                result.setValue(Resource.errorMessage(zhResult.code, zhResult.message));
                                return;
                            }
                        }

                        // Conversion and saving run off the main thread, which is why the result
                        // is sent with postValue rather than setValue.
                        threadManager.runOnWorkThread(
                                () -> {
                                    ResultType resultData = transformRequestType(response);
                                    if(resultData == null) {
                                        resultData = transformDefault(response);
                                    }
                                    // A failed save is only logged; success is still posted with
                                    // the converted data.
                                    try {
                                        saveCallResult(resultData);
                                    } catch (Exception e) {
                                        SLog.e(LogTag.DB, "saveCallResult failed:" + e.toString());
                                    }
                                    result.postValue(Resource.success(resultData));
                                });
                    } else {
                        // A null response becomes a generic error using the API_ERR_OTHER code.
                        result.setValue(Resource.error(ErrorCode.API_ERR_OTHER.getCode(), null));
                    }
                });
    }

    private ResultType transformDefault (RequestType response) {
        if(response instanceof ZhResult) {
            Object datas = ((ZhResult) response).getDatas();
            if(datas != null) {
                return (ResultType) datas;
            }
        }
        return null;
    }

    @WorkerThread
    protected ResultType transformRequestType(RequestType response) {
        return null;
    }

    @WorkerThread
    protected void saveCallResult(@NonNull ResultType item) { }


    @MainThread
    protected abstract LiveData<RequestType> createCall();

    @MainThread
    public LiveData<Resource<ResultType>>asLiveData() {
        return result;
    }

}
