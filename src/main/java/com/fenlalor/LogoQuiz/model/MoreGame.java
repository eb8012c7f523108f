/*
 * Holds one more-games entry, and parseFromJson is the only code that fills its private fields.
 */
package com.fenlalor.LogoQuiz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the more-games feed, e.g. {"id": "com.example.game", "name": "...", "url": "...",
 * "icon": "https://..."}.
 */
public class MoreGame {
    private String id;
    private String name;
    private String url;
    private String iconUrl;

    /**
     * All four keys are required: a missing one throws JSONException and no MoreGame is returned.
     */
    public static MoreGame parseFromJson(JSONObject json) throws JSONException {
        MoreGame game = new MoreGame();
        game.id = json.getString("id");
        game.name = json.getString("name");
        game.url = json.getString("url");
        // The feed's key is "icon".
        game.iconUrl = json.getString("icon");
        return game;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
