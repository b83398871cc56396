/*
 * Stand-in for MSA's MdidSdkHelper (com.bun.miitmdid, the device identifier service; served by no
 * registry here): no device here offers the service, so it answers "not supported" with empty ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** Calls the listener at once with "not supported" and empty ids; returns a non-zero (unsupported) code. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }
            });
        }
        return 1;
    }
}
