// Stand-in for the Aliyun OSS SDK (source of access credentials): no registry serves it here.
package com.alibaba.sdk.android.oss.common.auth

interface OSSCredentialProvider
