/*
 * Sends the tracking URLs of one ad's ConvUrl model to the server, one request per URL, for events
 * such as show, click, download start and end, install start and end, play start and end, deeplink
 * click and close. setConvUrlModel must be called before any report method, because each one reads
 * convUrlModel directly. Before sending, every URL has its timestamp and click-id placeholders
 * filled in, and click URLs also get eight touch coordinates. The shared instance passes itself to
 * AdApi.reportUrl as the result callback, so outcomes are only logged.
 */
package app.device;

import app.ad.api.AdApi;
import app.ad.api.callback.ResultCallback;
import app.config.AdSdkBase;
import app.model.AdResponse;
import app.util.SdkLogger;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;

public class ConvUrlUploader extends AdSdkBase implements ResultCallback {

    /**
     * The one model read by all report methods. Because the class is used as a shared instance,
     * setting a new model switches the URLs reported by every later call, whoever makes it.
     */
    public AdResponse.AdItemGroup.AdInfo.AdBaseInfo.ConvUrl convUrlModel;
    public static volatile ConvUrlUploader instance;
    /**
     * Double-checked locking on the class object. The volatile field makes the published instance
     * visible to other threads.
     */
    public static ConvUrlUploader getInstance() {
        if (instance == null) {
            synchronized (ConvUrlUploader.class) {
                if (instance == null) {
                    instance = new ConvUrlUploader();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the reference as given. A null model makes every report method throw
     * NullPointerException when it reads a list.
     */
    public void setConvUrlModel(AdResponse.AdItemGroup.AdInfo.AdBaseInfo.ConvUrl convUrlModel) {
        this.convUrlModel = convUrlModel;
    }
    /**
     * Sends each deeplinkClick URL in list order. The null check matters because AdParser leaves a
     * list null when its JSON array was missing or empty.
     */
    public void reportDeeplinkClick() {
        if (convUrlModel.deeplinkClick != null && convUrlModel.deeplinkClick.size() > 0) {
            for (int deeplinkClickCount = 0; deeplinkClickCount < convUrlModel.deeplinkClick.size(); deeplinkClickCount++) {
                String deeplinkUrl = resolveUrl(convUrlModel.deeplinkClick.get(deeplinkClickCount));
                SdkLogger.logInfo("UploadManager", "deeplinkClick:" + deeplinkUrl);
                // The second argument is null, and this object is the callback, so onSuccess or
                // onFail runs once per URL sent.
                AdApi.getInstance().reportUrl(deeplinkUrl, null, this);
            }
        }
    }
    /**
     * Same pattern as reportDeeplinkClick, applied to the endDown list: each URL is resolved
     * fresh, so each one gets its own timestamp.
     */
    public void reportEndDown() {
        if (convUrlModel.endDown != null && convUrlModel.endDown.size() > 0) {
            for (int endDownCount = 0; endDownCount < convUrlModel.endDown.size(); endDownCount++) {
                String endDownUrl = resolveUrl(convUrlModel.endDown.get(endDownCount));
                SdkLogger.logInfo("UploadManager", "endDown:" + endDownUrl);
                AdApi.getInstance().reportUrl(endDownUrl, null, this);
            }
        }
    }
    public void reportEndInstall() {
        if (convUrlModel.endInstall != null && convUrlModel.endInstall.size() > 0) {
            for (int endInstallCount = 0; endInstallCount < convUrlModel.endInstall.size(); endInstallCount++) {
                String endInstallUrl = resolveUrl(convUrlModel.endInstall.get(endInstallCount));
                SdkLogger.logInfo("UploadManager", "endInstall:" + endInstallUrl);
                AdApi.getInstance().reportUrl(endInstallUrl, null, this);
            }
        }
    }

    public void reportEndPlay() {
        if (convUrlModel.endPlay != null && convUrlModel.endPlay.size() > 0) {
            for (int endPlayCount = 0; endPlayCount < convUrlModel.endPlay.size(); endPlayCount++) {
                String endPlayUrl = resolveUrl(convUrlModel.endPlay.get(endPlayCount));
                SdkLogger.logInfo("UploadManager", "endPlay:" + endPlayUrl);
                AdApi.getInstance().reportUrl(endPlayUrl, null, this);
            }
        }
    }

    /**
     * Sends every show URL. Calling it twice sends every URL twice, since nothing here records
     * that a URL was already reported.
     */
    public void reportShow() {
        if (convUrlModel.show != null && convUrlModel.show.size() > 0) {
            for (int showCount = 0; showCount < convUrlModel.show.size(); showCount++) {
                String showRepUrl = resolveUrl(convUrlModel.show.get(showCount));
                SdkLogger.logInfo("UploadManager", "show:" + showRepUrl);
                AdApi.getInstance().reportUrl(showRepUrl, null, this);
            }
        }
    }
    public void reportStartDown() {
        if (convUrlModel.startDown != null && convUrlModel.startDown.size() > 0) {
            for (int startDownCount = 0; startDownCount < convUrlModel.startDown.size(); startDownCount++) {
                String startDownUrl = resolveUrl(convUrlModel.startDown.get(startDownCount));
                SdkLogger.logInfo("UploadManager", "startDown:" + startDownUrl);
                AdApi.getInstance().reportUrl(startDownUrl, null, this);
            }
        }
    }

    public void reportStartInstall() {
        if (convUrlModel.startInstall != null && convUrlModel.startInstall.size() > 0) {
            for (int startInstallCount = 0; startInstallCount < convUrlModel.startInstall.size(); startInstallCount++) {
                String startInstallUrl = resolveUrl(convUrlModel.startInstall.get(startInstallCount));
                SdkLogger.logInfo("UploadManager", "startInstall:" + startInstallUrl);
                AdApi.getInstance().reportUrl(startInstallUrl, null, this);
            }
        }
    }
    public void reportStartPlay() {
        if (convUrlModel.startPlay != null && convUrlModel.startPlay.size() > 0) {
            for (int startPlayCount = 0; startPlayCount < convUrlModel.startPlay.size(); startPlayCount++) {
                String startPlayUrl = resolveUrl(convUrlModel.startPlay.get(startPlayCount));
                SdkLogger.logInfo("UploadManager", "startPlay:" + startPlayUrl);
                AdApi.getInstance().reportUrl(startPlayUrl, null, this);
            }
        }
    }

    /**
     * Failures are logged and dropped. There is no retry, so a URL that fails is not sent again by
     * this class.
     */
    @Override
    public void onFail(ErrorMessage errorMessage) {
        SdkLogger.logError("UploadManager", "上报失败：" + errorMessage.toString());
    }

    @Override
    public void onSuccess(String response) {
        SdkLogger.logInfo("UploadManager", "上报成功：" + response);
    }
    /**
     * Every click URL is resolved with the same eight coordinates. The second set, whose parameter
     * names end in 1, fills only the placeholders whose names end in 1.
     */
    public void reportClick(float clickDownX, float clickDownY, float clickUpX, float clickUpY,
                               float clickDownX1, float clickDownY1, float clickUpX1, float clickUpY1) {
        if (convUrlModel.click != null && convUrlModel.click.size() > 0) {
            for (int clickCount = 0; clickCount < convUrlModel.click.size(); clickCount++) {
                String clickRepUrl = resolveClickUrl(convUrlModel.click.get(clickCount), clickDownX, clickDownY,
                        clickUpX, clickUpY, clickDownX1, clickDownY1, clickUpX1, clickUpY1);
                SdkLogger.logInfo("UploadManager", "click:" + clickRepUrl);
                AdApi.getInstance().reportUrl(clickRepUrl, null, this);
            }
        }
    }

    public void reportCloseAd() {
        if (convUrlModel.closeAd != null && convUrlModel.closeAd.size() > 0) {
            for (int closeAdCount = 0; closeAdCount < convUrlModel.closeAd.size(); closeAdCount++) {
                String closeAdUrl = resolveUrl(convUrlModel.closeAd.get(closeAdCount));
                SdkLogger.logInfo("UploadManager", "closeAd:" + closeAdUrl);
                AdApi.getInstance().reportUrl(closeAdUrl, null, this);
            }
        }
    }

    /**
     * Fills __TS1__ with whole seconds and __TS__ with milliseconds, and removes __CLICK_ID__. For
     * example, at 5,250 ms since the epoch, __TS1__ becomes 5 and __TS__ becomes 5250. The clock
     * is read separately for each, so the two values can straddle a second boundary.
     */
    public final String resolveUrl(String originUrl) {
        String tempUrl = originUrl.replace("__TS1__", String.valueOf(System.currentTimeMillis() / 1000));
        tempUrl = tempUrl.replace("__TS__", String.valueOf(System.currentTimeMillis())).replace("__CLICK_ID__", "");
        return tempUrl;
    }

    /**
     * Applies the same timestamp and click-id substitutions as resolveUrl, then the coordinates.
     * Floats are formatted with String.valueOf, so 12.5 stays 12.5 and 100 becomes 100.0. No
     * placeholder name here is contained in another, so the order of the replacements does not
     * change the result.
     */
    public final String resolveClickUrl(String originUrl, float clickDownX, float clickDownY, float clickUpX, float clickUpY,
                                   float clickDownX1, float clickDownY1, float clickUpX1, float clickUpY1) {
        String tempUrl = originUrl.replace("__TS1__", String.valueOf(System.currentTimeMillis() / 1000));
        tempUrl = tempUrl.replace("__TS__", String.valueOf(System.currentTimeMillis())).replace("__CLICK_ID__", "");
        //click相关
        //clickDownX
        tempUrl = tempUrl.replace("__clickDownX__", String.valueOf(clickDownX));
        //clickDownY
        tempUrl = tempUrl.replace("__clickDownY__", String.valueOf(clickDownY));
        //clickUpX
        tempUrl = tempUrl.replace("__clickUpX__", String.valueOf(clickUpX));
        //clickUpY
        tempUrl = tempUrl.replace("__clickUpY__", String.valueOf(clickUpY));
        //clickDownX1
        tempUrl = tempUrl.replace("__clickDownX1__", String.valueOf(clickDownX1));
        //clickDownY1
        tempUrl = tempUrl.replace("__clickDownY1__", String.valueOf(clickDownY1));
        //clickUpX1
        tempUrl = tempUrl.replace("__clickUpX1__", String.valueOf(clickUpX1));
        //clickUpY1
        tempUrl = tempUrl.replace("__clickUpY1__", String.valueOf(clickUpY1));
        return tempUrl;
    }
}
