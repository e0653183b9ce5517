/*
 * Enumerates five playback modes, each parcelled as its int value. The CREATOR indexes values()
 * with that int, which works because every value equals its declaration position, 0 through 4; a
 * new constant must keep that match.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放模式：普通、顺序播放、随机播放、单曲循环、列表循环
 */
public enum PlaybackMode implements Parcelable {
    NORMAL(0),
    SHUFFLE(1),
    SINGLE_REPEAT(2),
    LIST_REPEAT(3),
    LIST_COMPLETE(4);

    public final static Parcelable.Creator<PlaybackMode> CREATOR = new Creator<PlaybackMode>() {
        @Override
        public PlaybackMode createFromParcel(Parcel source) {
            // An int outside 0..4 throws ArrayIndexOutOfBoundsException.
            return PlaybackMode.values()[source.readInt()];
        }

        @Override
        public PlaybackMode[] newArray(int size) {
            return new PlaybackMode[size];
        }
    };
    private int mValue;

    PlaybackMode(int value) {
        mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }
}
