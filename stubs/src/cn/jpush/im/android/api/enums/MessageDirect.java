// Stand-in for JMessage's MessageDirect (the JMessage IM SDK is not served by any registry): whether a stored
// message was sent by the owner of its conversation or received by them.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
