/*
 * A read-only update offer holding a version code and name, note text, a download URL, an MD5
 * digest and an is_force int. No field has a setter, and nothing here compares versions or checks
 * the digest.
 */
package com.example.basebean.bean;

/**
 * 版本更新: the newest version the server offers, its notes and its APK's URL and MD5.
 */
public class UpDataModel {
    private int version_code;
    private String version_name;
    private String content;
    private String url;
    private String md5;
    private int is_force;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getIs_force() {
        return is_force;
    }
}
