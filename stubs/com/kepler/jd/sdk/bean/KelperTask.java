// Stand-in for JD Kepler's com.kepler.jd.sdk.bean.KelperTask (the Kepler SDK is served by no registry
// here): one page being opened; the caller may mark it cancelled (this stand-in opens at once).
package com.kepler.jd.sdk.bean;

public class KelperTask {
    private volatile boolean cancel;

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
