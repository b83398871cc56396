/*
 * Single callback that receives the sdkId of a provider that returned no ad.
 */
package com.pelmebex.wakeupsdk.open.listener;

public interface OnProviderNoAdListener {
    void onNoAd(int sdkId);
}
