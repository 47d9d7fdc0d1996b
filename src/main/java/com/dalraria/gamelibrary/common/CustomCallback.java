/*
 * Passed along with GameCallback.onRewardNotify; the CustomRewardData result is returned through
 * it.
 */
package com.dalraria.gamelibrary.common;

public interface CustomCallback {
    public void onRewardCallBack(CustomRewardData reward);
}
