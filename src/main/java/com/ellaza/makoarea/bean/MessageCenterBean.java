/*
 * Message record of uid, content, time and pic as strings. It has getters only, so the fields are
 * filled only by direct field writes.
 */
package com.ellaza.makoarea.bean;

public class MessageCenterBean {

    private String uid;
    private String content;
    private String time;
    private String pic;

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getPic() {
        return pic;
    }
}
