package com.dalraria.gamelibrary.common;

/**
 * One game of the catalogue ("games_json"), as Gson reads it; getGameList adds the icon url.
 */
public class GameInfoEntity {
    public String gameid;
    public String name;
    public String version;
    public String update;
    public String landscape;
    public String fullscreen;
    public String type;
    public String imgUrl;

    public String getGameid() {
        return gameid;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
