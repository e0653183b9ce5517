package com.jaltalor.platform.dynamicpage.view.voice;

import com.jaltalor.platform.dynamicpage.model.Block;

/**
 * The voice assistant row of a dynamic page.
 */
public class VoiceItem extends Block {
    @Override
    public int getType() {
        // This is the voice row's own type, apart from the card rows' 1025 to 1034.
        return 2049;
    }
}
