package com.ellaza.makoarea.bean;

/**
 * Plain mutable holder of thirteen string fields for one account, with a getter and setter per
 * field and no other logic. Nothing here validates, converts or copies a value, so a reader gets
 * exactly what was last set, or null before any set. It is neither Serializable nor Parcelable, so
 * it cannot go into an Intent extra as it stands.
 */
public class User {

    /**
     * All fields are Strings, including numeric-looking ones such as id and points, so any parsing
     * or arithmetic on them happens outside this class.
     */
    private String id;
    private String headImg;
    /**
     * token, weixinToken and qqToken are independent fields; setting one never clears or changes
     * another, so one User can hold all three at once.
     */
    private String token;
    private String weixinToken;
    private String qqToken;
    private String role;
    private String status;
    private String username;
    private String phonenumber;
    private String channelId;
    private String points;
    private String password;
    private String authCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWeixinToken() {
        return weixinToken;
    }

    public void setWeixinToken(String weixinToken) {
        this.weixinToken = weixinToken;
    }

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
