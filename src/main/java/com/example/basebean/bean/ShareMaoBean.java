package com.example.basebean.bean;

/** What the user's share shows. */
public class ShareMaoBean {
}
