/*
 * A mutable pair of id and name. gameName starts as an empty string, not null, so it can be read
 * without a null check.
 */
package com.dalraria.gamelibrary.common;

/**
 * The game a GameCallback event is about.
 */
public class GameData {
    public int gameId;
    public String gameName = "";

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
