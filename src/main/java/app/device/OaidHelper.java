/*
 * Obtains the device's advertising identifiers through MdidSdkHelper and hands the OAID to a
 * caller-supplied callback. initSdk starts the request with this object as the listener. OnSupport
 * later receives the supplier, logs the three identifiers and forwards only the OAID.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import app.util.SdkLogger;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }
    public OaidCallback callback;

    public OaidHelper(OaidCallback callback){
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }

        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        StringBuilder idstext = new StringBuilder();
        idstext.append("support: ").append(isSupport ? "true" : "false").append("\n");
        idstext.append("OAID: ").append(oaid).append("\n");
        idstext.append("VAID: ").append(vaid).append("\n");
        idstext.append("AAID: ").append(aaid).append("\n");

        String ids = idstext.toString();

        Log.d("oaid", "idstext:" + ids);
        // The OAID is forwarded even when isSupport is false. It may be null or empty in that
        // case, and a null callback simply skips delivery.
        if(callback !=null){
            callback.onOaidReceived(oaid);
        }
    }

    /**
     * Returns the library's result code unchanged after logging it. Whether OnSupport is later
     * called depends on that library.
     */
    public int initSdk(Context cxt) {
        int errCode = MdidSdkHelper.InitSdk(cxt, true, this);
        SdkLogger.logInfo("ManGoWakeUpSDK", "OAID:" + errCode);
        return errCode;
    }
}
