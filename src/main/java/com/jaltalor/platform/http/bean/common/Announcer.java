/*
 * Holds an announcer's nickname, read by Gson from "nickname" and parcelled as that one string.
 */
package com.jaltalor.platform.http.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The announcer (anchor) of an album or track; getName and getNickname both give the nickname.
 */
public class Announcer implements Parcelable, Serializable {
    @SerializedName("nickname")
    private String nickname;

    public Announcer() {
    }

    /**
     * Reads the single string writeToParcel writes; a field added later must go in both places in
     * the same order.
     */
    protected Announcer(Parcel in) {
        nickname = in.readString();
    }

    public String getName() {
        return nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Announcer objects and arrays from a parcel.
     */
    public static final Creator<Announcer> CREATOR = new Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel in) {
            return new Announcer(in);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };
}
