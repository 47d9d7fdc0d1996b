package com.qf.liushuizhang.bf.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.liushuizhang.R;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.chatinput.listener.OnCameraCallbackListener;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MessageList;
import cn.jiguang.imui.messages.MsgListAdapter;
import cn.jiguang.imui.messages.ptr.PullToRefreshLayout;

/**
 * The chat window of activity_chat2: the title, the message list in its pull-to-refresh layout, and the input
 * bar below the list. initModule() finds them; the other methods hand the screen's settings on to them.
 */
public class ChatView extends RelativeLayout {
    private TextView mTitle;
    private PullToRefreshLayout mPtrLayout;
    private MessageList mMsgList;
    private ChatInputView mChatInput;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initModule() {
        mTitle = findViewById(R.id.chat_title);
        mPtrLayout = findViewById(R.id.pull_to_refresh_layout);
        mMsgList = findViewById(R.id.msg_list);
        mChatInput = findViewById(R.id.chat_input);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public ChatInputView getChatInputView() {
        return mChatInput;
    }

    public PullToRefreshLayout getPtrLayout() {
        return mPtrLayout;
    }

    public MessageList getMessageListView() {
        return mMsgList;
    }

    public <MESSAGE extends IMessage> void setAdapter(MsgListAdapter<MESSAGE> adapter) {
        mMsgList.setAdapter(adapter);
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        mChatInput.setMenuClickListener(listener);
    }

    public void setRecordVoiceListener(RecordVoiceListener listener) {
        mChatInput.setRecordVoiceListener(listener);
    }

    public void setOnCameraCallbackListener(OnCameraCallbackListener listener) {
        mChatInput.setOnCameraCallbackListener(listener);
    }

    /** The folder and name (without extension) of the next voice recording. */
    public void setRecordVoiceFile(String path, String fileName) {
        mChatInput.getRecordVoiceButton().setVoiceFilePath(path, fileName);
    }

    public void setCameraCaptureFile(String path, String fileName) {
        mChatInput.setCameraCaptureFile(path, fileName);
    }

    /**
     * isDown: the input's menu is closed, so the list takes all the room above the input bar; otherwise the
     * list gives room to the keyboard or menu. The list sits above the input bar, so it follows its height.
     */
    public void setMsgListHeight(boolean isDown) {
        if (isDown) {
            mChatInput.dismissMenuLayout();
        }
        mPtrLayout.requestLayout();
    }

    /** Touches on the message list reach the listener too (the screen closes the menu and keyboard). */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        if (mMsgList != null) {
            mMsgList.setOnTouchListener(l);
        }
    }
}
