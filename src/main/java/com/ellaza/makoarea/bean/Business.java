/*
 * Holds uid, slogan, username and header_img as strings. The fields have getters only, with no
 * setters or constructor, so they stay null unless written directly.
 */
package com.ellaza.makoarea.bean;

public class Business {

    private String uid;
    private String slogan;
    private String username;
    private String header_img;

    public String getUid() {
        return uid;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getUsername() {
        return username;
    }

    public String getHeader_img() {
        return header_img;
    }
}
