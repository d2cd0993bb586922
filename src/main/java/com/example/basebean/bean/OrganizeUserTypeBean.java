/*
 * Carries a raw int type code; UserType maps code 0 to Normal.
 */
package com.example.basebean.bean;

/**
 * The user's guild identity as the server answers it.
 */
public class OrganizeUserTypeBean {
    private int organize_user_type;

    public int getOrganize_user_type() {
        return organize_user_type;
    }
}
