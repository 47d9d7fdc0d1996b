/*
 * Wraps Glide so a screen can show a remote image, a drawable resource or a circle-cropped remote
 * image with one call. Each call starts a load tied to the given context and writes into the given
 * ImageView.
 */
package com.qf.liushuizhang.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Short Glide calls used by the screens: a plain image and a circle-cropped one.
 */
public class CGlide {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Same as the address form, but loads a resource id, so a local placeholder can go through the
     * same helper.
     */
    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * The circle crop is applied after decoding, so the picture shows round whatever its original
     * shape.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
