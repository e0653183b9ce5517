package com.jaltalor.platform.http.bean.channel;

/**
 * An album shown on a channel card; the card views that read it are not in the build yet.
 */
public class CardAlbum {
}
