// Stand-in for the Aurora IMUI chat UI's ImageLoader (cn.jiguang.imui is not served by any registry): the app
// loads avatars, pictures and video thumbnails into the message list's views.
package cn.jiguang.imui.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadAvatarImage(ImageView avatarImageView, String string);

    void loadImage(ImageView imageView, String string);

    void loadVideo(ImageView imageCover, String uri);
}
