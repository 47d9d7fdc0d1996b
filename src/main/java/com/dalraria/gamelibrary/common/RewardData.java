/*
 * Adds a numeric reward code to GameData's game id and name.
 */
package com.dalraria.gamelibrary.common;

public class RewardData extends GameData {
    public int rewardCode;

    public int getRewardCode() {
        return rewardCode;
    }

    public void setRewardCode(int rewardCode) {
        this.rewardCode = rewardCode;
    }
}
