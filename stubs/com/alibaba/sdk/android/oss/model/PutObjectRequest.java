// Stand-in for Alibaba OSS's com.alibaba.sdk.android.oss.model.PutObjectRequest (the OSS SDK is served
// by no registry here): one upload, an object name and the local file that holds its bytes.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    private final String objectKey;
    private final String uploadFilePath;

    public PutObjectRequest(String objectKey, String uploadFilePath) {
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }
}
