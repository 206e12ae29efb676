/*
 * Holds a dialog's type and its priority and converts the pair to and from a flat JSON object with
 * keys "priority" and "dialogType". Sorting uses the priority, while equality and hashing use the
 * type alone. As a result, a set or a list lookup treats two entries with the same type as one
 * dialog, whatever their priorities.
 */
package com.ralletro.core.model.bean;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗优先级数据结构
 */
public class DialogData implements Comparable<DialogData>, JsonSerializable<DialogData> {

    private int dialogType;
    private int priority;

    public DialogData() {
    }

    public DialogData(int dialogType, int priority) {
        this.dialogType = dialogType;
        this.priority = priority;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(DialogData another) {
        // Sorts in ascending order of priority: entries with priorities 1 and 3 sort with 1 first.
        return Integer.compare(this.priority, another.priority);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DialogData that = (DialogData) o;
        // Priority plays no part here, in line with hashCode below.
        return dialogType == that.dialogType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(dialogType);
    }

    @Override
    public String toString() {
        return "DialogData{" +
                "dialogType=" + dialogType +
                ", priority=" + priority +
                '}';
    }

    @Override
    public DialogData fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            setPriority(jsonObject.getInt("priority"));
            setDialogType(jsonObject.getInt("dialogType"));
            return this;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toJson(DialogData dialogData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("priority", dialogData.getPriority());
            jsonObject.put("dialogType", dialogData.getDialogType());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
