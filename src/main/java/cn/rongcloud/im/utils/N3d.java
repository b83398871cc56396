package cn.rongcloud.im.utils;

/**
 * The IM user id encoding: "u" followed by the user's numeric id in base 36 (the server issues IM
 * ids this way). decode gives the numeric id back as decimal text.
 */
public class N3d {
    public static String decode(String imId) {
        return Long.toString(Long.parseLong(imId.substring(1), 36));
    }
}
