// Stand-in for Alibaba OSS's com.alibaba.sdk.android.oss.model.PutObjectResult (the OSS SDK is served
// by no registry here): the object store's answer to an upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final int statusCode;

    public PutObjectResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
