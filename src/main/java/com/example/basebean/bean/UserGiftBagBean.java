package com.example.basebean.bean;

/**
 * The user's gift bag (no field is read).
 */
public class UserGiftBagBean {
}
