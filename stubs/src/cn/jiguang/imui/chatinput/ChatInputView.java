// Stand-in for the Aurora IMUI chat UI's ChatInputView (cn.jiguang.imui is not served by any registry). Own
// code written from the callers: a text box with a send button, a row of menu buttons (voice, pictures,
// camera, emoji) and a menu panel below them. The send button hands the selected pictures to onSendFiles,
// else the typed text to onSendTextMessage (cleared when that returns true). A menu button asks its
// OnMenuClickListener.switchTo... method and opens its panel when that returns true.
package cn.jiguang.imui.chatinput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.jiguang.imui.chatinput.listener.OnCameraCallbackListener;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;
import cn.jiguang.imui.chatinput.model.FileItem;
import cn.jiguang.imui.chatinput.photo.SelectPhotoView;
import cn.jiguang.imui.chatinput.record.RecordVoiceButton;

public class ChatInputView extends LinearLayout {
    private static final String[] EMOJI = {"😀", "😂", "😍", "👍", "🙏", "😢", "😡", "🎉"};

    private final EditText input;
    private final Button sendButton;
    private final Button voiceButton;
    private final Button photoButton;
    private final Button cameraButton;
    private final Button emojiButton;
    private final FrameLayout menu;
    private final RecordVoiceButton recordVoiceButton;
    private final SelectPhotoView selectPhotoView;
    private final Button captureButton;
    private final LinearLayout emojiPanel;
    private OnMenuClickListener menuListener;
    private OnCameraCallbackListener cameraListener;
    private String photoDir;
    private String photoName;

    public ChatInputView(Context context) {
        this(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF2F2F2);

        LinearLayout textRow = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("输入消息");
        input.setTextColor(Color.BLACK);
        textRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = button(context, "发送", textRow);
        addView(textRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout menuRow = new LinearLayout(context);
        voiceButton = button(context, "语音", menuRow);
        photoButton = button(context, "相册", menuRow);
        cameraButton = button(context, "拍照", menuRow);
        emojiButton = button(context, "表情", menuRow);
        addView(menuRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        menu = new FrameLayout(context);
        menu.setVisibility(GONE);
        recordVoiceButton = new RecordVoiceButton(context);
        selectPhotoView = new SelectPhotoView(context);
        captureButton = new Button(context);
        captureButton.setText("按下拍照");
        emojiPanel = new LinearLayout(context);
        // The emoji panel is only these eight fixed characters, inserted as plain text at the
        // cursor, whereas the library's emoji panel offers a much larger set of emoji.
        for (final String e : EMOJI) {
            button(context, e, emojiPanel).setOnClickListener(v -> input.getText().insert(input.getSelectionStart(), e));
        }
        menu.addView(recordVoiceButton);
        menu.addView(selectPhotoView);
        menu.addView(captureButton);
        menu.addView(emojiPanel);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(v -> send());
        voiceButton.setOnClickListener(v -> {
            if (menuListener != null && menuListener.switchToMicrophoneMode()) {
                showMenu(recordVoiceButton);
            }
        });
        photoButton.setOnClickListener(v -> {
            if (menuListener != null && menuListener.switchToGalleryMode()) {
                showMenu(selectPhotoView);
            }
        });
        cameraButton.setOnClickListener(v -> {
            if (menuListener != null && menuListener.switchToCameraMode()) {
                showMenu(captureButton);
            }
        });
        emojiButton.setOnClickListener(v -> {
            if (menuListener != null && menuListener.switchToEmojiMode()) {
                showMenu(emojiPanel);
            }
        });
        captureButton.setOnClickListener(v -> takePicture());
    }

    private static Button button(Context context, String text, LinearLayout into) {
        Button b = new Button(context);
        b.setText(text);
        into.addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return b;
    }

    private void send() {
        List<FileItem> files = selectPhotoView.getSelectFiles();
        if (!files.isEmpty()) {
            if (menuListener != null) {
                menuListener.onSendFiles(files);
            }
            selectPhotoView.resetCheckState();
        } else if (menuListener != null && menuListener.onSendTextMessage(input.getText())) {
            input.setText("");
        }
    }

    private void showMenu(View panel) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).setVisibility(menu.getChildAt(i) == panel ? VISIBLE : GONE);
        }
        menu.setVisibility(VISIBLE);
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        this.menuListener = listener;
    }

    public void setRecordVoiceListener(RecordVoiceListener listener) {
        recordVoiceButton.setRecordVoiceListener(listener);
    }

    public void setOnCameraCallbackListener(OnCameraCallbackListener listener) {
        this.cameraListener = listener;
    }

    /** Where the camera panel saves its picture: dir/fileName.jpg. */
    public void setCameraCaptureFile(String dir, String fileName) {
        this.photoDir = dir;
        this.photoName = fileName;
    }

    public EditText getInputView() {
        return input;
    }

    public RecordVoiceButton getRecordVoiceButton() {
        return recordVoiceButton;
    }

    public SelectPhotoView getSelectPhotoView() {
        return selectPhotoView;
    }

    public int getMenuState() {
        return menu.getVisibility();
    }

    public void dismissMenuLayout() {
        menu.setVisibility(GONE);
    }

    /** Takes one picture with the back camera and reports the saved file. */
    private void takePicture() {
        final File out = new File(photoDir != null ? photoDir : getContext().getFilesDir().getAbsolutePath(),
                (photoName != null ? photoName : String.valueOf(System.currentTimeMillis())) + ".jpg");
        try {
            // The picture is taken without a visible preview, since the preview goes to a
            // SurfaceTexture that no view shows, unlike the library, whose camera panel shows a
            // live preview. No video is ever recorded here, so onStartVideoRecord,
            // onFinishVideoRecord and onCancelVideoRecord are never called on the camera listener.
            final Camera camera = Camera.open();
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, (data, cam) -> {
                cam.release();
                try {
                    out.getParentFile().mkdirs();
                    try (FileOutputStream os = new FileOutputStream(out)) {
                        os.write(data);
                    }
                    if (cameraListener != null) {
                        cameraListener.onTakePictureCompleted(out.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
