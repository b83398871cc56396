package cn.rongcloud.im;

import android.app.Application;

import app.util.SdkLogger;

import com.pelmebex.wakeupsdk.ManGoSDK;
import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.selrato.update.data.UserManager;

import cn.rongcloud.im.im.IMManager;

import java.io.File;

/**
 * The Application: started by the host before any screen, it keeps the app-wide state and
 * initialises what the app needs at start.
 */
public class XunmiApp extends Application {
    private static XunmiApp application;

    public static XunmiApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        IMManager.getInstance().init(this);
        ManGoSDK.getInstance().init(this, BuildConfig.AD_SDK_APP_ID, BuildConfig.AD_SDK_APP_KEY, new OnInitListener() {
            @Override
            public void onSuccess() {
                SdkLogger.logInfo("ad sdk ready");
            }

            @Override
            public void onFail(ErrorMessage errorMessage) {
                SdkLogger.logError("ad sdk init failed: " + errorMessage);
            }
        });
    }

    /** An existing folder under the app's files for the photos the forms take, ending in '/'. */
    public String getImageDirFilePath() {
        File dir = new File(getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** The signed-in account's user name: the phone number it signs in with. */
    public String getUsername() {
        return UserManager.get().getMyPhone();
    }
}
