/*
 * Events a host receives from a game: start, finish, game over, score, video play and video
 * reward. Reward notifications are answered through a CustomCallback.
 */
package com.dalraria.gamelibrary.common;

public interface GameCallback {
    public void onGameFinish(GameData gameData);
    public void onGameStart(GameData gameData);
    public void onVideoPlay(GameData gameData);
    public void onGameScore(ScoreData gameData);
    public void onRewardNotify(NotifyRewardData gameData,CustomCallback customCallback);
    public void onVideoReward(RewardData gameData);
    public void onGameOver(GameData gameData);
}
