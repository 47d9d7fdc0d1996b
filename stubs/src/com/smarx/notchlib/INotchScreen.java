// Stand-in for notchlib (com.smarx.notchlib); written for this project from its callers, not the maker's code.
package com.smarx.notchlib;

public interface INotchScreen {

    /** What was found about the screen's cut-out. */
    class NotchScreenInfo {
        public boolean hasNotch;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
