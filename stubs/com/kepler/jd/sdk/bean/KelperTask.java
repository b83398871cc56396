// Stand-in for JD Kepler's com.kepler.jd.sdk.bean.KelperTask (the Kepler SDK is served by no registry
// here): one page being opened. This stand-in opens at once, so a cancel comes too late to act on.
package com.kepler.jd.sdk.bean;

public class KelperTask {
    public void setCancel(boolean cancel) {
    }
}
