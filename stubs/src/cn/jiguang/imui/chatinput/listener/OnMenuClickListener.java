// Stand-in for the Aurora IMUI chat UI's OnMenuClickListener (cn.jiguang.imui is not served by any registry):
// the chat input's send button and menu buttons. A switch method returning true opens its panel.
package cn.jiguang.imui.chatinput.listener;

import java.util.List;

import cn.jiguang.imui.chatinput.model.FileItem;

public interface OnMenuClickListener {

    /** @return true when the text was taken (the input is then cleared) */
    boolean onSendTextMessage(CharSequence input);

    void onSendFiles(List<FileItem> list);

    boolean switchToMicrophoneMode();

    boolean switchToGalleryMode();

    boolean switchToCameraMode();

    boolean switchToEmojiMode();
}
