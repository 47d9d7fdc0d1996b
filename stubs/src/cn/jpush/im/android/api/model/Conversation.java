// Stand-in for JMessage's Conversation (the JMessage IM SDK is not served by any registry): one user's single
// conversation with another user, its messages in the order they were sent (the last one is the newest).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Message> messages = new ArrayList<>();

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Stand-in internal: stores a message. */
    public synchronized void add(Message message) {
        messages.add(message);
    }
}
