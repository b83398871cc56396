// Stand-in for Alibaba OSS's com.alibaba.sdk.android.oss.ServiceException (the OSS SDK is served by no
// registry here): the object store answered an upload with an error status.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
