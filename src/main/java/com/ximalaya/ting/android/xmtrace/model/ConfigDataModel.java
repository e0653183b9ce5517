/*
 * Holds one parsed tracking configuration, made of per-page configs, a table of path strings and
 * dialog definitions, and turns it into lookup data for each page. initLogicPages runs first
 * initScrollPages and then findLogicPages on each page config, so scroll data is built before the
 * logic-page sets. initScrollPages resolves each scroll's integer path ids through pathMap into
 * path strings and stores the result in the static pageScrollModels map, keyed by page id. That
 * map is shared by every instance, so entries from earlier calls stay until a page with the same
 * id replaces them.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigDataModel extends BaseModel {
    @SerializedName("configs")
    public List<ConfigModel> configModels;
    public String platform;
    public String appVersion;
    public String version;

    /**
     * Static, so every ConfigDataModel writes into this one map; a later page with an existing
     * pageId overwrites the earlier entry.
     */
    public static Map<String, PageScrollModel> pageScrollModels = new HashMap<>();

    /**
     * Keys are decimal strings of the integer scroll path ids, so id 7 is looked up as "7".
     */
    public Map<String, String> pathMap;
    public List<ConfigModel.DialogView> dialogs;

    public ConfigDataModel initLogicPages() {

        initScrollPages();
        if (configModels != null) {
            for (ConfigModel configModel : configModels) {
                configModel.findLogicPages();
            }
        }
        return this;
    }


    public void initScrollPages() {
        // Nothing is built unless both configModels and pathMap are non-empty, because without
        // pathMap no scroll id can be resolved.
        if (configModels != null && configModels.size() > 0 && pathMap != null && pathMap.size() > 0) {
            for (ConfigModel configModel : configModels) {
                List<ConfigModel.Scroll> scrolls = configModel.scrolls;
                if (scrolls == null || scrolls.size() == 0)
                    continue;
                PageScrollModel pageScrollModel = new PageScrollModel(configModel.pageId, configModel.pageName);

                for (ConfigModel.Scroll scroll : configModel.scrolls) {
                    List<Integer> sps = scroll.scrollPaths;
                    if (sps == null)
                        continue;
                    for (Integer integer : sps) {

                        // The Integer is turned into its string form for the lookup; an id missing
                        // from pathMap gives null.
                        String scrollPath = pathMap.get(integer + "");
                        if (!TextUtils.isEmpty(scrollPath)) {
                            if (!pageScrollModel.scrollPaths.contains(scrollPath)) {
                                pageScrollModel.scrollPaths.add(scrollPath);
                            }
                        }

                        // This runs even when the lookup gave a null or empty path, so such a
                        // scroll is still grouped in scrIncludeTrace under that key, though it is
                        // not added to scrollPaths.
                        List<ConfigModel.Scroll> trackList = pageScrollModel.scrIncludeTrace.get(scrollPath);
                        if (trackList == null) {
                            trackList = new ArrayList<>();
                        }

                        trackList.add(scroll);
                        pageScrollModel.scrIncludeTrace.put(scrollPath, trackList);
                    }
                }
                // Only pages that have at least one scroll get an entry, and a page whose scrolls
                // all lack paths gets an empty model.
                pageScrollModels.put(configModel.pageId, pageScrollModel);
            }
        }
    }

    public static class PageScrollModel {
        public PageScrollModel(String pageId, String pageName) {
            this.pageId = pageId;
            this.pageName = pageName;
            this.scrollPaths = new ArrayList<>();
            this.scrIncludeTrace = new HashMap<>();
        }

        public String pageId;
        public String pageName;
        public List<String> scrollPaths;
        public Map<String, List<ConfigModel.Scroll>> scrIncludeTrace;

        /**
         * Linear search over scrollPaths; a null path never matches, since equals(null) is false.
         */
        public boolean existScrollview(String path) {
            if (scrollPaths == null || scrollPaths.size() == 0) {
                return false;
            }
            for (String s : scrollPaths) {
                if (s != null && s.equals(path)) {
                    return true;
                }
            }
            return false;
        }
    }
}
