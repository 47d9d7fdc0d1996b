// Stand-in for JMessage's MediaContent (the JMessage IM SDK is not served by any registry): the body of a message
// that is a file (picture, file, voice). The sender's file is the service's ("remote") copy and the sender's local
// one; the receiver gets a local copy through fetch.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

public abstract class MediaContent extends MessageContent {
    final String remotePath;
    String localPath;

    MediaContent(File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        remotePath = file.getAbsolutePath();
        localPath = remotePath;
    }

    /** The receiver's side: only the service's copy, no local one yet. */
    MediaContent(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** Makes sure of a local copy (downloaded into the cache folder) and tells the callback on the main thread. */
    void fetch(String folder, final DownloadCompletionCallback callback) {
        int code = 0;
        String desc = "Success";
        File file = null;
        try {
            file = localPath != null ? new File(localPath) : MessageContent.download(remotePath, folder);
            localPath = file.getAbsolutePath();
        } catch (Exception e) {
            code = 871310;
            desc = String.valueOf(e.getMessage());
        }
        final int c = code;
        final String d = desc;
        final File f = file;
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(c, d, f));
    }
}
