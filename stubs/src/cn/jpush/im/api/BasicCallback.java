// Stand-in for JMessage's cn.jpush.im.api.BasicCallback (the JMessage IM SDK is not served by any registry).
// Own code written from the callers: the result of an IM call, code 0 meaning success.
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
