/*
 * Carries a list of icon strings, a player count, a version number and two link strings, and maps
 * them to a JSON object with snake_case keys such as "game_icons" and "download_url". fromJson
 * fills the receiving instance and returns it, or returns null if a key is missing or has the
 * wrong type. toJson ignores the receiver and writes the argument.
 */
package com.ralletro.core.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info implements JsonSerializable<Info> {

    private List<String> gameIcons;
    private long gamers;
    private long version;
    private String downloadUrl;
    private String telegramGroup;

    public List<String> getGameIcons() {
        return gameIcons;
    }

    public void setGameIcons(List<String> gameIcons) {
        this.gameIcons = gameIcons;
    }

    public long getGamers() {
        return gamers;
    }

    public void setGamers(long gamers) {
        this.gamers = gamers;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTelegramGroup() {
        return telegramGroup;
    }

    public void setTelegramGroup(String telegramGroup) {
        this.telegramGroup = telegramGroup;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public Info fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "game_icons" key or a value that is not an array throws here, before any
            // field changes.
            JSONArray jsonGameIcons = jsonObject.getJSONArray("game_icons");
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < jsonGameIcons.length(); i++) {
                String img = jsonGameIcons.getString(i);
                imgs.add(img);
            }
            // Icons are assigned before the scalar fields are read, so a failure on a later key
            // returns null with the icon list already replaced.
            setGameIcons(imgs);

            setGamers(jsonObject.getLong("gamers"));
            setVersion(jsonObject.getLong("version"));
            // Fails when the key is absent, and the method then returns null.
            setDownloadUrl(jsonObject.getString("download_url"));
            setTelegramGroup(jsonObject.getString("telegram_group"));
            return this;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toJson(Info info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gamers", info.getGamers());
            jsonObject.put("version", info.getVersion());
            // With org.json, putting a null value leaves the key out, so a null link here yields
            // output that fromJson cannot read back.
            jsonObject.put("download_url", info.getDownloadUrl());
            jsonObject.put("telegram_group", info.getTelegramGroup());

            JSONArray icons = new JSONArray();
            List<String> gameIcons = info.getGameIcons();
            // A null icon list throws NullPointerException here, which the handler does not catch.
            for (String s : gameIcons) {
                icons.put(s);
            }
            jsonObject.put("game_icons", icons);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "Info{" +
                "gameIcons=" + gameIcons +
                ", gamers=" + gamers +
                ", version=" + version +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", telegramGroup='" + telegramGroup + '\'' +
                '}';
    }
}
