/*
 * Supplies Glide as the Matisse picker's image loader. Thumbnails load as bitmaps into a square of
 * side resize, cropped to fill it. Full images load at high priority, fitted inside resizeX by
 * resizeY. GIFs load as animations only through loadGifImage.
 */
package com.qf.liushuizhang.bf.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 选择图片插件
 */

public class Glide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {

        RequestOptions options = new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();

        // asBitmap decodes a still bitmap even when the URI points to an animated image.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {

        RequestOptions requestOptions = new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();
        // Like loadThumbnail: asBitmap makes the GIF thumbnail a single still frame rather than an
        // animation.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(requestOptions)
                .into(imageView);

    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();

        // Without asBitmap or asGif, Glide picks the decoder from the content.
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);

    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {

        RequestOptions requestOptions = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();

        // asGif decodes an animated GifDrawable, so a non-GIF URI fails to load here.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(requestOptions)
                .into(imageView);

    }

    @Override
    public boolean supportAnimatedGif() {
        // Tells Matisse that loadGifImage can animate GIFs.
        return true;
    }
}
