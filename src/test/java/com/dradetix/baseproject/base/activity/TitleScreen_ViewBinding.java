package com.dradetix.baseproject.base.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradetix.baseproject.R;

/** What butterknife's compiler generates for TitleScreen, as the first commit holds for its screens. */
public class TitleScreen_ViewBinding implements Unbinder {
    private TitleScreen target;

    /**
     * ButterKnife finds this class by the target's name plus "_ViewBinding" and calls it with the
     * activity and its content view.
     */
    public TitleScreen_ViewBinding(TitleScreen target, View source) {
        this.target = target;
        target.input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'input'", EditText.class);
    }

    @Override
    public void unbind() {
        target.input = null;
        target = null;
    }
}
