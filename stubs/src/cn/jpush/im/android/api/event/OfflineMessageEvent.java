// Stand-in for JMessage's OfflineMessageEvent (the JMessage IM SDK is not served by any registry): tells a
// receiver, at its owner's login, that one conversation received messages while the owner had no receiver
// (the messages themselves are already in the conversation).
package cn.jpush.im.android.api.event;

public class OfflineMessageEvent {
}
