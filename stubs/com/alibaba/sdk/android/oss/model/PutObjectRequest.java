// Stand-in for Alibaba OSS's com.alibaba.sdk.android.oss.model.PutObjectRequest (the OSS SDK is served
// by no registry here): one upload, as UploadFileUtils hands it to its callbacks.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
}
