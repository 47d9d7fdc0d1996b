package com.qf.liushuizhang.bf.chat;

import java.util.UUID;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

/**
 * One item of the chat list: text or media file, type (an IMessage.MessageType ordinal), author, time, voice or
 * video length in seconds and send state. Each item gets its own id, which the list and the image browser use.
 */
public class MyMessage implements IMessage {
    private final String msgId = UUID.randomUUID().toString();
    private final String text;
    private final int type;
    private String timeString;
    private String mediaFilePath;
    private IUser user;
    private long duration;
    private MessageStatus messageStatus = MessageStatus.SEND_SUCCEED;

    public MyMessage(String text, int type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public IUser getFromUser() {
        return user;
    }

    public void setUserInfo(IUser user) {
        this.user = user;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
