package com.dalraria.gamelibrary.common;

public class ScoreData extends GameData {
    public int score;
    /**
     * 1 when the score beats the best stored for the game, else 0.
     */
    public int isNewRecord;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(int isNewRecord) {
        this.isNewRecord = isNewRecord;
    }
}
