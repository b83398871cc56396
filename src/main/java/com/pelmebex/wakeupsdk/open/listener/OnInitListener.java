/*
 * Two-way outcome callback: onSuccess with no data, or onFail with an ErrorMessage.
 */
package com.pelmebex.wakeupsdk.open.listener;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;

public interface OnInitListener {
    void onSuccess();

    void onFail(ErrorMessage errorMessage);
}
