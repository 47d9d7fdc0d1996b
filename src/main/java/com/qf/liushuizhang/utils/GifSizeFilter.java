/*
 * A Matisse filter that judges only GIF items; needFiltering lets every other type through
 * untouched. For a GIF it reads the pixel size with a bounds-only decode from the content URI and
 * checks it, together with the item's byte size, against the limits given at construction. A
 * non-null IncapableCause refuses the item and null accepts it.
 */
package com.qf.liushuizhang.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Picker filter for GIFs: refuses one smaller than minWidth x minHeight pixels or larger than
 * maxSize bytes.
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    /**
     * maxSizeInBytes is compared with item.size, so it must be given in bytes.
     */
    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        // Only GIF is listed, and needFiltering checks the item's type against this set.
        Set<MimeType> types = new HashSet<>();
        types.add(MimeType.GIF);
        return types;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the width and height, not the pixels, so a large GIF costs little memory.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any exception while opening or reading refuses the item with a plain cause.
            return new IncapableCause("无法读取图片");
        }
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            return new IncapableCause(IncapableCause.DIALOG, "图片需至少 " + mMinWidth + "x" + mMinHeight
                    + " 像素，且不超过 " + (mMaxSize / (1024 * 1024)) + "M");
        }
        return null;
    }
}
