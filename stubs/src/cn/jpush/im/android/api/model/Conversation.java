// Stand-in for JMessage's Conversation (the JMessage IM SDK is not served by any registry): one user's single
// conversation with another user, its messages in the order they were sent (the last one is the newest) and
// its count of unread received messages.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();
    private int unread;

    /** Stand-in internal: conversations are made by JMessageClient. */
    public Conversation(UserInfo target) {
        this.target = target;
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnReadMsgCnt() {
        return unread;
    }

    /** Stand-in internal: stores a message; a received one counts as unread unless read is true. */
    public synchronized void add(Message message, boolean read) {
        message.setConversation(this);
        if (read) {
            message.markRead();
        } else if (!message.haveRead()) {
            unread++;
        }
        messages.add(message);
    }

    /** Stand-in internal: the owner opened the conversation, so everything in it counts as read. */
    public synchronized void readAll() {
        for (Message m : messages) {
            m.markRead();
        }
        unread = 0;
    }

    synchronized void readOne() {
        if (unread > 0) {
            unread--;
        }
    }
}
