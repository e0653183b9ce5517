/*
 * Loads one subject through SubjectPresenter, then replaces its content area with the child
 * fragment that matches the subject's type. It shows nothing itself on success. Before creating
 * the child, handleSpecial stores the loaded entity in a public field, so an AlbumListFragment
 * child can read it instead of loading the subject again. Its own title bar is hidden except on
 * errors, so the page still has a title when no child is shown. The retry action reloads the same
 * subject.
 */
package com.jaltalor.platform.ui.subject;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.FragmentSubjectLoadingBinding;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumEntity;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;

import java.util.List;

public class SubjectLoadingFragment extends BaseBindingFragment<FragmentSubjectLoadingBinding> implements SubjectListView {

    /**
     * Null until a successful handleSpecial; read by an AlbumListFragment child in its
     * onActivityCreated.
     */
    public AlbumEntity subjectEntity;
    private SubjectPresenter presenter;
    private String categoryId;
    private String title;

    /**
     * Passes an empty showTag through to the child created in handleSpecial.
     */
    public static SubjectLoadingFragment newInstance(String categoryId, String title) {
        return newInstance(categoryId, "", title);
    }

    public static SubjectLoadingFragment newInstance(String categoryId, String showTag, String title) {
        SubjectLoadingFragment subjectPayAlbumFragment = new SubjectLoadingFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("showTag", showTag);
        args.putString("title", title);
        subjectPayAlbumFragment.setArguments(args);
        return subjectPayAlbumFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_subject_loading;
    }

    @Override
    public void showLoadError(final String msg) {
        showError(msg);
        // Makes the title bar visible because no child fragment, with its own title, is on screen.
        bindingView.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList(List list) {
    }

    @Override
    public boolean handleSpecial(AlbumEntity subjectEntity) {
        // A detached fragment (no activity) is handled like a missing entity: an empty-data error
        // with the title visible.
        if (subjectEntity == null || getActivity() == null) {
            showError(R.string.jaltalor_tip_load_empty_data);
            bindingView.titleView.setVisibility(View.VISIBLE);
            return false;
        }
        // Stored before the child is created and committed, so the child can find it when its
        // onActivityCreated runs.
        this.subjectEntity = subjectEntity;
        showContentView();
        Fragment subjectFragment;
        String showTag = getArguments().getString("showTag");
        // The title argument wins; the subject's own name is used only when that argument is null.
        String title = this.title == null ? subjectEntity.getName() : this.title;
        // Type values map to the same child classes as in AlbumClassifyFragment, but with
        // isCategoryItem false, so each child shows its own title bar.
        switch (subjectEntity.getType()) {
            case 0:
                subjectFragment = SubjectAudioFragment.newInstance(categoryId, title, false);
                break;
            case 1:
                subjectFragment = SubjectAlbumFragment.newInstance(categoryId, title, subjectEntity.getStyleId(), showTag, false);
                break;
            case 2:
                subjectFragment = AlbumListFragment.newInstance(categoryId, title, subjectEntity.getStyleId(), showTag, false);
                break;
            case 6:
                subjectFragment = SubjectAlbumFragment.newInstance(categoryId, title, subjectEntity.getStyleId(), showTag, false);
                break;
            // An unknown type shows the empty-data error and creates no child.
            default:
                showError(R.string.jaltalor_tip_load_empty_data);
                bindingView.titleView.setVisibility(View.VISIBLE);
                return false;
        }
        showContentFragment(subjectFragment);
        return false;
    }

    public void showContentFragment(Fragment subjectFragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace swaps out any child added by an earlier load, so a retry does not stack a second
        // one.
        fragmentTransaction.replace(R.id.layout_loading_root, subjectFragment);
        // Unlike commit, this does not throw when the response arrives after the state has been
        // saved; the cost is that the transaction can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        // INVISIBLE hides the title but keeps its layout space, unlike GONE.
        bindingView.titleView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.contentLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored in fields so handleSpecial can pass them on to the child.
        categoryId = getArguments().getString("categoryId");
        title = getArguments().getString("title");
        presenter = new SubjectPresenter(this, this);
        presenter.setSubjectId(categoryId);
        presenter.loadSubject();

        CommonTitleView.TitleConfig config = CommonTitleView.createConfig(title);
        bindingView.titleView.setConfig(config);
        bindingView.titleView.setActivity(getActivity());
        // Stays hidden while loading; only the error paths make it visible.
        bindingView.titleView.setVisibility(View.INVISIBLE);
        // Retry shows the loading state again and reloads the same subject id.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.loadSubject();
            }
        });
    }
}
