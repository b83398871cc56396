// Stand-in for Alibaba OSS's com.alibaba.sdk.android.oss.ServiceException (the OSS SDK is served by no
// registry here): the object store answered an upload with an error status.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
