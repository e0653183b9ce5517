/*
 * Carries a jump between activities as a Parcelable: the caller sets the public fields after
 * construction, writeToParcel writes them in a fixed order, and CREATOR rebuilds the object
 * through the Parcel constructor, which reads them back in that same order.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What JumpProxyActivity opens: a page type and the values that page takes, handed over as the
 * intent extra "jumpProxy".
 */
public class JumpParams implements Parcelable {

    public int type;
    public String target;
    public String title;
    public String extra;
    public int extras;
    public int index;
    public String albumId;
    public String albumTitle;
    public String imgUrl;
    public int categoryId;
    public String jumpValue;
    public String tag;
    public String code;
    public boolean flag;
    public String recommendKey;

    public JumpParams(int type) {
        this.type = type;
    }

    /** The id of the page's content: whichever of target, albumId and recommendKey the caller set. */
    public String getId() {
        // Precedence is target, then albumId, then recommendKey; with all three null the result is
        // null.
        if (target != null) return target;
        if (albumId != null) return albumId;
        return recommendKey;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads must match writeToParcel field by field in order and type; a field added in only one
     * of the two, or at a different place, shifts every later value into the wrong field.
     */
    protected JumpParams(Parcel in) {
        type = in.readInt();
        target = in.readString();
        title = in.readString();
        extra = in.readString();
        extras = in.readInt();
        index = in.readInt();
        albumId = in.readString();
        albumTitle = in.readString();
        imgUrl = in.readString();
        categoryId = in.readInt();
        jumpValue = in.readString();
        tag = in.readString();
        code = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        flag = in.readByte() != 0;
        recommendKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(target);
        dest.writeString(title);
        dest.writeString(extra);
        dest.writeInt(extras);
        dest.writeInt(index);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(imgUrl);
        dest.writeInt(categoryId);
        dest.writeString(jumpValue);
        dest.writeString(tag);
        dest.writeString(code);
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeString(recommendKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild the object from a parcel, so it must
     * stay public, static and named so.
     */
    public static final Creator<JumpParams> CREATOR = new Creator<JumpParams>() {
        @Override
        public JumpParams createFromParcel(Parcel in) {
            return new JumpParams(in);
        }

        @Override
        public JumpParams[] newArray(int size) {
            return new JumpParams[size];
        }
    };
}
