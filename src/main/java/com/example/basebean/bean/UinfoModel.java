/*
 * An outer class with no fields, holding only an empty nested MedalsBean.
 */
package com.example.basebean.bean;

/** A user's profile; only its medal type is used here. */
public class UinfoModel {
    public static class MedalsBean {
    }
}
