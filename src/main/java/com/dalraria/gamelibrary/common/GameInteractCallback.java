package com.dalraria.gamelibrary.common;

/**
 * Lets a game page tell the hall page (GameWebFragment.gameCallback) that it ended or was closed.
 */
public interface GameInteractCallback {
    public void onGameOver(String score);

    public void onClose();
}
