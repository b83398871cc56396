package cn.rongcloud.im.common;

/** Error codes of the app's own, beside the server's reply codes. */
public enum ErrorCode {
    /** A request that ended with no reply to read. */
    API_ERR_OTHER(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
