// Stand-in for the Aurora IMUI chat UI's RecordVoiceButton (cn.jiguang.imui is not served by any registry).
// Own code written from the callers: press and hold to record from the microphone into the file named by
// setVoiceFilePath (set by the app in onStartRecord); letting go finishes the recording (onFinishRecord with
// the file and its length in whole seconds, at least 1), sliding up out of the button cancels it.
package cn.jiguang.imui.chatinput.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;

public class RecordVoiceButton extends Button {
    private RecordVoiceListener listener;
    private String dir;
    private String fileName;
    private File recording;
    private MediaRecorder recorder;
    private long startTime;

    public RecordVoiceButton(Context context) {
        this(context, null);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setRecordVoiceListener(RecordVoiceListener listener) {
        this.listener = listener;
    }

    public void setVoiceFilePath(String path, String fileName) {
        this.dir = path;
        this.fileName = fileName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                setText(event.getY() < 0 ? "松开手指 取消发送" : "松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                finishRecord(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                finishRecord(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        if (listener != null) {
            listener.onStartRecord();
        }
        File folder = new File(dir != null ? dir : getContext().getFilesDir().getAbsolutePath());
        folder.mkdirs();
        recording = new File(folder, (fileName != null ? fileName : String.valueOf(System.currentTimeMillis())) + ".m4a");
        try {
            recording.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recording.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            setText("松开 结束");
        } catch (Exception e) {
            e.printStackTrace();
            release();
            recording.delete();
            recording = null;
            setText("按住 说话");
            if (listener != null) {
                listener.onCancelRecord();
            }
        }
    }

    private void finishRecord(boolean cancel) {
        setText("按住 说话");
        if (recording == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            cancel = true;
        }
        release();
        File file = recording;
        recording = null;
        // Only cancelling or finishing is reported. No preview of the finished recording is
        // offered, as the library's button does, so onPreviewCancel and onPreviewSend are never
        // called.
        if (cancel) {
            file.delete();
            if (listener != null) {
                listener.onCancelRecord();
            }
        } else if (listener != null) {
            int seconds = (int) Math.max(1, (System.currentTimeMillis() - startTime + 500) / 1000);
            listener.onFinishRecord(file, seconds);
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
