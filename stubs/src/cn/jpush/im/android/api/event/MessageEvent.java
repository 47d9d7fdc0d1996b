// Stand-in for JMessage's MessageEvent (the JMessage IM SDK is not served by any registry): one message
// delivered live to the receivers of the user it was sent to.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
