/*
 * Search screen with two tabs, an album list and a channel list, that both receive the same
 * keyword when the search button is tapped. The back icon leaves through onBackPressed. The tab
 * order returned by getFragments must match getTitles and the positional casts in onClick.
 */
package com.dradetix.android.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradetix.android.ui.channel.SearchChannelFragment;
import com.dradetix.android.ui.channel.album.KeywordAlbumListFragment;
import com.dradetix.baseproject.base.activity.BaseTabActivity;
import com.dradetix.baseproject.utils.ToastUtils;
import com.netradio.tingduoduo.R;

import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseTabActivity {

    @BindView(R.id.et_keyword)
    EditText mEtKeyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
    }

    @Override
    public List<Fragment> getFragments() {
        // Entry 0 must stay the KeywordAlbumListFragment and entry 1 the SearchChannelFragment,
        // because onClick casts entries 0 and 1 of fragments to exactly these types.
        return Arrays.asList(KeywordAlbumListFragment.newInstance(false), new SearchChannelFragment());
    }

    @Override
    public List<String> getTitles() {
        return Arrays.asList("在线电台", "广播电台");
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                String keyword = mEtKeyword.getText().toString();
                // An empty field stops here with a toast, so neither tab gets a keyword.
                // Whitespace-only input is not empty and is passed on unchanged.
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("请输入关键字查询");
                    return;
                }
                ((KeywordAlbumListFragment) fragments.get(0)).setKeyword(keyword);
                ((SearchChannelFragment) fragments.get(1)).setKeyword(keyword);
                break;
        }
    }

}
