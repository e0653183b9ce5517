/*
 * Shows a list of subject categories for the category id passed in "industryId". onActivityCreated
 * sets up the title and the list, then creates a SubjectCategoryLoader with this fragment as its
 * callback and starts loading. Results come back through onLoaded or onError. onLoaded places a
 * spacer item after each category, so the adapter holds mixed Objects. CategoryAdapter gives
 * spacers view type 1538, drawn as SpacerView, and draws everything else as CategoryItemView.
 * Tapping a tag inside a category row opens AlbumClassifyFragment for that category and tag.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.AllSubjectCategoryBinding;
import com.jaltalor.platform.browse.SubjectCategoryCallback;
import com.jaltalor.platform.browse.SubjectCategoryLoader;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.view.SpacerView;
import com.jaltalor.platform.http.bean.channel.SubjectBeans;
import com.jaltalor.platform.ui.adapter.item.category.CategoryItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class AllSubjectCategoryFragment extends BaseBindingFragment<AllSubjectCategoryBinding> implements SubjectCategoryCallback {

  private CategoryAdapter adapter;
  private SubjectCategoryLoader presenter;

  /**
   * Stores the id under "industryId", the key onActivityCreated passes to the loader.
   */
  public static AllSubjectCategoryFragment newInstance(int categoryId) {
    AllSubjectCategoryFragment fragment = new AllSubjectCategoryFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("industryId", categoryId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.jaltalor_fragment_all_subject_catagory;
  }

  @Override
  protected View attachSwipe(View contentView) {
    return createSwipeLayout(contentView);
  }

  @Override
  protected LoadingLayout createLoadingLayout() {
    // Wraps only the recycler view, so the title bar stays visible while loading or on error.
    return LoadingLayout.wrap(bindingView.recyclerView);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupTitleView();
    setupListView();
    // The fragment is passed to the loader twice; results return through onLoaded and onError.
    presenter = new SubjectCategoryLoader(this, this);
    presenter.setCategoryId(getArguments().getInt("industryId"));
    // Called after setupListView, so the adapter exists before any result arrives.
    presenter.loadCategories();
  }

  private void setupTitleView() {
    CommonTitleView.TitleConfig titleConfig = CommonTitleView.createTitleConfig("分类");
    bindingView.titleView.applyConfig(titleConfig);
    bindingView.titleView.setActivity(getActivity());
  }

  private void setupListView() {
    adapter = new CategoryAdapter(getContext());
    bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    bindingView.recyclerView.setAdapter(adapter);
    final FragmentNavigator navigator = new FragmentNavigator(getActivity());
    adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Only category rows react to clicks; spacer items fail the instanceof check and are
        // ignored.
        if (adapter.getItem(position) instanceof SubjectBeans.SubjectCategory) {
          //获取父类
          SubjectBeans.SubjectCategory subjectCategoryParent = (SubjectBeans.SubjectCategory) adapter.getItem(position);
          //获取分类
          SubjectBeans.SubjectTag subjectTag = (SubjectBeans.SubjectTag) view.getTag();
          navigator.startFragment(AlbumClassifyFragment.newInstance(subjectCategoryParent.getId(),
              subjectTag.getId(), subjectCategoryParent.getName()));
        }
      }
    });
  }
  
  @Override
  public void onLoaded(List<SubjectBeans.SubjectCategory> categories) {
    showContentView();
    // Three categories give six items: category, spacer, category, spacer, category, spacer, with
    // a spacer after the last one too; an empty list adds nothing.
    List<Object> data = new ArrayList<Object>();
    for (SubjectBeans.SubjectCategory bean : categories) {
      data.add(bean);
      // Each spacer is 10 units high, with a light gray color.
      data.add(new SpaceItem(10).withColor(0xfff3f3f3));
    }
    adapter.addAll(data);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onError(String error) {
    showError(error);
  }

  public class CategoryAdapter extends BaseRecyclerAdapter<Object> {
    public CategoryAdapter(Context context) {
      super(context);
    }

    @Override
    protected ItemRenderer createRenderer() {
      return new DefaultItemBinder() {
        @Override
        public View createView(int viewType) {
          //1538 为间隔项的视图类型
          if (viewType == 1538) {
            return new SpacerView(context);
          } else {
            return new CategoryItemView(context);
          }
        }
      };
    }

    @Override
    public int getItemViewType(int position) {
      // SpaceItem entries get the spacer type; any other item keeps the base adapter's type and is
      // drawn as a CategoryItemView.
      if (getItem(position) instanceof SpaceItem) {
        return 1538;
      } else {
        return super.getItemViewType(position);
      }
    }
  }
}
