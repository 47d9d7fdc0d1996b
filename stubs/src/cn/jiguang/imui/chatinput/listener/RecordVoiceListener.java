// Stand-in for the Aurora IMUI chat UI's RecordVoiceListener (cn.jiguang.imui is not served by any registry).
package cn.jiguang.imui.chatinput.listener;

import java.io.File;

public interface RecordVoiceListener {

    void onStartRecord();

    /** duration in seconds */
    void onFinishRecord(File voiceFile, int duration);

    void onCancelRecord();

    void onPreviewCancel();

    void onPreviewSend();
}
