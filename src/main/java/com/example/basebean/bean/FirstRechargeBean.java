/*
 * Holds one recharge offer: an id, an integer cash amount, and two image addresses, one for the
 * offer picture and one for its button.
 */
package com.example.basebean.bean;

/**
 * A recharge offer: its id, price and pictures.
 */
public class FirstRechargeBean {
    private String id;
    private int cash;
    private String img_url;
    private String button_img;

    public String getId() {
        return id;
    }

    public int getCash() {
        return cash;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getButton_img() {
        return button_img;
    }
}
