// Stand-in for the Aurora IMUI chat UI's MsgListAdapter (cn.jiguang.imui is not served by any registry). Own
// code written from the callers: the messages of the list, newest at position 0, each shown by a holder built
// in code (avatar, time, text / picture / voice / video, send state). Tapping a message reports it to the
// OnMsgClickListener; tapping a voice message also plays it.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MsgListAdapter.MessageHolder> {
    private static final int VIEW_SEND = 0;
    private static final int VIEW_RECEIVE = 1;

    private final String senderId;
    private final HoldersConfig holdersConfig;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private OnMsgClickListener<MESSAGE> msgClickListener;
    private RecyclerView.LayoutManager layoutManager;
    private MediaPlayer mediaPlayer;
    private Context context;
    private int earPhoneState;

    /** Holder settings of the list (the app uses the defaults). */
    public static class HoldersConfig {
    }

    public interface OnMsgClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public MsgListAdapter(String senderId, HoldersConfig holdersConfig, ImageLoader imageLoader) {
        this.senderId = senderId;
        // The holdersConfig passed in is stored but read nowhere in this stub, so every row is
        // built by MessageHolder's fixed layout; in Aurora IMUI the HoldersConfig chooses the
        // holder classes and layouts used for each message type.
        this.holdersConfig = holdersConfig;
        this.imageLoader = imageLoader;
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> listener) {
        this.msgClickListener = listener;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Adds the newest message at position 0, scrolling to it when scroll is true. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages, given oldest first, behind the ones shown. */
    public void addToEndChronologically(List<MESSAGE> messages) {
        int start = items.size();
        for (int i = messages.size() - 1; i >= 0; i--) {
            items.add(messages.get(i));
        }
        notifyItemRangeInserted(start, messages.size());
    }

    /** Redraws the message with the same id. */
    public void updateMessage(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getMsgId(), message.getMsgId())) {
                items.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /** 0 plays voice through the speaker, any other state through the earpiece (or a plugged headset). */
    public void setAudioPlayByEarPhone(int state) {
        earPhoneState = state;
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (state == 0) {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setSpeakerphoneOn(true);
        } else {
            am.setSpeakerphoneOn(false);
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSend(items.get(position)) ? VIEW_SEND : VIEW_RECEIVE;
    }

    private static boolean isSend(IMessage m) {
        return IMessage.MessageType.values()[m.getType()].name().startsWith("SEND");
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(parent.getContext(), viewType == VIEW_SEND);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        final MESSAGE message = items.get(position);
        IMessage.MessageType type = IMessage.MessageType.values()[message.getType()];
        IUser user = message.getFromUser();
        if (user != null && user.getAvatarFilePath() != null) {
            imageLoader.loadAvatarImage(holder.avatar, user.getAvatarFilePath());
        }
        holder.time.setVisibility(TextUtils.isEmpty(message.getTimeString()) ? View.GONE : View.VISIBLE);
        holder.time.setText(message.getTimeString());
        holder.text.setVisibility(View.GONE);
        holder.picture.setVisibility(View.GONE);
        holder.media.setVisibility(View.GONE);
        switch (type) {
            case SEND_TEXT:
            case RECEIVE_TEXT:
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(message.getText());
                break;
            case SEND_IMAGE:
            case RECEIVE_IMAGE:
                holder.picture.setVisibility(View.VISIBLE);
                imageLoader.loadImage(holder.picture, message.getMediaFilePath());
                break;
            case SEND_VOICE:
            case RECEIVE_VOICE:
                holder.media.setVisibility(View.VISIBLE);
                holder.media.setText("语音 " + message.getDuration() + "\"");
                break;
            default:
                holder.picture.setVisibility(View.VISIBLE);
                holder.media.setVisibility(View.VISIBLE);
                holder.media.setText("视频 " + message.getDuration() + "\"");
                imageLoader.loadVideo(holder.picture, message.getMediaFilePath());
                break;
        }
        IMessage.MessageStatus status = message.getMessageStatus();
        holder.status.setVisibility(status == IMessage.MessageStatus.SEND_GOING
                || status == IMessage.MessageStatus.SEND_FAILED ? View.VISIBLE : View.GONE);
        holder.status.setText(status == IMessage.MessageStatus.SEND_FAILED ? "发送失败" : "发送中…");
        holder.bubble.setOnClickListener(v -> {
            if (type == IMessage.MessageType.SEND_VOICE || type == IMessage.MessageType.RECEIVE_VOICE) {
                ViewHolderController.getInstance().play(getMediaPlayer(), message.getMediaFilePath(),
                        earPhoneState == 0 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            }
            if (msgClickListener != null) {
                msgClickListener.onMessageClick(message);
            }
        });
    }

    /** One row: avatar beside a bubble that holds the time, the text, the picture or the voice/video label. */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final LinearLayout bubble;
        final TextView time;
        final TextView text;
        final ImageView picture;
        final TextView media;
        final TextView status;

        MessageHolder(Context context, boolean send) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = dp(context, 8);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(send ? Gravity.END : Gravity.START);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bubble = new LinearLayout(context);
            bubble.setOrientation(LinearLayout.VERTICAL);
            bubble.setPadding(pad, 0, pad, 0);
            bubble.setGravity(send ? Gravity.END : Gravity.START);
            time = label(context, 12, Color.GRAY);
            text = label(context, 16, Color.BLACK);
            text.setBackgroundColor(send ? 0xFFB6E3A8 : 0xFFFFFFFF);
            text.setPadding(pad, pad, pad, pad);
            picture = new ImageView(context);
            picture.setAdjustViewBounds(true);
            picture.setLayoutParams(new LinearLayout.LayoutParams(dp(context, 120), dp(context, 120)));
            media = label(context, 16, Color.BLACK);
            media.setBackgroundColor(send ? 0xFFB6E3A8 : 0xFFFFFFFF);
            media.setPadding(pad, pad, pad, pad);
            status = label(context, 12, Color.RED);
            bubble.addView(time);
            bubble.addView(text);
            bubble.addView(picture);
            bubble.addView(media);
            bubble.addView(status);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40));
            if (send) {
                row.addView(bubble);
                row.addView(avatar, avatarParams);
            } else {
                row.addView(avatar, avatarParams);
                row.addView(bubble);
            }
        }

        private static TextView label(Context context, int sp, int color) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            return tv;
        }

        private static int dp(Context context, int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
