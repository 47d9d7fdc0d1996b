package com.dalraria.gamelibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game to open (the hall is game 0), handed to MyGameWebViewActivity and GameWebFragment as a
 * Parcelable. Written with named setters, read by GameWebFragment with the getters below.
 */
public class GameInfoData implements Parcelable {
    public int gameId;
    public String gameName;
    public String gameKey;
    public String zipUrl;
    public String url;
    public int fullscreen;
    public int landscape;
    public int type;
    public boolean option;
    public boolean fragmentMode;
    public int hallVersion;
    public int version;
    public int targetGameId;
    public int extra;
    public int hGame;

    public GameInfoData() {
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFullscreen(int fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    public void setFragmentMode(boolean fragmentMode) {
        this.fragmentMode = fragmentMode;
    }

    public void setHallVersion(int hallVersion) {
        this.hallVersion = hallVersion;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTargetGameId(int targetGameId) {
        this.targetGameId = targetGameId;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setHGame(int hGame) {
        this.hGame = hGame;
    }

    /** The cache folder name: the game key ("game_5"), else the game name ("game_0" for the hall). */
    public String getFolderName() {
        return gameKey != null ? gameKey : gameName;
    }

    public int getGameId() {
        return gameId;
    }

    /** The address to load or download: the url, else the zip url. */
    public String getLoadUrl() {
        return url != null ? url : zipUrl;
    }

    /** The game the hall opens once it is ready (0: none). */
    public int getTargetGameId() {
        return targetGameId;
    }

    /** Passed on with getTargetGameId() to JsBridge.starGame as the game's version. */
    public int getExtra() {
        return extra;
    }

    /** 1: an H5 game loaded straight from its url, 0: a zip unpacked into the cache. */
    public int getHGame() {
        return hGame;
    }

    /** The version folder of the unpacked game: the game's version, else the hall version. */
    public int getGameVersion() {
        return version != 0 ? version : hallVersion;
    }

    /** Embedded in the caller's activity (createGameFragment): no close button, never finishes it. */
    public boolean isFragmentMode() {
        return fragmentMode;
    }

    public int getOrientation() {
        return landscape;
    }

    public int getFullScreen() {
        return fullscreen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(gameName);
        dest.writeString(gameKey);
        dest.writeString(zipUrl);
        dest.writeString(url);
        dest.writeInt(fullscreen);
        dest.writeInt(landscape);
        dest.writeInt(type);
        dest.writeInt(option ? 1 : 0);
        dest.writeInt(fragmentMode ? 1 : 0);
        dest.writeInt(hallVersion);
        dest.writeInt(version);
        dest.writeInt(targetGameId);
        dest.writeInt(extra);
        dest.writeInt(hGame);
    }

    protected GameInfoData(Parcel in) {
        gameId = in.readInt();
        gameName = in.readString();
        gameKey = in.readString();
        zipUrl = in.readString();
        url = in.readString();
        fullscreen = in.readInt();
        landscape = in.readInt();
        type = in.readInt();
        option = in.readInt() == 1;
        fragmentMode = in.readInt() == 1;
        hallVersion = in.readInt();
        version = in.readInt();
        targetGameId = in.readInt();
        extra = in.readInt();
        hGame = in.readInt();
    }

    public static final Creator<GameInfoData> CREATOR = new Creator<GameInfoData>() {
        @Override
        public GameInfoData createFromParcel(Parcel in) {
            return new GameInfoData(in);
        }

        @Override
        public GameInfoData[] newArray(int size) {
            return new GameInfoData[size];
        }
    };
}
