// Stand-in for notchlib (com.smarx.notchlib); written for this project from its callers, not the maker's code.
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    /** What was found about the screen's cut-out. */
    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
