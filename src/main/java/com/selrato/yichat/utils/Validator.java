package com.selrato.yichat.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Validator {

    /** A money amount with two decimals ("12.5" gives "12.50"); empty or unreadable gives "0.00". */
    public static String formatMoney(String money) {
        try {
            return new BigDecimal(TextUtils.isEmpty(money) ? "0" : money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }
}
