/*
 * Stand-in for UnionPay's pay screen com.unionpay.uppay.PayActivity (a payment service; the SDK is not
 * served here): pays nothing and returns at once with the extra pay_result "cancel", unpaid.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
