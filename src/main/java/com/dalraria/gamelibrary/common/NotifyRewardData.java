/*
 * GameData that also records where a reward notification came from, empty by default.
 */
package com.dalraria.gamelibrary.common;

public class NotifyRewardData extends GameData {
    public String notifyFrom = "";
    public String getNotifyFrom() {
        return notifyFrom;
    }

    public void setNotifyFrom(String notifyFrom) {
        this.notifyFrom = notifyFrom;
    }
}
