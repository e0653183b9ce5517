/*
 * Runs the search screen, which has a home layout of hot words and search history and a content
 * area that shows a child result or no-result fragment. Hot-word tags, history rows, voice results
 * and the keyword argument go through setKeywordAndSearch, and the keyboard's search action calls
 * search directly. search records the keyword in the presenter's history and swaps the content
 * area in. currentFragment tracks the child that is showing so showFragment knows what to hide,
 * and handleBackPress reverses the swap. A keyword that arrives while the fragment is not resumed
 * is parked in the keyword field and searched in onResume.
 */
package com.jaltalor.platform.ui.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.FragmentSearchBinding;
import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;
import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionDeniedException;
import com.jaltalor.platform.permission.PermissionRationaleDialog;
import com.jaltalor.platform.permission.Permissions;
import com.jaltalor.platform.presenter.search.SearchPresenter;
import com.jaltalor.platform.search.SearchTracker;
import com.jaltalor.platform.presenter.search.SearchViewContract;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.ui.adapter.SearchHistoryAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.widget.tag.TagAdapter;
import com.jaltalor.platform.ui.widget.tag.TagItem;
import com.jaltalor.platform.ui.widget.tag.TagLayout;
import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.List;

public class SearchFragment extends BaseBindingFragment<FragmentSearchBinding>
        implements BackPressHandler, SearchViewContract {
    /**
     * Pending keyword to search once resumed. It is set from the searchKeyWord argument or from a
     * voice result that arrives while paused, and onResume clears it after running the search.
     */
    private String keyword;
    private SearchPresenter presenter;
    private SearchNoResultFragment noResultFragment;
    private RecommendBaseFragment resultFragment;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Child fragment now shown in layout_search_content. It stays null until the first
     * showFragment call, and its null state picks the add-only branch there.
     */
    private RecommendBaseFragment currentFragment;
    /**
     * Cleared when the fragment opens with a preset keyword, so back then leaves the screen
     * instead of returning to the home layout.
     */
    private boolean backEnabled = true;
    /**
     * True between onResume and onPause. It decides whether a voice result searches at once or
     * waits in keyword.
     */
    private boolean resumed = false;
    /**
     * Kept so onDestroyView can unregister the same listener from the root layout's observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * The bundle is read back in onActivityCreated and initViews. A non-null searchKeyWord
     * triggers a search on first resume and turns off the in-screen back step.
     */
    public static SearchFragment newInstance(int hotWordCategoryId, String searchHint, String searchKeyWord) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hotWordCategoryId", hotWordCategoryId);
        bundle.putString("searchHint", searchHint);
        bundle.putString("searchKeyWord", searchKeyWord);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    /*******************   Presenter回调    ********************/
    @Override
    public void showHotWords(List<SearchKeyword> searchKeywords) {
        bindingView.hotWordLayout.setVisibility(View.VISIBLE);
        HotWordAdapter hotWordAdapter = new HotWordAdapter( searchKeywords, getContext());
        bindingView.hotWordTagLayout.setAdapter(hotWordAdapter);
        bindingView.hotWordTagLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagItem parent) {
                // The search uses the tag's displayed text, not the SearchKeyword object, so the
                // label set in HotWordAdapter.createView is what gets searched.
                String hotWord = ((TextView)view).getText().toString();
                setKeywordAndSearch(hotWord);
                return true;
            }
        });
    }

    //显示没有搜到结果的界面
    public void showRecommendResult(String key) {
        // The no-result fragment is created once and reused. Later calls show it again and restart
        // its recommendation load with the new key.
        if (noResultFragment == null)
            noResultFragment = AlbumFragmentFactory.getInstance().createNoResultFragment();
        showFragment(noResultFragment);
        noResultFragment.startLoadRecommendList(key);
    }

    @Override
    public void onSearchCleared() {
    }

    @Override
    protected android.view.View attachSwipe(android.view.View view) {
        return createSwipeLayout(view);
    }

    /*******************   页面逻辑    ********************/
    private void search(String key) {
        // Empty input, including keyboard text that trim left empty, shows a toast and refocuses
        // the field without touching history or the content area.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToastText("搜索词为空");
            bindingView.searchEditText.requestFocus();
            return;
        }

        // The keyword is recorded and the history list rebuilt before the results show, so the
        // list is current when the user returns to the home layout.
        presenter.getHistory().addKey(key);
        refreshHistory();
        DisplayUtils.hideKeyboard(bindingView.searchEditText);
        // The result fragment is created lazily once, and each search after that reuses it with a
        // fresh loadList call.
        if (resultFragment == null)
            resultFragment = AlbumFragmentFactory.getInstance().createResultFragment();
        showFragment(resultFragment);
        resultFragment.loadList(key);
    }

    /**
     * Writes the keyword into the field with the cursor at its end, then searches it. For example,
     * "jazz" puts the cursor at 4.
     */
    private void setKeywordAndSearch(@NonNull String keyword) {
        bindingView.searchEditText.setText(keyword);
        bindingView.searchEditText.setSelection(keyword.length());
        search(keyword);
    }

    private void showFragment(@NonNull RecommendBaseFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // With no child shown yet, nothing needs hiding, and this branch adds resultFragment to
        // the container.
        if (currentFragment == null) {
            transaction.add(R.id.layout_search_content, resultFragment).show(fragment);
        } else if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.layout_search_content, fragment).show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        transaction.commit();
        // The home layout becomes INVISIBLE rather than GONE, and handleBackPress swaps the two
        // visibilities back.
        bindingView.searchHomeLayout.setVisibility(View.INVISIBLE);
        bindingView.searchContentLayout.setVisibility(View.VISIBLE);
        // Recorded after the commit so the next call hides this fragment.
        currentFragment = fragment;
    }

    private void initViews() {
        // Relies on the bundle set by newInstance. An empty hint keeps the layout's default hint.
        String hint = getArguments().getString("searchHint");
        if (!TextUtils.isEmpty(hint)) {
            bindingView.searchEditText.setHint(hint);
        }

        bindingView.statusBarView.setStatus(StatusBarCompat.getInstance().getStatusFontIcon());//适配状态栏文字颜色
        //返回键
        bindingView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press while results are showing returns to the home layout. The
                // navigator leaves the screen only when handleBackPress declines.
                if (handleBackPress())
                    return;

                FragmentNavigator.getInstance(getActivity()).goBack();
            }
        });

        TemporaryProperties.ShowModeSet showModeSet = TemporaryProperties.getInstance(getContext()).getMainShowModeSet();
        // Voice search needs both an available XiaoyaOS implementation and mode 14 in the main
        // show-mode set. Otherwise both voice buttons are GONE and no keyboard observer is
        // installed.
        if (XiaoyaOS.ImplLoader.isAvailable()
                && showModeSet.hasMode14()) {
            bindingView.voiceButton.setVisibility(View.VISIBLE);
            bindingView.floatingVoiceButton.setVisibility(View.VISIBLE);
            bindingView.voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing permission comes back from startVoiceSearch as
                    // PermissionDeniedException and is turned into the permission dialog for the
                    // listed permissions.
                    try {
                        startVoiceSearch();
                    } catch (PermissionDeniedException e) {
                        Permissions.showPermissionDialog(SearchFragment.this, e.getPermissions());
                    }
                }
            });
            bindingView.floatingVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startVoiceSearch();
                    } catch (PermissionDeniedException e) {
                        Permissions.showPermissionDialog(SearchFragment.this, e.getPermissions());
                    }
                }
            });
            observeKeyboardLayout();
        } else {
            bindingView.voiceButton.setVisibility(View.GONE);
            bindingView.floatingVoiceButton.setVisibility(View.GONE);
        }
        bindingView.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search. Returning false leaves the event
                // unconsumed in every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchTerm = v.getText().toString().trim();
                    search(searchTerm);
                }
                return false;
            }

        });
        bindingView.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空搜索历史
                presenter.getHistory().clear();
                refreshHistory();
            }
        });
        bindingView.clearInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.clearInput();
            }
        });
    }

    private void startVoiceSearch() throws PermissionDeniedException {
        if (!XiaoyaOS.ImplLoader.isAvailable())
            return;

        // If this throws PermissionDeniedException, the voice listener is not set and the voice
        // activity is not started.
        Permissions.requirePermissions(getActivity(),
                new Permission[]{Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO});
        // The listener is replaced on each press. A result is ignored when it is null or
        // unsuccessful, or when the view or activity is gone. Otherwise it searches now if
        // resumed, or waits in keyword for onResume.
        XiaoyaOS.ImplLoader.instance.setVoiceListener(new XiaoyaOS.TokenUpdatingVoiceListener() {
            @Override
            public void onResult(String message, boolean isSuccess) {
                Logger.debug("SearchFragment", "onResult()", message, isSuccess, resumed, getActivity());
                if (message == null || !isSuccess || bindingView == null || getActivity() == null)
                    return;

                if (resumed) {
                    setKeywordAndSearch(message);
                } else
                    keyword = message;
            }
        });
        XiaoyaOS.ImplLoader.instance.startOSActivity(getActivity(), SearchTracker.getHotWords());
    }

    private void observeKeyboardLayout() {
        // Screen height and margin are captured once when the listener is built, and each layout
        // pass compares against them.
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        int margin = DisplayUtils.dp2px(10.0f);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private Rect visibleFrame = new Rect();

            @Override
            public void onGlobalLayout() {
                if (getActivity() == null)
                    return;

                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                // heightDiff is how far the visible frame's bottom sits above the screen height.
                // For example, a 1920 px screen with a visible bottom of 1100 gives 820, which is
                // above the 1920 / 5 = 384 threshold, so the keyboard is taken as open.
                int heightDiff = screenHeight - (visibleFrame.bottom);
                Logger.info("SearchFragment", "onGlobalLayout()", screenHeight, heightDiff, visibleFrame.bottom);
                if (Math.abs(heightDiff) > screenHeight / 5) {
                    bindingView.floatingVoiceButton.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindingView.floatingVoiceButton.getLayoutParams();
                    // A button without layout params gets new ones pinned to the parent bottom, so
                    // the bottom margin is measured from there.
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    // Lifts the floating button above the keyboard plus a 10 dp gap. For example,
                    // 820 + 30 = 850 px at a density where 10 dp is 30 px.
                    params.bottomMargin = heightDiff + margin;
                    bindingView.floatingVoiceButton.setLayoutParams(params);
                } else {
                    // At or below the threshold the keyboard is taken as closed, and the button is
                    // hidden while still keeping its space.
                    bindingView.floatingVoiceButton.setVisibility(View.INVISIBLE);
                }
            }

        };
        keyboardLayoutListener = listener;
        bindingView.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 屏幕返回按钮处理
     */
    @Override
    public boolean handleBackPress() {
        // Consumes the press only while results are visible and backEnabled is set. Clearing the
        // text leaves an empty field on the home layout, and the child fragment stays attached.
        if (backEnabled && bindingView.searchContentLayout.getVisibility() == View.VISIBLE) {
            bindingView.searchHomeLayout.setVisibility(View.VISIBLE);
            bindingView.searchContentLayout.setVisibility(View.INVISIBLE);
            bindingView.searchEditText.setText("");
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        DisplayUtils.hideKeyboard(bindingView.searchEditText);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_search;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView();
        keyword = getArguments().getString("searchKeyWord");
        if (keyword != null) backEnabled = false;
        // The presenter must exist before initViews and initHistory, since their listeners and
        // refreshHistory call presenter.getHistory().
        presenter = new SearchPresenter(this, getContext(), this);
        int hotWordCategoryId = getArguments().getInt("hotWordCategoryId");
        Logger.info("SearchFragment hotWordCategoryId ", hotWordCategoryId);
        presenter.setCategoryId(hotWordCategoryId);
        presenter.load();

        initViews();
        initHistory();
        SearchTracker.getHotWords();
    }

    @Override
    public void onDestroyView() {
        Logger.error("SearchFragment", "onDestroyView");
        // The listener reads bindingView and the activity window on every layout pass, so it is
        // removed together with the view.
        DisplayUtils.hideKeyboard(bindingView.searchEditText);
        if (keyboardLayoutListener != null) {
            bindingView.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.verbose("SearchFragment onRequestPermissionsResult");
        // Walks the results in order and stops at the first denial for which no rationale is
        // offered any more, the state where the system will not prompt again. That case opens app
        // settings, and other denials are only logged.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    Logger.verbose("SearchFragment 用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionRationaleDialog.openAppSettings(getActivity());
                    return;
                }
                Logger.verbose("SearchFragment 用户拒绝权限请求", permissions[i]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A keyword from the arguments or from a paused voice result is searched once and then
        // cleared, so a later resume does not repeat it.
        if (keyword != null) {
            setKeywordAndSearch(keyword);
            keyword = null;
        }
    }

    /**
     * Builds one TextView per hot word, and its label is the word that a tap searches.
     */
    private class HotWordAdapter extends TagAdapter<SearchKeyword> {

        private LayoutInflater mInflater;

        public HotWordAdapter(List<SearchKeyword> data, Context context) {
            super(data);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View createView(TagItem parent, int position, SearchKeyword data) {
            // Inflated with no parent, so the item layout root's layout_ attributes are not
            // applied here.
            TextView tv = (TextView)mInflater.inflate(R.layout.jaltalor_item_search_hot_word, null);
            SearchKeyword searchKeyword = getItem(position);
            tv.setText(searchKeyword.getSearchWord());
            return tv;
        }

    }

    /*******************   历史记录    ********************/
    private void initHistory() {
        historyAdapter = new SearchHistoryAdapter(getContext());
        bindingView.historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.historyRecyclerView.setAdapter(historyAdapter);
        // A row click searches that history entry again and records it in history once more.
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int pos, View view, String data) {
                setKeywordAndSearch(data);
            }
        });
        historyAdapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Only the delete icon inside a row removes that key. Other child clicks are
                // ignored.
                if (view.getId() == R.id.iv_delete) {
                    String key = (String) historyAdapter.getItem(pos);
                    presenter.getHistory().removeKey(key);
                    refreshHistory();
                }
            }
        });
        refreshHistory();
    }

    private void refreshHistory() {
        // Rebuilds the whole list from the presenter's history each time, so add, remove and clear
        // all share this path. The title row turns INVISIBLE when the history is empty.
        historyAdapter.clear();
        List<String> histories = presenter.getHistory().getKeys();
        historyAdapter.addAll(histories);
        historyAdapter.notifyDataSetChanged();
        bindingView.historyTitleLayout.setVisibility(histories.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
