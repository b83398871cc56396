// Stand-in for JD Kepler's com.kepler.jd.sdk.bean.KeplerAttachParameter (the Kepler SDK is served by no
// registry here): extra parameters of an opened page; the app sets none.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
