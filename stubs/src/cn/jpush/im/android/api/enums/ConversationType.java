// Stand-in for JMessage's ConversationType (the JMessage IM SDK is not served by any registry).
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single
}
