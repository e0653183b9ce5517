package com.jaltalor.platform.sdk.entity;

import com.jaltalor.platform.sdk.XmlyTrack;

/**
 * A track pushed to the host's device.
 */
public class XYAudioEntity extends XmlyTrack {
}
