/*
 * Pages through a column's contents 20 items at a time, parses each raw JSON answer itself and
 * passes the albums and tracks it finds to a ColumnPageCallback. load fetches page 1, and
 * loadNextPage fetches the page after the last one reported. Both go through loadPage, whose
 * result updates the page counters that loadNextPage reads. ColumnDeserializer decodes each item
 * according to its kind field, and items that yield no content are dropped before the callback
 * runs.
 */
package com.jaltalor.platform.column;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.column.ContentWrapper;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColumnBrowsePresenter {

    private final SubscriptionEnable subscriptions;
    /**
     * currentPage and totalPages both start at 1, so loadNextPage returns false until a response
     * reports more than one page.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private int totalCount;
    private ColumnPageCallback callback;
    private String columnId;

    public ColumnBrowsePresenter(SubscriptionEnable subscriptions, ColumnPageCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    private void loadPage(final int pageNumPlan) {
        Subscription subscription = ApiFactory.Services.getColumnApi().v2ColumnsBrowse(columnId,
                pageNumPlan, 20)
                .subscribeOnMainUI(new CommonObserver() {
            public void onResult(String s) {
                // The answer arrives as a String and is decoded here, so that the kind-based item
                // adapter registered in parseResponse can be applied.
                ContentWrapper.PagedResult pagedResult = parseResponse(s);
                currentPage = pagedResult.getCurrentPage();
                totalPages = pagedResult.getTotalPage();
                totalCount = pagedResult.getTotalCount();
                List<ContentWrapper.ContentItem> values = pagedResult.getValues();
                // Items whose getContent() is null are left out, so the list can be shorter than
                // the page, while the counts passed with it are still the server's.
                List<Object> gValues = new ArrayList<>(values.size());
                for(ContentWrapper.ContentItem item : values) {
                    Object content = item.getContent();
                    if(null != content) gValues.add(content);
                }
                callback.showItems(gValues, currentPage, totalPages, totalCount);
            }

            @Override
            public void onError(String error) {
                callback.showError(error);
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
        subscriptions.addSubscription(subscription);
    }

    private ContentWrapper.PagedResult parseResponse(String s) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ContentWrapper.ContentItem.class, new ColumnDeserializer());
        Gson gson = builder.create();
        return gson.fromJson(s, ContentWrapper.PagedResult.class);
    }

    public void load() {
        loadPage(1);
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setCallback(ColumnPageCallback callback) {
        this.callback = callback;
    }

    /**
     * Example: after a response that reports page 2 of 5, this requests page 3 and returns true.
     * At page 5 of 5 it requests nothing and returns false.
     */
    public boolean loadNextPage() {
        if(currentPage < totalPages) {
            loadPage(currentPage + 1);
            return true;
        }
        return false;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public interface ColumnPageCallback<T> {
        void showItems(List<T> items, int currentPage, int totalPage, int totalCount);

        void showError(String error);
    }

    public class ColumnDeserializer implements JsonDeserializer {

        @Override
        public ContentWrapper.ContentItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseItem(json, typeOfT, context);
        }

        private ContentWrapper.ContentItem parseItem(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Each element is read for a string kind field, and that value decides how the same
            // JSON is decoded.
            String kindStr = json.getAsJsonObject().get("kind").getAsString();
            ContentWrapper.ContentItem contentItem = new ContentWrapper.ContentItem();
            // album and paid_album become an AlbumDetail and track and paid_track become a Track,
            // each parsed with a fresh default Gson. Any other kind returns an item with neither
            // set.
            switch(kindStr) {
                case "album": {
                    contentItem.setAlbum(new Gson().fromJson(json, AlbumDetail.class));
                    break;
                }
                case "paid_album": {
                    contentItem.setAlbum(new Gson().fromJson(json, AlbumDetail.class));
                    break;
                }
                case "paid_track":
                case "track": {
                    contentItem.setTrack(new Gson().fromJson(json, Track.class));
                    break;
                }
            }
            return contentItem;
        }
    }
}
