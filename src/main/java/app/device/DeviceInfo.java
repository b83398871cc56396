/*
 * Singleton holding the application Context and the OAID. init must run before anything reads
 * context, such as AdApi.download.
 */
package app.device;

import android.content.Context;

/**
 * 设备信息：保存应用 Context，并通过 OaidHelper 取得 OAID
 */
public class DeviceInfo {
    private static volatile DeviceInfo instance;

    public Context context;
    public String oaid = "";

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application Context, so no Activity is held. oaid stays the empty string until
        // the OaidHelper callback assigns it.
        this.context = context.getApplicationContext();
        new OaidHelper(oaid -> this.oaid = oaid).initSdk(this.context);
    }
}
