package cn.rongcloud.im.model;

/** A release of the app. */
public class VersionInfo {
    /** A newer Android release than the one running. */
    public static class AndroidVersion {
    }
}
