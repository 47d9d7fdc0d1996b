package com.qf.liushuizhang.bf.model;

/**
 * One push message. msg_info is the message body as JSON text (see MessageInfo); isRead is kept
 * only on the phone.
 */
public class PushMessage {
    private String msg_info;
    private long addTime;
    private boolean isRead;

    public String getMsg_info() {
        return msg_info;
    }

    public void setMsg_info(String msg_info) {
        this.msg_info = msg_info;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
