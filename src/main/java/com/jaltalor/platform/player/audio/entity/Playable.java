/*
 * Holds one audio track's metadata plus an optional Bundle of typed extras, and carries it across
 * two transports: Android Parcel and Java serialization. Parcel writing and reading go field by
 * field in one fixed order, with the Bundle last. For Java serialization the Bundle is set aside
 * and sent as a HashMap after the default fields, then rebuilt into a Bundle on read. Each typed
 * putExtra call also stores a marker string, under DTYPE_PREFIX plus the key, that names the
 * value's type.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放实体
 */
public class Playable implements Parcelable, Serializable {

    /**
     * 无效专辑id：-1
     */
    public static final String INVALID_ALBUM_ID = "-1";
    /**
     * 额外参数key标识，用于标注额外参数的类型
     */
    public static final String DTYPE_PREFIX = "__DTYPE__";
    /**
     * Builds an empty instance and fills it with readFromParcel, so the field order there must
     * match writeToParcel.
     */
    public static final Creator<Playable> CREATOR = new Creator<Playable>() {
        @Override
        public Playable createFromParcel(Parcel in) {

            Playable track = new Playable();
            track.readFromParcel(in);
            return track;
        }

        @Override
        public Playable[] newArray(int size) {
            return new Playable[size];
        }
    };
    /**
     * 普通在线音频
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 付费音频类型
     */
    public static final int TYPE_PAY = 1 << 12;
    /**
     * 未付费
     */
    public static final int TYPE_PAY_NOT = TYPE_PAY + 1;
    /**
     * 试听
     */
    public static final int TYPE_PAY_TRY = TYPE_PAY + 2;
    /**
     * 试听：截取试听位置
     */
    public static final int TYPE_PAY_TRY_HEAD = TYPE_PAY + 3;
    /**
     * VIP音频
     */
    public static final int TYPE_PAY_VIP = TYPE_PAY + 4;
    /**
     * 本地音频类型
     */
    public static final int TYPE_LOCAL = 1 << 13;
    private String id;
    private String title;
    private String artist;
    /**
     * Paid subtypes are TYPE_PAY plus 1 to 4, so TYPE_PAY_VIP is 4096 + 4 = 4100, while TYPE_LOCAL
     * is 8192.
     */
    private int type = TYPE_NORMAL;
    private String url;
    private String imgUrl;
    private int duration;
    private long playCount;
    private int size;
    private int orderNum;//Order-Num-In-List(专辑音频列表序号)
    /**
     * Starts as INVALID_ALBUM_ID, so a fresh track reports invalidAlbum() as true.
     */
    private String albumId = INVALID_ALBUM_ID;
    private String albumTitle;
    private String albumImgUrl;
    /**
     * 存放额外参数
     */
    private Bundle bundle;

    //region ====================Getter
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Each extra getter returns a fixed default (false, 0, 0 or null) when no extra was ever
     * stored, and does not create the Bundle.
     */
    public boolean getExtraBoolean(String key) {
        return bundle == null ? false : bundle.getBoolean(key, false);
    }

    /**
     * @return 返回额外参数
     * @deprecated 可直接通过对应API存储和获取额外参数
     */
    @Deprecated
    public Bundle getExtraBundle() {
        // Creates the Bundle on demand so callers can write into the returned object directly;
        // entries put this way get no type marker.
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public int getExtraInt(String key) {
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }

    public long getExtraLong(String key) {
        return bundle == null ? 0 : bundle.getLong(key, 0);
    }

    public String getExtraString(String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 是否为无效专辑
     */
    public boolean invalidAlbum() {
        // Null, empty and "-1" all count as no album.
        return albumId == null || albumId.length() == 0 || albumId.equals(INVALID_ALBUM_ID);
    }//endregion//====================Getter

    //region ====================Setter
    public void putExtraBoolean(String key, boolean value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(key, value);
        // The marker sits under its own key, e.g. key "vip" also yields "__DTYPE__vip" mapped to
        // "boolean", so each typed extra takes two Bundle entries.
        bundle.putString(DTYPE_PREFIX + key, "boolean");
    }

    public void putExtraInt(String key, int value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(key, value);
        bundle.putString(DTYPE_PREFIX + key, "int");
    }

    public void putExtraLong(String key, long value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong(key, value);
        bundle.putString(DTYPE_PREFIX + key, "long");
    }

    public void putExtraString(String key, String value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Strings get no marker entry, unlike the boolean, int and long setters.
        bundle.putString(key, value);
    }//endregion//====================Setter

    /**
     * Order here must stay in step with writeToParcel: five strings, duration, playCount, size,
     * type, orderNum, three album strings, then the Bundle; a mismatch shifts every later field.
     */
    public void readFromParcel(Parcel in) {

        id = in.readString();
        title = in.readString();
        artist = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        duration = in.readInt();
        playCount = in.readLong();
        size = in.readInt();
        type = in.readInt();
        orderNum = in.readInt();
        albumId = in.readString();
        albumTitle = in.readString();
        albumImgUrl = in.readString();
        bundle = in.readBundle();
    }

    public void setAlbumId(final String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOrderNum(final int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlayCount(final long playCount) {
        this.playCount = playCount;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Bundle is not Serializable, so the field is nulled before defaultWriteObject and
        // restored in finally even if writing throws; its entries are copied into a HashMap,
        // written afterwards, or null when there are no extras.
        Bundle extras = bundle;
        HashMap<String, Object> map = null;
        if (extras != null) {
            map = new HashMap<>();
            for (String key : extras.keySet()) {
                // Values are copied as they are, so each must itself be serializable for the later
                // writeObject of the map to succeed.
                map.put(key, extras.get(key));
            }
        }
        bundle = null;
        try {
            out.defaultWriteObject();
        } finally {
            bundle = extras;
        }
        out.writeObject(map);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The bundle field stays null here, since it was written as null.
        in.defaultReadObject();
        HashMap<String, Object> map;
        try {
            map = (HashMap<String, Object>) in.readObject();
        } catch (OptionalDataException e) {
            // An OptionalDataException with eof set means the stream ended right after the default
            // fields, so the track is kept with no extras; any other optional-data case is
            // rethrown.
            if (!e.eof) {
                throw e;
            }
            return;
        }
        if (map == null) {
            return;
        }
        // Rebuilds by runtime type: Boolean, Integer and Long go back through their typed puts,
        // null and String (including the type markers) through putString, anything else through
        // putSerializable.
        bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value == null || value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else {
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must mirror readFromParcel's order; a null Bundle is read back as null by readBundle.
        out.writeString(id);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(url);
        out.writeString(imgUrl);
        out.writeInt(duration);
        out.writeLong(playCount);
        out.writeInt(size);
        out.writeInt(type);
        out.writeInt(orderNum);
        out.writeString(albumId);
        out.writeString(albumTitle);
        out.writeString(albumImgUrl);
        out.writeBundle(bundle);
    }

}
