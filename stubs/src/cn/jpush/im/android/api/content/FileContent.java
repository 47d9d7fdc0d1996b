// Stand-in for JMessage's FileContent (the JMessage IM SDK is not served by any registry): a file with its name;
// the "fileType" extra holds the name's extension. The receiver gets a local copy through downloadFile.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class FileContent extends MessageContent {
    private final String remotePath;
    private final String fileName;
    private String localPath;

    public FileContent(File file, String fileName) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        this.remotePath = file.getAbsolutePath();
        this.localPath = remotePath;
        this.fileName = fileName;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        setStringExtra("fileType", dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase());
    }

    private FileContent(String remotePath, String fileName) {
        this.remotePath = remotePath;
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void downloadFile(Message message, final DownloadCompletionCallback callback) {
        int code = 0;
        String desc = "Success";
        File file = null;
        try {
            file = localPath != null ? new File(localPath) : MessageContent.download(remotePath, "files");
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
        return ContentType.file;
    }

    @Override
    public MessageContent copyForReceiver() {
        FileContent copy = new FileContent(remotePath, fileName);
        copyExtrasTo(copy);
        return copy;
    }
}
