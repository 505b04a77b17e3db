// Stand-in for the Aliyun OSS SDK (fixed access key pair): no registry serves it here.
package com.alibaba.sdk.android.oss.common.auth

class OSSPlainTextAKSKCredentialProvider(val accessKeyId: String, val accessKeySecret: String) : OSSCredentialProvider
