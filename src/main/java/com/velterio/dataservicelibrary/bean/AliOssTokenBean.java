/*
 * Plain holder for five string values and a long Expiration, each exposed through a getter and a
 * setter that store and return the value as given, with no checks.
 */
package com.velterio.dataservicelibrary.bean;

public class AliOssTokenBean {

    /**
     * Fields keep capitalised names while the accessors use the usual getX and setX form.
     */
    private String ImgDomain;
    private String BucketName;
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    /**
     * Stays 0 until setExpiration is called; this class fixes no unit for it.
     */
    private long Expiration;

    public String getImgDomain() {
        return ImgDomain;
    }

    public void setImgDomain(String imgDomain) {
        ImgDomain = imgDomain;
    }

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public long getExpiration() {
        return Expiration;
    }

    public void setExpiration(long expiration) {
        Expiration = expiration;
    }
}
