/*
 * Read-only text and images for the gift bag screen: two image addresses, a title, a description
 * title and a description body.
 */
package com.example.basebean.bean;

/**
 * The maotai gift bag: its pictures, titles and description (HTML).
 */
public class MaoTaiBagInformation {
    private String vipImageUrl;
    private String ticketImageUrl;
    private String title;
    private String descTitle;
    /**
     * Holds HTML, so it must be rendered as HTML rather than shown as plain text.
     */
    private String desc;

    public String getVipImageUrl() {
        return vipImageUrl;
    }

    public String getTicketImageUrl() {
        return ticketImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescTitle() {
        return descTitle;
    }

    public String getDesc() {
        return desc;
    }
}
