// Stand-in for JMessage's ContentType (the JMessage IM SDK is not served by any registry): the kinds of
// message content the app handles.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, file
}
