package com.jaltalor.platform.browse;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.view.CopyrightView;
import com.jaltalor.platform.dynamicpage.view.SpacerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentViewBuilder {

    private static final int TYPE_DEFAULT = 1912602624;

    private Context context;
    private Map<Integer, List<View>> viewCache = new HashMap<>();
    private List<Integer> itemTypes = new ArrayList<>();
    /**
     * Nothing here sets this to false, so every build lists TYPE_DEFAULT.
     */
    private boolean showDefault = true;
    private final int moduleId;

    public ContentViewBuilder(Context context, int moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    private Context getContext() {
        return context;
    }

    public List<View> buildViews() {
        // The type list is rebuilt on each call, so it reflects showDefault at the moment of the
        // call.
        itemTypes.clear();
        if (showDefault)
            itemTypes.add(TYPE_DEFAULT);
        List<View> dataList = new ArrayList<>();
        for (Integer type : itemTypes) {
            List<View> viewList = viewCache.get(type);
            // A type that createViews does not know yields null, which is cached too. The get
            // keeps returning null, so that type is retried on each call and adds nothing.
            if (viewList == null) {
                viewList = createViews(type);
                viewCache.put(type, viewList);
            }
            if (viewList != null) {
                for (View view : viewList) {
                    dataList.add(view);
                }
            }
        }
        // A moduleId of 0 or below adds no spacer. A positive one adds a fresh, uncached
        // SpacerView after the cached views.
        if (moduleId > 0) {
            SpacerView spacerView = new SpacerView(getContext());
            spacerView.bindData(0, new SpaceItem(moduleId));
            dataList.add(spacerView);
        }
        return dataList;
    }

    private List<View> createViews(int itemType) {
        switch (itemType) {
            case TYPE_DEFAULT:
                return createDefaultViews();
        }
        return null;
    }

    private List<View> createDefaultViews() {
        List<View> dataList = new ArrayList<>();
        CopyrightView copyrightView = new CopyrightView(getContext());
        HeaderViewFactory.setFullWidth(copyrightView);
        dataList.add(copyrightView);
        return dataList;
    }
}
