/*
 * Receives a text outcome; AdApi.download passes the file path or the exception text.
 */
package app.ad.api.callback;

/**
 * 文本结果回调（下载成功时为文件路径）
 */
public interface TextCallback {
    void onSuccess(String result);

    void onFail(String error);
}
