/*
 * Keeps a list of dialog entries plus a last-shown timestamp and stores both as one JSON object
 * whose "datas" array holds each entry in DialogData's JSON form. Parsing hands each array element
 * to a fresh DialogData, and writing hands each entry to DialogData.toJson, so the two classes
 * must agree on key names.
 */
package com.ralletro.core.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗优先级队列
 */
public class Dialogs implements JsonSerializable<Dialogs> {

    private List<DialogData> datas;
    private long lastShowDialogTimeStamp;

    public List<DialogData> getDatas() {
        return datas;
    }

    public void setDatas(List<DialogData> datas) {
        this.datas = datas;
    }

    public long getLastShowDialogTimeStamp() {
        return lastShowDialogTimeStamp;
    }

    public void setLastShowDialogTimeStamp(long lastShowDialogTimeStamp) {
        this.lastShowDialogTimeStamp = lastShowDialogTimeStamp;
    }

    @Override
    public Dialogs fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray datas = jsonObject.getJSONArray("datas");
            List<DialogData> dialogDatas = new ArrayList<>();
            for (int i = 0; i < datas.length(); i++) {
                JSONObject dialog = datas.getJSONObject(i);
                // DialogData.fromJson catches its own errors and returns null, so a malformed
                // element adds a null to the list instead of ending the parse.
                DialogData dialogData = new DialogData().fromJson(dialog.toString());
                dialogDatas.add(dialogData);
            }
            // Read only after the list is built; if it is missing, null is returned and neither
            // field of this instance has been changed.
            setLastShowDialogTimeStamp(jsonObject.getLong("lastShowDialogTimeStamp"));
            setDatas(dialogDatas);
            return this;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toJson(Dialogs dialogs) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastShowDialogTimeStamp", dialogs.getLastShowDialogTimeStamp());
            // Must not be null: the loop would throw NullPointerException, which the JSONException
            // handler does not catch.
            List<DialogData> datas = dialogs.getDatas();
            JSONArray jsonArray = new JSONArray();
            for (DialogData data : datas) {
                // Each entry is written to a string and parsed again into a JSONObject, so it
                // nests as an object rather than as a quoted string.
                JSONObject item = new JSONObject(data.toJson(data));
                jsonArray.put(item);
            }

            jsonObject.put("datas", jsonArray);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "Dialogs{" +
                "lastShowDialogTimeStamp=" + lastShowDialogTimeStamp +
                ", datas=" + datas +
                '}';
    }
}
