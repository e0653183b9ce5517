package com.jaltalor.platform.ui.skin;

import com.jaltalor.platform.util.AppContext;

/**
 * The colours of the SDK's skin by key (2001 title bar, 4001/4002 search text and box, 10001/10002 tag text and
 * frame): the colour resource jaltalor_skin_KEY where the app defines one, else 0 (no skin colour: callers keep
 * their own).
 */
public class SkinResolver {
    public static int getColor(int key) {
        // The lookup is by name at run time, so the app only needs to define, for example,
        // jaltalor_skin_2001.
        int id = AppContext.getContext().getResources().getIdentifier("jaltalor_skin_" + key, "color", AppContext.getContext().getPackageName());
        // A colour the app defines as 0, fully transparent, reads the same as no skin colour.
        return id == 0 ? 0 : AppContext.getContext().getResources().getColor(id);
    }
}
