// Stand-in for JMessage's ImageContent (the JMessage IM SDK is not served by any registry). The sender keeps
// its picture as the local original; the receiver first has only the thumbnail (here: the service's copy)
// and gets a local original through downloadOriginImage.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MediaContent {

    public ImageContent(File file) throws FileNotFoundException {
        super(file);
    }

    private ImageContent(String remotePath) {
        super(remotePath);
    }

    public String getLocalThumbnailPath() {
        return localPath != null ? localPath : remotePath;
    }

    public void downloadOriginImage(Message message, final DownloadCompletionCallback callback) {
        fetch("images", callback);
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
