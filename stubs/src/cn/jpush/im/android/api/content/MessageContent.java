// Stand-in for JMessage's MessageContent (the JMessage IM SDK is not served by any registry). Own code written
// from the callers: the body of a message, with string extras. The service lives in this process, so the
// "remote" copy of a media file is the sender's file and a download copies it into the app's cache.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    private final Map<String, String> stringExtras = new HashMap<>();

    public abstract ContentType getContentType();

    /** The copy of this content that the receiving side keeps (stand-in internal). */
    public abstract MessageContent copyForReceiver();

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }

    void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    void copyExtrasTo(MessageContent other) {
        other.stringExtras.putAll(stringExtras);
    }

    /** Copies a file of the service into the app's cache folder, as a download does. */
    static File download(String source, String folder) throws IOException {
        File src = new File(source);
        if (!src.exists()) {
            throw new IOException("no such file on the service: " + source);
        }
        File dir = new File(JMessageClient.cacheDir(), folder);
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + src.getName());
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out;
    }
}
