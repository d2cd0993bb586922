package com.example.basebean.bean;

/** The accounts linked to the user's account. */
public class AccountSwitchBean {
}
