/*
 * Pairs a download link with the expected MD5 digest string of the file.
 */
package com.example.basebean.bean;

/**
 * The bind task's app: its download link and MD5.
 */
public class DownloadModel {
    private String link;
    private String md5;

    public String getLink() {
        return link;
    }

    public String getMd5() {
        return md5;
    }
}
