package com.jaltalor.platform.sdk.entity;

import com.jaltalor.platform.sdk.XmlyAlbum;

/**
 * An album pushed to the host's device.
 */
public class XYAlbums extends XmlyAlbum {
}
