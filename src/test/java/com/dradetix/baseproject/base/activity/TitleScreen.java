/*
 * Title-bar activity for the screen tests: it records its init hooks and right click, in order, in
 * calls. Its input field is filled by TitleScreen_ViewBinding from the dialog_edit_text layout, so
 * initListener can record whether binding already happened.
 */
package com.dradetix.baseproject.base.activity;

import android.widget.EditText;

import com.dradetix.baseproject.R;

import java.util.ArrayList;
import java.util.List;

/** A title-bar screen as the radio screens write them, with a field bound by TitleScreen_ViewBinding. */
public class TitleScreen extends BaseTitleBarActivity {
    EditText input;
    final List<String> calls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_text;
    }

    @Override
    protected void initListener() {
        calls.add("initListener " + (input != null));
    }

    @Override
    protected void initData() {
        calls.add("initData");
    }

    @Override
    public String getTitleText() {
        return "关于";
    }

    @Override
    public String getRightText() {
        return "上一级";
    }

    @Override
    public void onRightClick() {
        calls.add("right");
    }
}
