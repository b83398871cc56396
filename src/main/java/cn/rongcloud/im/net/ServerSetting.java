package cn.rongcloud.im.net;

import java.net.URI;

/**
 * The one server setting: the system property app.server (scheme://host:port, unset by default).
 * When it is set, every request of the app's own code goes to that address with its path and query
 * kept; unset, URLs go out as written.
 */
public final class ServerSetting {
    public static final String PROPERTY = "app.server";

    private ServerSetting() {
    }

    /** The configured scheme://host:port without a trailing '/', or null when unset. */
    public static String get() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim().replaceAll("/+$", "");
    }

    /** The URL as it goes out: pointed at the configured server when the setting is set. */
    public static String apply(String url) {
        String server = get();
        if (server == null || url == null) {
            return url;
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        return server + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
