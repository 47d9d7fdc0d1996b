// Stand-in for the Matisse image picker (com.zhihu.matisse); written for this project from its callers,
// not the maker's code. The picking itself is done by the system's own image picker.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/** Checks each picked item; a non-null cause refuses it. */
public abstract class Filter {
    public static final int K = 1024;

    /** The types this filter looks at; other items pass. */
    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
