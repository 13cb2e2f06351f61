/*
 * Defines the string keys for stored user-information fields as constants, so every reader and
 * writer spells a key the same way. Changing a value here changes the key at every place the
 * constant is used.
 */
package com.ellaza.makoarea.bean;

public class SharePreStringValue {
    public static final String userinfo_id="id";
    public static final String userinfo_status="status";
    public static final String userinfo_username="username";
    public static final String userinfo_role="role";
    public static final String userinfo_address="address";
    public static final String userinfo_header_img="header_img";
    public static final String userinfo_latitude="latitude";
    public static final String userinfo_longitude="longitude";
    public static final String userinfo_points="points";
    public static final String userinfo_token="token";
    public static final String userinfo_telphone="telphone";
    public static final String userinfo_tag="tag";
    public static final String userinfo_registertime="registertime";
    public static final String userinfo_qq_token="qq_token";
    public static final String userinfo_weixin_token="weixin_token";
    /**
     * Unlike the other keys, this value is camelCase, so its spelling differs from the constant's
     * name after the prefix.
     */
    public static final String userinfo_channelid="channelId";

}
