// Stand-in for JMessage's Message (the JMessage IM SDK is not served by any registry): one message as one
// user's conversation stores it. The target info is the other user of the single conversation.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final UserInfo from;
    private final UserInfo target;
    private final MessageDirect direct;
    private final MessageContent content;
    private boolean read;
    private BasicCallback sendCompleteCallback;

    /** Stand-in internal: messages are made by JMessageClient. */
    public Message(UserInfo from, UserInfo target, MessageDirect direct, MessageContent content) {
        this.from = from;
        this.target = target;
        this.direct = direct;
        this.content = content;
        this.read = direct == MessageDirect.send;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public Object getTargetInfo() {
        return target;
    }

    public ConversationType getTargetType() {
        return ConversationType.single;
    }

    public UserInfo getFromUser() {
        return from;
    }

    public boolean haveRead() {
        return read;
    }

    public void setHaveRead(BasicCallback callback) {
        read = true;
        if (callback != null) {
            callback.gotResult(0, "Success");
        }
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }

    /** Stand-in internal. */
    public BasicCallback takeSendCompleteCallback() {
        BasicCallback c = sendCompleteCallback;
        sendCompleteCallback = null;
        return c;
    }
}
