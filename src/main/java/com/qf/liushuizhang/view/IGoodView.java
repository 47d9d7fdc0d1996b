/*
 * Shared constants: text size and colour, a distance of 100 that is reused as TO_Y_DELTA, a
 * duration of 1000, and alpha running from fully opaque 1.0 to transparent 0.0.
 */
package com.qf.liushuizhang.view;

import android.graphics.Color;

public interface IGoodView {
    public final static int TEXT_SIZE = 20;
    public final static int TEXT_COLOR = Color.WHITE;

    public final static int DISTANCE = 100;
    public final static int DURATION = 1000;

    public final static float FROM_ALPHA = 1.0f;
    public final static float TO_ALPHA = 0.0f;
    public final static int FROM_Y_DELTA = 0;
    public final static int TO_Y_DELTA = DISTANCE;

    public final static String TEXT = "";
}
