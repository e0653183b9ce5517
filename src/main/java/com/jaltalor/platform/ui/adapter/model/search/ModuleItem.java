/*
 * Search list model wrapping a Track. View type 2 makes SectionAdapter draw a track row bound with
 * that Track.
 */
package com.jaltalor.platform.ui.adapter.model.search;

import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class ModuleItem implements ItemModel {

    public Track module;

    public ModuleItem(Track data) {
        module = data;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
