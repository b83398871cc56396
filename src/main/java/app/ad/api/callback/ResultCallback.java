/*
 * Receives an AdApi request's outcome on the main thread: reply text on HTTP 200, else a code and
 * message.
 */
package app.ad.api.callback;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;

/**
 * 接口请求回调：成功时为服务器返回的原文
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onFail(ErrorMessage errorMessage);
}
