/*
 * Gson-mapped model of one page's tracking configuration: its exposure and departure events, its
 * track events, its scroll events and the nested attribute and group definitions. findLogicPages
 * derives a prefix from each track's viewId and stores it in logicPagesSet. Scroll extends
 * TrackEvent with scrollPaths, integer ids that ConfigDataModel resolves through its path table.
 * Transient fields such as needWaiting, hasPrePage and isMultiTrack are runtime flags and are
 * never read from JSON.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigModel extends BaseModel {
    public String pageId;
    public String pageName;
    @SerializedName(value = "exposure")
    public ExposureEvent exposureEvent;
    @SerializedName(value = "departure")
    public ExposureEvent departureEvent;

    @SerializedName("tracks")
    public List<TrackEvent> trackEvens;
    @SerializedName("scrolls")
    public List<Scroll> scrolls;
    /**
     * Used as a set of logic-page prefixes; every value is the placeholder "0".
     */
    public ConcurrentHashMap<String, Object> logicPagesSet;

    /**
     * scrollPaths is package-private and is read directly by ConfigDataModel in the same package.
     */
    public static class Scroll extends TrackEvent {
        @SerializedName("scrollPaths")
        List<Integer> scrollPaths;
    }

    public static class DialogView extends BaseModel {
        /**
         * The JSON "pageId" and "pageName" keys fill path and name here.
         */
        @SerializedName("pageId")
        public String path;
        @SerializedName("pageName")
        public String name;
        public String desc;
        @SerializedName("exposure")
        public DialogExposure dialogExposure;
        @SerializedName("tracks")
        public List<TrackEvent> trackEvens;
    }

    public static class DialogExposure extends BaseModel {
        public int dataId;
        public int metaId;
        public String name;
        @Expose
        @SerializedName("attrs")
        List<Attr> exposureAttrs;
    }

    public static class ExposureEvent extends BaseModel {
        /**
         * Holds PAGE_SHOW or PAGE_QUIT; an absent value parses as 0, which is PAGE_SHOW.
         */
        @Expose
        public int eventType;
        public static final int PAGE_SHOW = 0; // 页面显示
        public static final int PAGE_QUIT = 1; // 页面离开

        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        @SerializedName(value = "metaId")
        public int metaId;

        @Expose
        @SerializedName(value = "dataId", alternate = {"id"})
        public int dataId;
        @Expose
        @SerializedName("attrs")
        public List<Attr> attrs;
        @SerializedName("gres")
        public List<GRes> greses;
        /**
         * Transient, so Gson neither reads nor writes it; it stays false until setNeedWaiting is
         * called.
         */
        private transient boolean needWaiting = false;

        public boolean isNeedWaiting() {
            return needWaiting;
        }

        public void setNeedWaiting(boolean needWaiting) {
            this.needWaiting = needWaiting;
        }

        /**
         * Because eventType defaults to 0, an event with no eventType counts as a page show.
         */
        public boolean isShowPage() {
            return eventType == PAGE_SHOW;
        }

        @Override
        public String toString() {
            return " name: " + name + "\n desc: " + desc + "\n eventType：" + eventType + "\ndataId" + dataId + "\nattrs: " + attrs;
        }
    }

    public static class Exposure extends ExposureEvent {
        private transient boolean hasPrePage;

        public boolean isHasPrePage() {
            return hasPrePage;
        }

        public void setHasPrePage(boolean hasPrePage) {
            this.hasPrePage = hasPrePage;
        }
    }

    public static class Departure extends ExposureEvent {
    }

    public static class TrackEvent extends BaseModel {
        public transient boolean isMultiTrack;
        @Expose
        public String name;
        @Expose
        public String desc;

        @Expose
        @SerializedName(value = "metaId")
        public int metaId;

        @Expose
        @SerializedName(value = "dataId", alternate = {"trackId"})
        public int dataId;
        @Expose
        public int type;

        @Expose
        @SerializedName("attrs")
        public List<Attr> attrs;

        @Expose
        public String viewId;

        @SerializedName("gres")
        public List<GRes> greses;

        @Override
        public String toString() {
            return " viewId: " + viewId + "\n type: " + type + "\nname: " + name + "\ndesc: " + desc + "\ndataId" + dataId + "\natrrs: " + attrs;
        }
    }

    public static class Attr extends BaseModel {
        public String name;
        public String type;
        @SerializedName("expression")
        public String express;

        @Override
        public String toString() {
            return " name: " + name + "\ntype: " + type + "\nexpress: " + express;
        }
    }

    public static class GRes extends BaseModel {
        public String name;
        @SerializedName(value = "attrs")
        public List<Attr> attrs;
        public Map<String, String> props;

        @Override
        public String toString() {
            return " name: " + name + "\nattrs: " + attrs + "\n";
        }

        /**
         * Static, so this list is shared by all GRes objects rather than held per instance.
         */
        public static List<GRes> greses;
    }


    /**
     * Calls only add prefixes and never clear the set. For viewId "Main#btn-1" the prefix is
     * "Main#", for "Main-btn" it is "Main", and a viewId with neither separator is stored whole. A
     * null viewId throws inside the try, so that track is skipped with a printed stack trace and
     * the loop goes on.
     */
    public void findLogicPages() {
        if (logicPagesSet == null) {
            logicPagesSet = new ConcurrentHashMap<>();
        }
        if (trackEvens == null) {
            return;
        }
        for (TrackEvent tracksModel : trackEvens) {
            try {
                String logicPage;
                if (tracksModel.viewId.contains("#")) {
                    logicPage = tracksModel.viewId.split("#")[0] + "#";
                } else {
                    logicPage = tracksModel.viewId.split("-")[0];
                }
                logicPagesSet.put(logicPage, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return " pageId: " + pageId + "\npageName: " + pageName + "\n";
    }
}
