// Stand-in for JMessage's ImageContent (the JMessage IM SDK is not served by any registry). The sender keeps
// its picture as the local original; the receiver first has only the thumbnail (here: the service's copy)
// and gets a local original through downloadOriginImage.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MessageContent {
    private final String remotePath;
    private String localPath;

    public ImageContent(File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        remotePath = file.getAbsolutePath();
        localPath = remotePath;
    }

    private ImageContent(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localPath != null ? localPath : remotePath;
    }

    public void downloadOriginImage(Message message, final DownloadCompletionCallback callback) {
        int code = 0;
        String desc = "Success";
        File file = null;
        try {
            file = localPath != null ? new File(localPath) : MessageContent.download(remotePath, "images");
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

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    @Override
    public MessageContent copyForReceiver() {
        ImageContent copy = new ImageContent(remotePath);
        copyExtrasTo(copy);
        return copy;
    }
}
