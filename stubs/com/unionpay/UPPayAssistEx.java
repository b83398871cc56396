/*
 * Stand-in for UnionPay's com.unionpay.UPPayAssistEx (a payment service; the SDK is not served here):
 * opens the stand-in pay screen, which answers unpaid: the caller's onActivityResult gets the extra
 * pay_result "cancel". Only a test's own call to setTestAnswer makes it answer otherwise.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    /** The request code the pay screen's result comes back under. */
    public static final int REQUEST_CODE = 10;
    private static volatile String answer = "cancel";

    /**
     * Starts a payment of the order tn; mode "00" is the live service, "01" the test one. The result
     * comes back to the activity's onActivityResult in the extra pay_result.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return PLUGIN_VALID;
    }

    /** For tests only: the pay_result the pay screen answers ("success", "fail" or "cancel"). */
    public static void setTestAnswer(String payResult) {
        answer = payResult;
    }

    public static String answer() {
        return answer;
    }
}
