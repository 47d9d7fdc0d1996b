// Stand-in for JMessage's FileContent (the JMessage IM SDK is not served by any registry): a file with its name;
// the "fileType" extra holds the name's extension. The receiver gets a local copy through downloadFile.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class FileContent extends MediaContent {
    private final String fileName;

    public FileContent(File file, String fileName) throws FileNotFoundException {
        super(file);
        this.fileName = fileName;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        setStringExtra("fileType", dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase());
    }

    private FileContent(String remotePath, String fileName) {
        super(remotePath);
        this.fileName = fileName;
    }

    public void downloadFile(Message message, final DownloadCompletionCallback callback) {
        fetch("files", callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.file;
    }

    @Override
    public MessageContent copyForReceiver() {
        FileContent copy = new FileContent(remotePath, fileName);
        copyExtrasTo(copy);
        return copy;
    }
}
