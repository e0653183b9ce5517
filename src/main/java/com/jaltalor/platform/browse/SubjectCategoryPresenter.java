/*
 * Loads one page of column items for a subject category and sends it to a CategoryView. A first
 * page replaces the view's list and later pages are appended. The page counter moves to the page
 * after the one the server reports. When the reported page equals the total page count, the view
 * is told it has reached the last page.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.album.ColumnPageResponse;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectCategoryPresenter {
    private SubscriptionEnable subscriptionEnable;
    private CategoryView view;
    private int pageSize = 15;
    private String categoryId;
    /**
     * Page to request next; it is set only from a successful response.
     */
    private int page = 1;

    public SubjectCategoryPresenter(SubscriptionEnable subscriptionEnable, CategoryView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    /**
     * Loads the current page. After a successful response the page field moves to the next page.
     */
    public void loadCategory() {
        // categoryId and pageSize are read when the call is made, so setters must run before
        // loadCategory.
        Subscription subscription = ApiFactory.Services.getExtraApi().getSubjectCategory(categoryId, page, pageSize)
                .subscribeOnMainUI(new Observer<ColumnPageResponse>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError(null);
                    }

                    @Override
                    public void onNext(ColumnPageResponse result) {
                        // A server-side failure passes the server's message. hideLoading is called
                        // only on the success path.
                        if (!result.isSuccess()) {
                            view.showLoadError(result.getMessage());
                            return;
                        }
                        view.hideLoading();
                        ColumnPageResponse.ColumnPage page = result.getResult().getPage();
                        // The local variable named page hides the field, so the qualified this is
                        // needed to advance the field. For example, a reported page 3 sets the
                        // field to 4.
                        SubjectCategoryPresenter.this.page = page.getPageNo() + 1;
                        if (page.getPageNo() == 1) {
                            // A null list is skipped without telling the view anything, though the
                            // last-page check below still runs.
                            if (page.getList() != null) {
                                view.showList(page.getList());
                            }
                        } else {
                            if (page.getList() != null) {
                                view.appendList(page.getList());
                            }
                        }
                        if (page.getPageNo() == page.getTotalPage()) {
                            view.onLastPage();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
