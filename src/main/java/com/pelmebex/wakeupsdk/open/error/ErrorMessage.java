/*
 * Pairs an error code with an optional message, both public and mutable. toString prints both
 * fields, so a null message appears as null.
 */
package com.pelmebex.wakeupsdk.open.error;

/**
 * 错误信息：错误码和描述（描述可为空）
 */
public class ErrorMessage {
    public int code;
    public String message;

    public ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorMessage{code=" + code + ", message=" + message + "}";
    }
}
