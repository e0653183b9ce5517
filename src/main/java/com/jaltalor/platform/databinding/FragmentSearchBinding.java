/*
 * Finds the views of the search page once by id: the status bar space, back button, input box with
 * clear and voice buttons, a floating voice button, a home area holding hot words and history, and
 * a separate content area.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.StatusBarView;
import com.jaltalor.platform.ui.widget.tag.TagLayout;

/** jaltalor_fragment_search */
public class FragmentSearchBinding extends ViewBinding {
    public final View rootLayout;
    public final StatusBarView statusBarView;
    public final View backButton;
    public final EditText searchEditText;
    public final View clearInputButton;
    public final View voiceButton;
    public final View floatingVoiceButton;
    public final View searchHomeLayout;
    public final View searchContentLayout;
    public final View hotWordLayout;
    public final TagLayout hotWordTagLayout;
    public final View historyTitleLayout;
    public final View clearHistoryButton;
    public final RecyclerView historyRecyclerView;

    public FragmentSearchBinding(View root) {
        super(root);
        // The root view itself, not a child found by id, so it is never null when root is not.
        rootLayout = root;
        statusBarView = find(R.id.view_status_bar);
        backButton = find(R.id.iv_search_back);
        searchEditText = find(R.id.et_search);
        clearInputButton = find(R.id.tv_search_clear_input);
        voiceButton = find(R.id.tv_search_voice);
        // A second voice button under its own id; voiceButton and floatingVoiceButton are
        // different views.
        floatingVoiceButton = find(R.id.tv_search_floating_voice);
        searchHomeLayout = find(R.id.layout_search_home);
        searchContentLayout = find(R.id.layout_search_content);
        hotWordLayout = find(R.id.layout_search_hot_word);
        // The TagLayout class is checked when this field is assigned, so another class under this
        // id throws ClassCastException.
        hotWordTagLayout = find(R.id.tag_search_hot_word);
        historyTitleLayout = find(R.id.layout_search_history_title);
        clearHistoryButton = find(R.id.tv_search_clear_history);
        historyRecyclerView = find(R.id.rv_search_history);
    }
}
