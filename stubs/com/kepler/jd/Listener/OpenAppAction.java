// Stand-in for JD Kepler's com.kepler.jd.Listener.OpenAppAction (the Kepler SDK is served by no registry
// here): told how opening a page goes: 1 opening, 0 opened in the JD app, 3 the JD app is not
// installed (the page went to the browser), 2 nothing could open it.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status, String url);
}
