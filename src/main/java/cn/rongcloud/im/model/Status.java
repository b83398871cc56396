package cn.rongcloud.im.model;

/** The state of a request that a Resource reports. */
public enum Status {
    LOADING,
    SUCCESS,
    ERROR
}
