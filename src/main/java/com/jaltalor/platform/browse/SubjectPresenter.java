/*
 * Loads a subject's detail, filtered by a set of attribute ids, and routes the returned entity to
 * a SubjectListView. Callers add or remove attributes by integer key. The attributes are joined
 * into one comma-separated string on every loadSubject call. The view may handle the entity itself
 * through handleSpecial; otherwise the entity's type selects which list is shown.
 */
package com.jaltalor.platform.browse;

import android.util.SparseArray;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 专辑的页面逻辑
 */
public class SubjectPresenter {
    /**
     * Attribute ids keyed by an integer slot. A SparseArray keeps keys in ascending order, which
     * fixes the order of the joined string.
     */
    private final SparseArray<String> attributes = new SparseArray<>();
    private SubjectListView view;
    private SubscriptionEnable subscriptionEnable;
    private String subjectId;
    private int page = 1;

    public SubjectPresenter(SubscriptionEnable subscriptionEnable, SubjectListView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    /**
     * Joins the values in key order with commas and no trailing comma. For example, entries
     * {3:"a", 1:"b"} give "b,a". An empty array gives an empty string.
     */
    private String joinAttributes(SparseArray<String> attributes) {
        final int size = attributes.size();
        Logger.log("SubjectAlbumFragment", "parseAttributes() size = ", size, attributes.toString());
        if (size == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The loop stops one short of the end, so the last value is appended after it without a
        // separator.
        for (int i = 0; i < size - 1; i++) {
            builder.append(attributes.valueAt(i));
            builder.append(",");
        }
        builder.append(attributes.valueAt(size - 1));
        return builder.toString();
    }

    public void loadSubject() {
        Subscription subscription = ApiFactory.Services.getExtraApi()
                .getSubject(subjectId, joinAttributes(attributes))
                .subscribeOnMainUI(new Observer<AlbumDetailResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("SubjectAudioTAG", "ViewModel onError", e);
                        // Transport errors reach the view as null; server failures below pass the
                        // server's message.
                        view.showLoadError(null);
                    }

                    @Override
                    public void onNext(AlbumDetailResponse result) {
                        if (!result.isSuccess()) {
                            view.showLoadError(result.getMsg());
                            return;
                        }

                        AlbumDetailResponse.AlbumEntity entity = result.getResult().getEntity();
                        // If the view returns true it has handled the entity, and no list is
                        // shown.
                        if (view.handleSpecial(entity)) {
                            return;
                        }
                        // Type 0 shows audios, types 1 and 6 show albums, and type 2 shows pay
                        // albums. Any other type leaves the view unchanged.
                        switch (entity.getType()) {
                            case 0: {
                                view.showList(entity.getAudios());
                                break;
                            }
                            case 1:
                            case 6: {
                                view.showList(entity.getAlbums());
                                break;
                            }
                            case 2: {
                                view.showList(entity.getPayAlbums());
                                break;
                            }
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Putting an existing key replaces its id, so each key holds at most one attribute.
     */
    public void putAttribute(int key, String id) {
        attributes.put(key, id);
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void removeAttribute(int key) {
        attributes.remove(key);
    }
}
