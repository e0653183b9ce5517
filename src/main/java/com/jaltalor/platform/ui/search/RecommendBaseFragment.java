/*
 * Base for recommendation fragments: subclasses implement loadList, while startLoadRecommendList
 * passes a category up to the enclosing SearchFragment.
 */
package com.jaltalor.platform.ui.search;

import com.jaltalor.platform.databinding.RecommendBinding;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.util.Logger;

public abstract class RecommendBaseFragment<SV extends RecommendBinding> extends BaseBindingFragment<SV> {
    public abstract void loadList(String category);

    public void startLoadRecommendList(String category) {
        // The parent is cast to SearchFragment, so this fragment must be nested in one; without a
        // parent only an error is logged.
        if (getParentFragment() != null) {
            ((SearchFragment) getParentFragment()).showRecommendResult(category);
        } else {
            Logger.e("startLoadRecommendList getParentFragment is null");
        }
    }
}
