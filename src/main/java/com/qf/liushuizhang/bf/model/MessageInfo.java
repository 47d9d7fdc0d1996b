/*
 * Holds the fields of one push message body for reading: a title, a lead line, two keywords, a
 * remark, a link and the add time. The class has only getters, so nothing in it sets these values.
 */
package com.qf.liushuizhang.bf.model;

/**
 * The body of a push message (PushMessage.msg_info); addTime in milliseconds.
 */
public class MessageInfo {
    private String title;
    private String first;
    private String keyword1;
    private String keyword2;
    private String remark;
    private String url;
    private long addTime;

    public String getTitle() {
        return title;
    }

    public String getFirst() {
        return first;
    }

    public String getKeyword1() {
        return keyword1;
    }

    public String getKeyword2() {
        return keyword2;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public long getAddTime() {
        return addTime;
    }
}
