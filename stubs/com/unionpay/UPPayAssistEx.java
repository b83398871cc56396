/*
 * Stand-in for UnionPay's com.unionpay.UPPayAssistEx (a payment service; the SDK is not served here):
 * opens the stand-in pay screen, which answers unpaid: the caller's onActivityResult gets the extra
 * pay_result "cancel".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    private static final int PLUGIN_VALID = 0;
    /** The request code the pay screen's result comes back under. */
    private static final int REQUEST_CODE = 10;

    /**
     * Starts a payment of the order tn from the activity context; mode "00" is the live service, "01"
     * the test one. The result comes back to the activity's onActivityResult in the extra pay_result.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
