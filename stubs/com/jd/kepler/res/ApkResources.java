// Stand-in for JD Kepler's com.jd.kepler.res.ApkResources (the Kepler SDK is served by no registry here):
// the SDK's own texts by name; an unknown name gives itself back.
package com.jd.kepler.res;

import java.util.HashMap;
import java.util.Map;

public final class ApkResources {
    private static final ApkResources INSTANCE = new ApkResources();
    private final Map<String, String> strings = new HashMap<>();

    private ApkResources() {
        strings.put("kepler_check_net", "网络连接失败，请检查网络");
    }

    public static ApkResources getSingleton() {
        return INSTANCE;
    }

    public String getString(String name) {
        String value = strings.get(name);
        return value == null ? name : value;
    }
}
