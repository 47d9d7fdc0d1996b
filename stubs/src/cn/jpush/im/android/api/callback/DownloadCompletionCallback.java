// Stand-in for JMessage's DownloadCompletionCallback (the JMessage IM SDK is not served by any registry).
// Own code written from the callers: reports the file a media download produced.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
