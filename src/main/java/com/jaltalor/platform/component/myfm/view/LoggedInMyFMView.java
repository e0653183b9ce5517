package com.jaltalor.platform.component.myfm.view;

import android.content.Context;

/**
 * The personal FM card for the industry that has no headlines tab.
 */
public class LoggedInMyFMView extends LoggedOutMyFMView {

    public LoggedInMyFMView(Context context) {
        super(context);
    }

    @Override
    protected boolean showTopNews() {
        // Passed to MyFMFragment on a tap, so its page opens without the headlines tab.
        return false;
    }
}
