// Stand-in for Alibaba OSS's com.alibaba.sdk.android.oss.ClientException (the OSS SDK is served by no
// registry here): an upload that failed on the client side, e.g. the server could not be reached.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
