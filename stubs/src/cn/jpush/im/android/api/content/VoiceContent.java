// Stand-in for JMessage's VoiceContent (the JMessage IM SDK is not served by any registry): a recorded voice
// file and its length in seconds. Voice is fetched with the message, so both sides have a local path.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MediaContent {
    private final int duration;

    public VoiceContent(File file, int duration) throws FileNotFoundException {
        super(file);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }

    @Override
    public MessageContent copyForReceiver() {
        try {
            VoiceContent copy = new VoiceContent(new File(localPath), duration);
            copyExtrasTo(copy);
            return copy;
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
