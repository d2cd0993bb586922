package com.example.basebean.bean;

/** The main screen's middle-button config. */
public class MiddleButtonConfigBean {
}
