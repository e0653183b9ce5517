/*
 * Carries an album id and a numeric kind from Type so they can pass between Android components as
 * a Parcelable or through Java serialization. The VIP-free flag can be set fluently, but
 * writeToParcel writes only the id and type, so a parcel round trip always yields a flag of false.
 * Java serialization keeps the flag, because the field is not transient.
 */
package com.jaltalor.platform.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

@NotProguard
public final class AlbumCore implements Parcelable, Serializable {
    @NotProguard
    public interface Type {
        int ALBUM = 0x1001;
        int ALBUM_PAY = 0x1002;
        /**
         * Each code puts a group in the high hex digit and a low flag bit, so 0x2000 | 0x1 is
         * 0x2001. ALBUM and ALBUM_PAY share the 0x1000 group.
         */
        int SUBJECT = 0x2000 | 0x1;
        int XIAOYA_ALBUM = 0x3000 | 0x1;
        int TRACK_LISTEN_LIST = 0x4000 | 0x1;
    }

    private final String albumId;
    private final int type;
    private boolean isVipFree = false;

    public AlbumCore(String albumId, int type) {
        this.albumId = albumId;
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, string then int, so the two
     * must change together. isVipFree is not read and stays false.
     */
    protected AlbumCore(Parcel in) {
        albumId = in.readString();
        type = in.readInt();
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getType() {
        return type;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    public AlbumCore setVipFree(boolean vipFree) {
        isVipFree = vipFree;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(albumId);
        parcel.writeInt(type);
    }

    /**
     * Android uses this to rebuild instances from a parcel. It must stay public static and named
     * CREATOR.
     */
    public static final Creator<AlbumCore> CREATOR = new Creator<AlbumCore>() {
        @Override
        public AlbumCore createFromParcel(Parcel in) {
            return new AlbumCore(in);
        }

        @Override
        public AlbumCore[] newArray(int size) {
            return new AlbumCore[size];
        }
    };
}
