/*
 * Models one analytics event (a page exposure or departure, a view click, a scroll exposure, or a
 * dialog trace or dialog view) and fills the properties it reports from a downloaded
 * configuration. Values are read from page bundles, the attached view or dialog data and a
 * SpecialProperty holder through reflection. A static factory builds the event, then one of the
 * find/parse methods matches it against ConfigDataModel by pageId, viewId, scrollViewId or dialog
 * path and copies the matching config into the @Expose fields. Page exposures and departures also
 * update static state shared by every event: the cached current page, a stack of shown pages,
 * per-page show counts and previous-page names, source modules keyed by pageId, and show times
 * used for stay time. That static state lives in plain collections and fields with no locking.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.XmTraceManager;
import com.ximalaya.ting.android.xmtrace.net.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Event {
    /**
     * Prefix for attribute expressions read from the view's own data object; parseTraceProperties
     * strips it and the dot after it.
     */
    public static final String DATA_TYPE_NORMAL = "datas";

    /**
     * Prefix for expressions read from the page Bundle, or from dialogData on dialog events.
     */
    public static final String DATA_TYPE_PAGE = "pageData";
    /**
     * Prefix for expressions that name a field of specialProperty, resolved by parseSpecialValue.
     */
    public static final String DATA_TYPE_SPECIAL = "special";
    /**
     * Marks a pageData path that is walked on pageAppendData instead of on the page Bundle.
     */
    public static final String DATA_PRE_PAGE = "append#data";
    /**
     * final 类型的属性
     */
    public static final String VALUE_TYPE_FINAL_ATTR_VALUE = "2";
    /**
     * 来源模块
     */
    public static final String VALUE_TYPE_SOURCE_MODULE = "3";
    /**
     * 页面曝光事件类型
     */
    public static final int EVENT_TYPE_EXPOSURE_EVENT = 1;
    /**
     * 触发事件类型
     */
    public static final int EVENT_TYPE_TRACE_EVENT = 0;
    /**
     * scroll曝光事件
     */
    public static final int EVENT_TYPE_SCROLL_EVENT = 2;
    /**
     * 弹窗事件
     */
    public static final int EVENT_TYPE_DIALOG_TRACE_EVENT = 3;
    /**
     * Dialog view event type, handled by findAndParseDialogViewEvent; like the dialog trace type,
     * it makes pageData expressions read dialogData.
     */
    public static final int EVENT_TYPE_DIALOG_VIEW_EVENT = 4;
    /**
     * Set by createPageEvent; its eventType of 0 (exposure) or any other value (departure) chooses
     * the branches in findPageConfig and parsePageTraceData.
     */
    @Expose
    public ConfigModel.ExposureEvent exposureEvent;
    @Expose
    public ConfigModel.DialogExposure dialogExposure;
    @Expose
    public ConfigModel.TrackEvent trackEvent;
    /**
     * Either built by parseGSrc for this event or pointed at the shared ConfigModel.GRes.greses
     * list when the config has none.
     */
    @Expose
    public List<ConfigModel.GRes> greses;
    public transient Map<String, String> logTag;
    /**
     * 当前显示的页面事件
     */
    private static CachePageEvent currPageEvent;
    /**
     * Shown pages, with the top at the end of the list; a page exposure appends an entry and a
     * departure removes the entry for that page that is nearest the top.
     */
    public static List<PageShowStack> pageShowStacks = new ArrayList<>();
    /**
     * key: pageId  value: 来源模块
     */
    private static Map<String, SrcModule> sSrcModuleMap = new HashMap<>();
    /**
     * Pending source module set by setSrcModuleStr or saveSrcModule. checkSrcModule or
     * getSrcModuleStr consume it, and findViewTraceConfigAndPackData clears it.
     */
    private static SrcModule srcModule = null;
    /**
     * key: pageObjStringValue  value: 页面显示时的 cpu 时间
     */
    private static Map<String, Long> sPageStayTimeMap = new HashMap<>();
    /**
     * Keyed by pageObjStringValue; holds each page instance's previous page and show count.
     * Entries are created on first exposure and removed only through removePageShowInfo.
     */
    private static Map<String, PageShowInfo> pageShowInfoMap = new HashMap<>();
    /**
     * Last previous-page name settled by checkPrePageLeftEvent; getPrePageStr returns it as its
     * fallback.
     */
    private static String prePageStr = null;
    /**
     * One-shot previous page supplied from outside; the first exposure that has no closer source
     * of a previous page uses it and sets it back to null.
     */
    private static String externalPrePageStr = null;
    /**
     * Reported as the current page when no page event is cached and the event has no pageName;
     * cleared when a page exposure becomes current.
     */
    private static transient String externalCurrPage;
    private int cid;

    /**
     * Stays -1 only for events from the no-argument constructor; otherwise it holds one of the
     * EVENT_TYPE constants, which initPageData and parseTraceProperties branch on.
     */
    private transient int eventType = -1;
    @Expose
    private String serviceId;
    @Expose
    private int dataId = 0;
    // 如果外界传递了自定义属性进来，这个属性就放入properties
    @Expose
    private HashMap<String, String> properties;
    @Expose
    private long clientTime;
    private long seq;
    /**
     * Copied from the matched config and included in parameter-error reports.
     */
    private transient int metaId;
    private transient String viewId;
    private transient String scrollViewId;
    private transient String pageId;
    private transient List<ConfigModel.Attr> attrs = null;
    private transient Object pageAppendData;        //页面需要的数据
    private transient Bundle pageDataObj;        //页面需要的数据
    private transient Object data;      //view需要数据
    /**
     * Identifies one page instance; it is the key into sPageStayTimeMap and pageShowInfoMap and
     * the value matched in pageShowStacks.
     */
    private transient String pageObjStringValue = null;
    private transient String appendPageId;
    /**
     * Stays null until createErrorInfo is called; while it is null, setError does nothing and
     * attribute failures are not recorded here.
     */
    private transient ErrorInfo error;

    @Expose
    private String pageName;
    private transient String pageTitle;
    /**
     * Never null after the main constructor. Its fields are read by name in "special."
     * expressions, so renaming one of them breaks configs that refer to it.
     */
    private transient SpecialProperty specialProperty;
    /**
     * Held weakly, so the event does not keep the provider alive; getDataProvider returns null
     * once it has been collected.
     */
    private transient WeakReference<AutoTraceHelper.IDataProvider> dataProviderWeakReference;
    private transient String currPage;
    private transient String prePage;
    private transient Object dialogData;
    private transient String dialogId;
    /**
     * Set when a departure finds no positive stay time.
     */
    private transient boolean invalid = false;
    /**
     * Taken from elapsedRealtime, which wall-clock changes do not move, so stay times stay
     * consistent when the user changes the clock.
     */
    private transient long cpuTime;

    /**
     * Leaves specialProperty, properties and attrs null. It is used by createEmptyEvent and for
     * the placeholder current-page event in parsePageTraceData.
     */
    private Event() {
    }

    private Event(long clientTime,
                     String pageObjStringValue, Bundle pageDataObj,
                  String pageName, String pageId, String pageTitle, String appendPageId,
                  String viewId, String scrollViewId,
                  Object data, SpecialProperty special, int eventType, long seq) {
        this.pageObjStringValue = pageObjStringValue;
        this.pageDataObj = pageDataObj;
        this.pageName = pageName;
        this.pageId = pageId;
        this.pageTitle = pageTitle;
        this.appendPageId = appendPageId;
        this.viewId = viewId;
        this.scrollViewId = scrollViewId;
        this.data = data;
        this.eventType = eventType;
        properties = new HashMap<>();
        this.clientTime = clientTime;
        // A clientTime of zero or less means the caller gave none, so the current TraceClock time
        // is used.
        if (clientTime <= 0) {
            this.clientTime = com.ximalaya.ting.android.clock.TraceClock.currentTimeMillis();
        }
        cpuTime = SystemClock.elapsedRealtime();
        attrs = null;
        this.seq = seq;
        // specialProperty must be set before exploreType is read on the next lines and before any
        // check... method writes into it.
        if (special == null) {
            specialProperty = new SpecialProperty();
        } else {
            specialProperty = special;
        }
        String exploreType = specialProperty.exploreType;
        // Only scroll events report exploreType, and only when it is non-null.
        if (exploreType != null && eventType == EVENT_TYPE_SCROLL_EVENT) {
            properties.put("exploreType", exploreType);
        }
        // Runs last because it branches on eventType and keeps a pageDataObj passed in, falling
        // back to the current page's data only when that is null.
        initPageData();
    }

    /**
     * The dialog payload goes to dialogData, not data, because pageData expressions on dialog
     * events read dialogData.
     */
    public static Event createDialogExposureEvent(Object data, String dialogId, int eventType, long seq) {
        Event event = new Event(0, null, null, null, null,
                null, null, null, null, null,
                null, eventType, seq);
        event.dialogData = data;
        event.dialogId = dialogId;
        return event;
    }

    /**
     * dialogPath is stored as dialogId and matched against DialogView.path when the config is
     * looked up.
     */
    public static Event createDialogTraceEvent(String dialogPath, String viewId, Object data, SpecialProperty special, int eventType, long seq) {
        Event event = new Event(0, null, null, null, null,
                null, null, viewId, null, data,
                special, eventType, seq);
        event.dialogId = dialogPath;
        return event;
    }

    /**
     * 页面事件
     *
     * @param pageObjStringValue 用于标注唯一的页面
     * @param eventType 事件的类型
     * @param seq 事件序列号
     * @param exposureEventType 0 为页面曝光，其它为页面离开
     */
    public static Event createPageEvent(String pageObjStringValue, Bundle pageDataObj, String pageId, String pageTitle, String appendPageId,
                                        SpecialProperty special, int eventType, long seq,int exposureEventType) {
        // pageName stays null until findPageConfig sets it. createExposureEvent must run before
        // any parse method, since those write into exposureEvent.
        Event event = new Event(0, pageObjStringValue, pageDataObj, null, pageId, pageTitle, appendPageId,
                null, null, null, special,
                eventType, seq);
        event.createExposureEvent(exposureEventType);

        return event;
    }

    /**
     * Exposure and Departure both fill the exposureEvent slot; the stored eventType (0 for
     * exposure) is what later code checks.
     */
    private void createExposureEvent(int exposureEventType) {
        if (exposureEventType == 0){
            exposureEvent = new ConfigModel.Exposure();
        }else {
            exposureEvent = new ConfigModel.Departure();
        }
        exposureEvent.eventType = exposureEventType;
    }

    /**
     * The only factory that takes a caller clientTime; zero or less falls back to the clock.
     */
    public static Event createViewEvent(long clientTime, String pageId, String viewId, String pageTitle, String appendPageId, Object data, SpecialProperty special, int eventType, long seq) {
        return new Event(clientTime, null, null, null, pageId,
                pageTitle, appendPageId, viewId, null, data,
                special, eventType, seq);
    }

    /**
     * findScrollEventConfig needs both scrollViewId and pageId to be non-empty, otherwise it
     * returns null.
     */
    public static Event createScrollEvent(String pageId, String viewId, String pageTitle, String appendPageId, String scrollViewId,
                                          Object data, SpecialProperty special, int eventType, long seq) {
        return new Event(0, null, null, null, pageId,
                pageTitle, appendPageId, viewId, scrollViewId,
                data, special, eventType, seq);
    }

    /**
     * Every field keeps its default value, including a null properties map.
     */
    public static Event createEmptyEvent() {
        return new Event();
    }

    /**
     * Removes the stored show time, so a second call for the same page returns 0. The gap is
     * rounded up to whole seconds: shown at 10000 ms and left at 12300 ms gives 2300 / 1000.0 =
     * 2.3, which ceil makes 3. A missing or non-positive stored time gives 0. currTime must be on
     * the same elapsedRealtime base as the stored value.
     */
    public long computePageStayTime(String objectValue, long currTime) {
        Long time = sPageStayTimeMap.remove(objectValue);
        if (time != null && time > 0) {
            return (long) Math.ceil((currTime - time) / 1000.0);
        }
        return 0;
    }

    /**
     * Pairs a page instance string, kept in the pageId field, with a start time.
     */
    public static class PageStayTime {
        public long startTime;
        public String pageId;

        public PageStayTime(String pageObjStringValue, long time) {
            pageId = pageObjStringValue;
            startTime = time;
        }
    }

    /**
     * Per page instance state kept in pageShowInfoMap: the previous page's name and how many
     * exposures have been counted.
     */
    public static class PageShowInfo {
        private String prePage;
        private int showNum;

        public PageShowInfo(String prePage, int showNum) {
            this.prePage = prePage;
            this.showNum = showNum;
        }

        public void addShowNum() {
            ++showNum;
        }

        /**
         * Decrements the count but never below zero.
         */
        public void letUp() {
            if (showNum > 0) {
                showNum--;
            }
        }

        public int getShowNum() {
            return showNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public void setPrePage(String prePage) {
            this.prePage = prePage;
        }

        public String getPrePage() {
            return prePage;
        }
    }

    /**
     * moduleName is the attribute name, or "srcModule" when set through setSrcModuleStr;
     * moduleValue is what is reported.
     */
    public static class SrcModule {
        public String moduleName;
        /**
         * 模块名称
         */
        public String moduleValue;

        public SrcModule(String modelName, String modelValue) {
            this.moduleName = modelName;
            this.moduleValue = modelValue;
        }

    }

    /**
     * One entry of pageShowStacks. When parsePageTraceData pushes an entry, pageClassName receives
     * the event's pageId, and it is read back as pageId when the stack top is promoted to the
     * current page.
     */
    public static class PageShowStack {
        /**
         * Source-retention marker for the two state values; only PAGE_SHOWING is assigned in this
         * class.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface PageState {
            int PAGE_SHOWING = 4112;
            int PAGE_HIDDEN = 4113;
        }

        private int pageState;
        private String pageObjStringValue;
        private long showTime;
        private String pageName;
        private String pageClassName;

        public PageShowStack(String pageObjStringValue, String pageName, String pageClassName, int pageShowingState, long showTime) {
            this.pageObjStringValue = pageObjStringValue;
            this.pageName = pageName;
            this.pageClassName = pageClassName;
            pageState = pageShowingState;
            this.showTime = showTime;
        }

        public String getPageObjStringValue() {
            return pageObjStringValue;
        }

        public String getPageClassName() {
            return pageClassName;
        }

        public int getPageState() {
            return pageState;
        }

        public long getShowTime() {
            return showTime;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setPageClassName(String pageClassName) {
            this.pageClassName = pageClassName;
        }

        public void setPageObjStringValue(String pageObjStringValue) {
            this.pageObjStringValue = pageObjStringValue;
        }

        public void setPageState(int pageState) {
            this.pageState = pageState;
        }

        public void setShowTime(long showTime) {
            this.showTime = showTime;
        }
    }

    /**
     * Wraps the event treated as the current page; leftTime holds the clientTime or show time it
     * was cached with.
     */
    public static class CachePageEvent {
        private long leftTime;
        public Event pageEvent;

        public CachePageEvent(long leftTime, Event pageEvent) {
            this.leftTime = leftTime;
            this.pageEvent = pageEvent;
        }

        public Event getPageEvent() {
            return pageEvent;
        }
    }

    /**
     * Only trace and scroll events inherit the current page. currPage becomes the cached page
     * event's pageName, and the page data keeps the event's own values first.
     */
    private void initPageData() {
        if (eventType == EVENT_TYPE_TRACE_EVENT || eventType == EVENT_TYPE_SCROLL_EVENT) {
            currPage = getCurrPageStr();
            pageDataObj = getCurrPageDataObj();
            pageAppendData = getCurrPageAppendDataObj();
        }
    }

    /**
     * Not incremented when an ErrorInfo exists, so a first showing then reports "0" instead of
     * "1".
     */
    private void updatePageShowNum() {
        PageShowInfo info = pageShowInfoMap.get(pageObjStringValue);
        if (info != null && error == null) {
            info.addShowNum();
        }
    }

    /**
     * Writes the counter as a decimal string, for example 2 becomes "2". Without an entry,
     * pageShowNum keeps its previous value.
     */
    private void checkPageShowNum() {
        PageShowInfo info = pageShowInfoMap.get(pageObjStringValue);
        if (info != null) {
            specialProperty.pageShowNum = info == null ? null : "" + info.getShowNum();
        }
    }

    private void letupPageShowNum() {
        PageShowInfo info = pageShowInfoMap.get(pageObjStringValue);
        if (info != null) {
            info.letUp();
        }
    }

    /**
     * Order of choice: the event's own currPage, then the cached page event's name, then the
     * event's pageName, then externalCurrPage. If all of them are null, specialProperty.currPage
     * is left as it is.
     */
    private void checkCurrPageEvent() {
        if (currPage == null) {
            if (currPageEvent != null) {
                specialProperty.currPage = currPageEvent.pageEvent.pageName;
            } else {
                String pageName = this.pageName != null ? this.pageName : externalCurrPage;
                if (pageName == null) {
                    return;
                } else {
                    specialProperty.currPage = pageName;
                }
            }
        }else {
            specialProperty.currPage = currPage;
        }
    }

    /**
     * Called before the new page is pushed, so showStack is the page shown before this one. Order
     * of choice for prePage: the event's prePage, the name already stored for this page instance,
     * the one-shot external value, then the stack top's name. The first sighting of a page creates
     * its info entry with a count of 0.
     */
    private void checkPrePageLeftEvent(PageShowStack showStack) {
        if (currPage != null) {
            specialProperty.currPage = currPage;
        } else {
            specialProperty.currPage = pageName;
        }
        PageShowInfo info = pageShowInfoMap.get(pageObjStringValue);
        if (info == null) {
            info = new PageShowInfo(null, 0);
            pageShowInfoMap.put(pageObjStringValue, info);
        }
        if (prePage != null) {
            specialProperty.prePage = prePage;
            prePageStr = prePage;
        } else if (info.getPrePage() != null) {
            specialProperty.prePage = info.getPrePage();
        } else if (!TextUtils.isEmpty(externalPrePageStr)) {
            prePageStr = specialProperty.prePage = externalPrePageStr;
            externalPrePageStr = null;
        } else if (showStack != null) {
            specialProperty.prePage = showStack.getPageName();
            info.setPrePage(specialProperty.prePage);
        }
        // Copies whatever prePage now holds. When no source matched, that is the value left in
        // specialProperty.prePage from before.
        prePageStr = specialProperty.prePage;
    }

    public static boolean prePageIsNull() {
        return false;
    }

    /**
     * When a pending module is used instead, it is stored under this pageId and cleared, so it
     * applies to one page only. A stored module with an empty value falls through to the pending
     * one.
     */
    private void checkSrcModule() {
        // 来源模块按 pageId 保存，页面已有来源模块时优先使用
        SrcModule module = sSrcModuleMap.get(pageId);
        if (module != null && !TextUtils.isEmpty(module.moduleValue) ){
            specialProperty.srcModule = module.moduleValue;
        }else if (srcModule != null){
            specialProperty.srcModule = srcModule.moduleValue;
            sSrcModuleMap.put(pageId, srcModule);
            srcModule = null;
        }
    }

    /**
     * Null clears the pending module; any other value becomes a module whose name is the fixed
     * "srcModule".
     */
    public static void setSrcModuleStr(String str) {
        if (str == null) {
            srcModule = null;
        } else {
            srcModule = new SrcModule("srcModule", str);
        }
    }

    public static void setExternalPrePageStr(String str) {
        externalPrePageStr = str;
    }

    /**
     * Read and clear: a second call without a new set returns null.
     */
    public static String getSrcModuleStr() {
        if (srcModule != null) {
            String str = srcModule.moduleValue;
            srcModule = null;
            return str;
        }
        return null;
    }

    public static CachePageEvent getPrePageLeftEvent() {
        return null;
    }

    /**
     * Returns the last list element as the top, or null when the stack is empty.
     */
    public static PageShowStack getTopPage() {
        if (pageShowStacks != null && pageShowStacks.size() > 0) {
            return pageShowStacks.get(pageShowStacks.size() - 1);
        }
        return null;
    }

    /**
     * 从栈顶取出页面，设置其上一个页面的名称
     *
     * @param preFragmentPageName 上一个页面的名称
     */
    public static void setPrePageNameWhenFromBack(String preFragmentPageName) {
        // Pops the top entry. If the page has an info entry, its stored previous page is replaced
        // and the entry stays popped. Otherwise the entry's pageName is set to the given name and
        // it is pushed back, so the stack size is unchanged only in that branch.
        PageShowStack stack = Event.popPageShowStack();
        if (stack != null) {
            PageShowInfo info = pageShowInfoMap.get(stack.getPageObjStringValue());
            if (info != null) {
                info.setPrePage(preFragmentPageName);
            } else {
                stack.setPageName(preFragmentPageName);
                Event.putPageShow(stack);
            }
        }
    }

    /**
     * Removes and returns the entry nearest the top with a matching value. Throws if stringValue
     * is null and the stack is not empty.
     */
    public static PageShowStack popByPageObjString(String stringValue) {
        if (pageShowStacks != null && pageShowStacks.size() > 0) {
            for (int i = pageShowStacks.size() - 1; i >= 0; i--) {
                PageShowStack stack = pageShowStacks.get(i);
                if (stringValue.equals(stack.getPageObjStringValue())) {
                    return pageShowStacks.remove(i);
                }
            }
        }
        return null;
    }

    public static PageShowStack popPageShowStack() {
        if (pageShowStacks != null && pageShowStacks.size() > 0) {
            return pageShowStacks.remove(pageShowStacks.size() - 1);
        }
        return null;
    }

    /**
     * Appends, which makes the new entry the top.
     */
    public static void putPageShow(PageShowStack stack) {
        if (pageShowStacks != null) {
            pageShowStacks.add(stack);
        }
    }

    public static void setExternalCurrPage(String pageName) {
        externalCurrPage = pageName;
    }

    /**
     * After removal, the next exposure of that pageId can take a new pending module.
     */
    public static void removeSrcModule(String pageId){
        sSrcModuleMap.remove(pageId);
    }
    /**
     * After removal, the next exposure of this page instance starts again from a count of 0 with
     * no stored previous page.
     */
    public static void removePageShowInfo(String pageStr){
        pageShowInfoMap.remove(pageStr);
    }

    /**
     * @return 返回当前页面的 pageName
     */
    public static String getCurrPageStr() {
        // Null until the first page exposure has been parsed.
        if (currPageEvent != null) {
            return currPageEvent.pageEvent.pageName;
        }
        return null;
    }

    /**
     * If the cached page id contains ":", an empty title returns the current page's name, and
     * otherwise prePageStr is returned. Without ":", a different pageId returns the current page's
     * name and the same pageId returns prePageStr. Example: the current page id is "A"; asking for
     * "B" gives the current page's name, and asking for "A" gives prePageStr. With no cached page,
     * prePageStr is returned.
     */
    public static String getPrePageStr(String pageId, String pageTitle) {
        if (currPageEvent != null && currPageEvent.pageEvent != null) {
            String currPageId = currPageEvent.pageEvent.pageId;
            if (currPageId != null) {
                if (currPageId.contains(":")) {
                    if (TextUtils.isEmpty(pageTitle)) {
                        return currPageEvent.pageEvent.pageName;
                    }
                    if (currPageEvent.pageEvent.pageId.equals(pageId + pageTitle)) {
                        return prePageStr;
                    }
                } else if (!currPageEvent.pageEvent.pageId.equals(pageId)) {
                    return currPageEvent.pageEvent.pageName;
                }
            }
        }
        return prePageStr;
    }

    /**
     * The event's own append data wins; otherwise the cached current page's data is used.
     */
    private Object getCurrPageAppendDataObj() {
        if (pageAppendData != null) {
            return pageAppendData;
        }
        if (currPageEvent != null) {
            return currPageEvent.pageEvent.pageAppendData;
        }
        return null;
    }

    /**
     * Same order as the append data: the event's own Bundle first, then the current page's.
     */
    private Bundle getCurrPageDataObj() {
        if (pageDataObj != null) {
            return pageDataObj;
        }
        if (currPageEvent != null) {
            return currPageEvent.pageEvent.pageDataObj;
        }
        return null;
    }

    /**
     * Uses the departure's own cpuTime and removes the stored show time, so the result is reported
     * as whole seconds in pageStayTime.
     */
    private long checkPageStayTime(){
        long time = computePageStayTime(pageObjStringValue, cpuTime);
        specialProperty.pageStayTime = String.valueOf(time);
        LogUtil.logDebug("Event", "页面停留时间： " + pageObjStringValue + "  " + time);
        return time;
    }

    /**
     * A null value records error code 0 and returns null; a conversion failure records code 1 and
     * returns "errorValue". Elsewhere code 2 marks a missing field or key and code 3 any other
     * reflective failure.
     */
    private String checkValueType(Object obj, String key, ErrorInfo error) {
        if (obj != null){
            try {
                return String.valueOf(obj);
            } catch (Exception e) {
                setError(key, 1);
            }
            return "errorValue";
        }else {
            setError(key, 0);
            return null;
        }
    }

    /**
     * @return client time
     */
    public long getClientTime() {
        return clientTime;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public String getViewId() {
        return viewId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Returns null when no provider was set or it has been collected.
     */
    public AutoTraceHelper.IDataProvider getDataProvider() {
        WeakReference reference = dataProviderWeakReference;
        if (reference != null) {
            return (AutoTraceHelper.IDataProvider) reference.get();
        }
        return null;
    }

    public long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "eventType: " + eventType + " viewId: " + viewId +
                " pageId: " + pageId + " pageTitle: " + pageTitle +
                " pageName: " + pageName + " seq: " + seq;
    }

    public Object getData() {
        return data;
    }

    /**
     * Does nothing until createErrorInfo has been called.
     */
    private void setError(String key, int value){
        if (error != null){
            error.putError(key, value);
        }
    }

    public void createErrorInfo() {
        if (error == null) {
            error = new ErrorInfo();
        }
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getPageObjStringValue() {
        return pageObjStringValue;
    }

    /**
     * Clears the pending source module first so one saved earlier cannot attach to a later page. A
     * source-module attribute in the matched config can set a new one through saveSrcModule.
     */
    public void findViewTraceConfigAndPackData(ConfigDataModel dataModel) {
        clearSrcModule();
        ConfigModel.TrackEvent event = findViewTraceConfig(dataModel);
        if (event != null) {
            parseViewTraceData(event);
        }
    }

    private void clearSrcModule(){
        srcModule = null;
    }
    /**
     * Copies only a few fields into a new TrackEvent, so the serialized trackEvent carries no
     * attrs or greses. Properties are then filled on top of what the map already holds, such as
     * exploreType for scroll events.
     */
    public void parseViewTraceData(ConfigModel.TrackEvent event) {
        attrs = event.attrs;
        trackEvent = new ConfigModel.TrackEvent();
        this.metaId = event.metaId;
        partCloneTraceEvent(event, trackEvent);

        checkCurrPageEvent();

        if (attrs != null && attrs.size() > 0) {
            this.properties = (HashMap<String, String>) parseTraceProperties(attrs);
        }

        List<ConfigModel.GRes> greses = event.greses;
        if (greses != null) {
            //设置源数据
            parseGSrc(true, greses);
        } else {
            // Without its own greses, the event reports the shared list last published by
            // parseGSrc, as the same list object.
            List<ConfigModel.GRes> globalGres = ConfigModel.GRes.greses;
            if (globalGres != null) {
                this.greses = globalGres;
            }
        }
    }

    /**
     * Copies the six descriptive fields, leaving attrs and greses out of the serialized copy.
     */
    private void partCloneTraceEvent(ConfigModel.TrackEvent event, ConfigModel.TrackEvent trackEvent) {
        trackEvent.desc = event.desc;
        trackEvent.name = event.name;
        trackEvent.type = event.type;
        trackEvent.viewId = event.viewId;
        trackEvent.dataId = event.dataId;
        trackEvent.metaId = event.metaId;
    }

    private void partCloneExposureEvent(ConfigModel.ExposureEvent event, ConfigModel.ExposureEvent exposureEvent) {
        exposureEvent.name = event.name;
        exposureEvent.eventType = event.eventType;
        exposureEvent.desc = event.desc;
    }


    /**
     * viewId must be non-null. Example: viewId "Frag-btn-3" with pageTitle "T" gives hook "Frag",
     * logicHookPage "FragT" and fragmentViewId "FragT-btn-3". Models whose logicPagesSet has
     * "Frag" are plain candidates; otherwise models with "FragT" are logic candidates. Logic
     * candidates are tried first with fragmentViewId, and plain ones only if none matched. The
     * break ends only the inner loop, so when several models match, the last one's event and page
     * are kept.
     */
    public ConfigModel.TrackEvent findViewTraceConfig(ConfigDataModel dataModel) {
        if (dataModel == null) {
            return null;
        }
        if (dataModel.configModels == null) {
            return null;
        }
        // viewId 中 "-" 之前的部分
        String hook = viewId.split("-")[0];

        String logicHookPage = hook + pageTitle;
        List<ConfigModel> configs = new ArrayList<>();
        List<ConfigModel> logicConfigs = new ArrayList<>();
        for (ConfigModel model : dataModel.configModels) {
            if (model.logicPagesSet != null) {
                if (model.logicPagesSet.get(hook) != null) {
                    configs.add(model);
                }else if (model.logicPagesSet.get(logicHookPage) != null){
                    logicConfigs.add(model);
                }
            }
        }

        String fragmentViewId = null;

        if  (!TextUtils.isEmpty(pageTitle)){
            // substring keeps the "-" and everything after it, so the title is inserted between
            // the hook and the rest.
            fragmentViewId = hook + pageTitle +  viewId.substring(hook.length());
        }

        ConfigModel.TrackEvent myEvent = null;
        if (logicConfigs.size() > 0 && !TextUtils.isEmpty(fragmentViewId)) {
            for (ConfigModel model: logicConfigs){
                for (ConfigModel.TrackEvent event: model.trackEvens){
                    if (fragmentViewId.equals(event.viewId)){
                        myEvent = event;
                        this.pageName = model.pageName;
                        this.pageId = model.pageId;
                        // The logic match also replaces viewId with the fragment form.
                        this.viewId = event.viewId;
                        break;
                    }
                }
            }
        }
        if (myEvent == null && configs.size() > 0) {
            for (ConfigModel model : configs) {
                for (ConfigModel.TrackEvent event : model.trackEvens) {
                    if (viewId.equals(event.viewId)) {
                        myEvent = event;
                        this.pageName = model.pageName;
                        this.pageId = model.pageId;
                        break;
                    }
                }
            }
        }
        LogUtil.logDebug("FindConfig", "寻找配置项：\n" + (myEvent == null ? "没有找到相关的配置项 viewid: " + viewId : myEvent.toString()));
        return myEvent;
    }

    /**
     * Fills the event only when a page config of the right kind was found.
     */
    public void findPageEventConfigAndParseValue(ConfigDataModel dataModel) {
        ConfigModel.ExposureEvent config = findPageConfig(dataModel);
        if (config != null) {
            parsePageTraceData(config);
        }
    }

    /**
     * Second pass for a page event whose data provider returned nothing earlier. Unlike
     * parsePageTraceData, it does no page-stack, show-count or stay-time work, and it clears the
     * waiting flag whenever attrs exist, even if the provider still returns null.
     */
    public void parseWaitingPageEvent(ConfigModel.ExposureEvent  exposureEvent){
        if (exposureEvent == null) {
            return;
        }
        attrs = exposureEvent.attrs;
        this.exposureEvent.name = exposureEvent.name;
        this.exposureEvent.dataId = exposureEvent.dataId;
        this.exposureEvent.desc = exposureEvent.desc;
        this.exposureEvent.metaId = exposureEvent.metaId;
        this.metaId = exposureEvent.metaId;
        if (attrs != null && attrs.size() > 0) {
            if (specialProperty.currPage == null){
                specialProperty.currPage = pageName;
            }
            AutoTraceHelper.IDataProvider provider = getDataProvider();
            if (pageAppendData == null && provider != null){
                pageAppendData = provider.getData();
            }
            this.exposureEvent.setNeedWaiting(false);
            properties = (HashMap<String, String>) parsePageProperties(attrs);
        }
        //处理源数据
        List<ConfigModel.GRes> greses = exposureEvent.greses;
        if (greses != null) {
            parseGSrc(false, greses);
        } else {
            List<ConfigModel.GRes> allGres = ConfigModel.GRes.greses;
            if (allGres != null) {
                this.greses = allGres;
            }
        }
    }

    /**
     * The exposure branch caches this event as the current page, attaches the source module,
     * records the show time, settles the previous page from the stack top, counts the showing,
     * pushes the page and then sets currPage. The departure branch computes stay time and pops the
     * page.
     */
    public void parsePageTraceData(ConfigModel.ExposureEvent exposureEvent) {
        if (exposureEvent == null) {
            return;
        }
        attrs = exposureEvent.attrs;
        this.exposureEvent.name = exposureEvent.name;
        this.exposureEvent.dataId = exposureEvent.dataId;
        this.exposureEvent.desc = exposureEvent.desc;
        this.exposureEvent.metaId = exposureEvent.metaId;
        this.metaId = exposureEvent.metaId;

        if (this.exposureEvent.eventType == 0) {
            // Cached first so that checkCurrPageEvent below and later trace events see this page
            // as current.
            currPageEvent = new CachePageEvent(clientTime, this);
            externalCurrPage = null;
            checkSrcModule();
            savePageShowEventForStayTime();

            checkPrePageLeftEvent(getTopPage());
            // Count before reporting: on a first showing the new info entry goes from 0 to 1 and
            // "1" is reported.
            updatePageShowNum();
            checkPageShowNum();
            // pageId is stored in the pageClassName slot.
            putPageShow(new PageShowStack(pageObjStringValue, pageName, pageId, PageShowStack.PageState.PAGE_SHOWING, clientTime));
            checkCurrPageEvent();

        } else {
            // A departure reports its own page as the current page.
            specialProperty.currPage = pageName;
            long stayTime = checkPageStayTime();
            // The returned entry is ignored: popByPageObjString removes the entry for this page
            // nearest the top of the stack.
            Event.popByPageObjString(pageObjStringValue);
            // Zero when no show time was stored or the stored one was already used; such a
            // departure is marked invalid and its properties and greses are not parsed. A gap of
            // just 1 ms still gives ceil(0.001) = 1.
            if (stayTime <= 0) {
                invalid = true;
                return;
            }
            // When the departing page was the current one, the new stack top becomes the current
            // page through a placeholder event. If the stack is empty, currPageEvent keeps
            // pointing at the departed page.
            if (currPageEvent != null && pageObjStringValue.equals(currPageEvent.pageEvent.pageObjStringValue)){
                // 当前页面离开，栈顶页面成为当前页面
                PageShowStack pageShowStack = getTopPage();
                if (pageShowStack != null){
                    Event tmp = new Event();
                    tmp.pageObjStringValue = pageShowStack.pageObjStringValue;
                    tmp.pageName = pageShowStack.pageName;
                    tmp.pageId = pageShowStack.pageClassName;
                    currPageEvent = new CachePageEvent(pageShowStack.showTime, tmp);
                }
            }


        }
        // If a provider exists but returns null, the event is marked as waiting and returns before
        // properties and greses are set, leaving parseWaitingPageEvent to finish it. Without a
        // provider it continues with whatever page data it has.
        if (attrs != null && attrs.size() > 0) {
            if (specialProperty.currPage == null){
                specialProperty.currPage = pageName;
            }
            AutoTraceHelper.IDataProvider provider = getDataProvider();
            if (pageAppendData == null && provider != null) {
                pageAppendData = provider.getData();
                if (pageAppendData == null) {
                    this.exposureEvent.setNeedWaiting(true);
                    return;
                }
            }
            this.exposureEvent.setNeedWaiting(false);
            this.properties = (HashMap<String, String>) parsePageProperties(attrs);
        }

        List<ConfigModel.GRes> greses = exposureEvent.greses;
        if (greses != null) {
            parseGSrc(false, greses);
        } else {
            List<ConfigModel.GRes> allGres = ConfigModel.GRes.greses;
            if (allGres != null) {
                this.greses = allGres;
            }
        }
    }


    /**
     * Looks up pageScrollModels by pageId, then the scroll list by scrollViewId, and returns the
     * first entry whose viewId matches, as a TrackEvent. A match also sets pageName and pageId
     * from the scroll model.
     */
    public ConfigModel.TrackEvent findScrollEventConfig() {
        if (TextUtils.isEmpty(scrollViewId) || TextUtils.isEmpty(pageId)) {
            return null;
        }
        ConfigDataModel.PageScrollModel pageScrollModel = ConfigDataModel.pageScrollModels.get(pageId);
        if (pageScrollModel == null) {
            return null;
        }
        List<ConfigModel.Scroll> scrollList = pageScrollModel.scrIncludeTrace.get(scrollViewId);
        if (scrollList != null && scrollList.size() != 0) {
            ConfigModel.Scroll myScrollEvent = null;
            for (ConfigModel.Scroll tmp : scrollList) {
                if (tmp.viewId.equals(viewId)) {
                    myScrollEvent = tmp;
                    this.pageName = pageScrollModel.pageName;
                    this.pageId = pageScrollModel.pageId;
                    break;
                }
            }
            return myScrollEvent;
        } else {
            return null;
        }
    }

    /**
     * The lookup uses the static ConfigDataModel.pageScrollModels.
     */
    public void findAndParseScrollEvent(ConfigDataModel dataModel) {
        ConfigModel.TrackEvent event = findScrollEventConfig();
        if (event != null) {
            parseViewTraceData(event);
        }
    }


    /**
     * Without a title, the first model whose pageId matches exactly is used. With a title, a model
     * whose id is pageId plus title wins and replaces pageId; otherwise the first exact pageId
     * match is used. Example: pageId "P" with title "X" picks model "PX", and pageId becomes "PX";
     * with no "PX", model "P" is used and pageId stays "P". pageName is set even when the chosen
     * kind of event is missing.
     */
    public ConfigModel.ExposureEvent findPageConfig(ConfigDataModel dataModel) {

        if (dataModel == null) {
            return null;
        }
        List<ConfigModel> configModelList = dataModel.configModels;
        if (configModelList == null) {
            return null;
        }
        int size = configModelList.size();
        ConfigModel config = null;
        // 支持 pageId + pageTitle 的情况

        String pageFragmentId = null;
        if(!TextUtils.isEmpty(pageTitle)) {
            pageFragmentId = pageId + pageTitle;
        }

        ConfigModel backConfig = null;
        if (pageFragmentId == null) {
            for (int i = 0; i < size; i++) {
                if (dataModel.configModels.get(i).pageId.equals(pageId)) {
                    config = dataModel.configModels.get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                ConfigModel model = dataModel.configModels.get(i);
                if (model.pageId.equals(pageFragmentId)) {
                    config = model;
                    pageId = model.pageId;
                    break;
                }

                // Keeps only the first model whose id equals the bare pageId.
                if (backConfig == null) {
                    backConfig = model.pageId.equals(pageId) ? model : null;
                }
            }
        }

        if (config == null) {
            config = backConfig;
        }

        if (config == null) {
            return null;
        } else {

            ConfigModel.ExposureEvent exposureEvent = null;
            // Exposure events take the model's exposure config and departures take its departure
            // config.
            if (this.exposureEvent.eventType == 0) {
                exposureEvent = config.exposureEvent;
            } else {
                exposureEvent = config.departureEvent;
            }
            pageName = config.pageName;
            LogUtil.logDebug("FindConfig", "寻找页面：\n" + (exposureEvent == null ? "没有找到相关的配置项 pageId: " + pageId : exposureEvent.toString()));
            return exposureEvent;
        }
    }

    /**
     * Dialog trace events use the same property filling as view events.
     */
    public void findAndParseDialogTraceEvent(ConfigDataModel dataModel) {
        ConfigModel.TrackEvent config = findDialogTrace(dataModel);
        if (config != null) {
            parseViewTraceData(config);
        }
    }

    /**
     * dataModel must be non-null. The first dialog whose path matches and whose trackEvens is null
     * ends the search with null; when a dialog matches but none of its events match viewId, later
     * dialogs with the same path are still checked.
     */
    private ConfigModel.TrackEvent findDialogTrace(ConfigDataModel dataModel) {
        if (dataModel.dialogs == null || dataModel.dialogs.size() == 0) {
            return null;
        }
        for (ConfigModel.DialogView dialogView : dataModel.dialogs) {
            if (dialogView.path.equals(dialogId)) {
                if (dialogView.trackEvens == null) {
                    return null;
                }
                for (ConfigModel.TrackEvent tempEvent : dialogView.trackEvens) {
                    if (tempEvent.viewId.equals(viewId)) {
                        return tempEvent;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the first dialog whose path matches and that has an exposure config, copies dataId,
     * metaId and name into a new DialogExposure, and also sets this.metaId. Properties are parsed
     * with the trace rules only when exposure attrs exist.
     */
    public void findAndParseDialogViewEvent(ConfigDataModel dataModel) {
        if (dataModel.dialogs == null || dataModel.dialogs.size() == 0) {
            return;
        }
        for (ConfigModel.DialogView dialogView : dataModel.dialogs) {
            if (dialogView.path.equals(dialogId)) {
                if (dialogView.dialogExposure != null) {
                    ConfigModel.DialogExposure newEvent = new ConfigModel.DialogExposure();
                    newEvent.dataId = dialogView.dialogExposure.dataId;
                    newEvent.metaId = metaId = dialogView.dialogExposure.metaId;
                    newEvent.name = dialogView.dialogExposure.name;
                    dialogExposure = newEvent;
                    if (dialogView.dialogExposure.exposureAttrs != null && dialogView.dialogExposure.exposureAttrs.size() > 0) {
                        checkCurrPageEvent();
                        attrs = dialogView.dialogExposure.exposureAttrs;
                        this.properties = (HashMap<String, String>) parseTraceProperties(attrs);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Each entry with attrs becomes a new GRes holding its name and parsed props; entries without
     * attrs are dropped. The entries are appended to this.greses, created if null, and that list
     * is published as ConfigModel.GRes.greses for later events that have none of their own.
     */
    private void parseGSrc(boolean isTrace, List<ConfigModel.GRes> gResList) {
        if (gResList != null && !gResList.isEmpty()) {
            if (greses == null) {
                greses = new ArrayList<>();
            }
            for (ConfigModel.GRes res : gResList) {
                String name = res.name;
                if (res.attrs != null && res.attrs.size() > 0) {
                    // In trace mode, parseTraceProperties writes into this.properties when it
                    // exists, so the gres props can be that same map.
                    Map<String, String> props = isTrace ? parseTraceProperties(res.attrs) : parsePageProperties(res.attrs);
                    ConfigModel.GRes gRes = new ConfigModel.GRes();
                    gRes.name = name;
                    gRes.props = props;
                    greses.add(gRes);
                }
            }
            ConfigModel.GRes.greses = greses;
        }
    }

    /**
     * @param attrs 配置文件中的属性
     */
    private Map<String, String> parsePageProperties(List<ConfigModel.Attr> attrs) {

        // Each call returns a new map. Type "2" attributes copy their expression as a constant.
        // For other attributes, any prefix up to the first ":" is dropped, "special" expressions
        // read specialProperty, and the rest read page data. A failing attribute records an error
        // and the loop moves on.
        Map<String, String> properties = new HashMap<>();

        for (ConfigModel.Attr attr : attrs) {
            String attrType = attr.type;
            String attrName = attr.name;
            String attrExpress = attr.express;

            try {
                if (VALUE_TYPE_FINAL_ATTR_VALUE.equals(attrType)) {
                    getFinalAttValue(attr, properties);
                } else {
                    String preStr = null;
                    // Example: "x:pageData.id" becomes "pageData.id"; any text after a second ":"
                    // is dropped.
                    if (attrExpress.contains(":")){
                        String[] preAndAttr = attrExpress.split(":");
                        preStr = preAndAttr[0];
                        attrExpress = preAndAttr[1];
                    }
                    if (attrExpress.startsWith(DATA_TYPE_SPECIAL)) {
                        parseSpecialValue(attrExpress, attrName, properties, error);
                    } else {
                        if (pageDataObj == null && pageAppendData == null) {
                         // When both the page Bundle and the append data are null, the first
                         // data-backed attribute ends the loop, and later attributes, even
                         // constants, are not added.
                         return properties;
                        }
                        parsePageData(pageDataObj, attrExpress, attrName, properties, error);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing field records code 2; any other failure records code 3.
                int errorType = e instanceof NoSuchFieldException ? 2 : 3;
                setError(attrName, errorType);
            }

        }
        return properties;
    }

    private Map<String, String> parseTraceProperties(List<ConfigModel.Attr> attrs) {
        // Writes into the existing properties map when there is one, so values already in it, such
        // as exploreType, stay unless an attribute of the same name overwrites them.
        Map<String, String> properties = this.properties == null ? new HashMap<String, String>() : this.properties;
        Object dataC = data;
        if (dataC instanceof AutoTraceHelper.DataWrap) {
            // A DataWrap contributes its index as a decimal string, and its inner data is what
            // "datas." paths read.
            specialProperty.index = "" + ((AutoTraceHelper.DataWrap) data).getIndex();
            dataC = ((AutoTraceHelper.DataWrap) data).getData();
        }
        for (ConfigModel.Attr attr : attrs) {
            String attrType = attr.type;
            String attrName = attr.name;
            String attrExpress = attr.express;
            // Filled only when one of the catch blocks runs, so only failing attributes are
            // reported.
            Map<String, Object> errorInfos = new HashMap<>(3);
            try {
                if (VALUE_TYPE_FINAL_ATTR_VALUE.equals(attrType)) {
                    getFinalAttValue(attr, properties);
                } else if (VALUE_TYPE_SOURCE_MODULE.equals(attrType)) {
                    // Type "3" reports its expression as the value and also sets it as the pending
                    // source module.
                    saveSrcModule(attr, properties);
                } else {
                    String preStr = null;
                    if (attrExpress.contains(":")){
                        String[] preAndAttr = attrExpress.split(":");
                        preStr = preAndAttr[0];
                        attrExpress = preAndAttr[1];
                    }
                    if (attrExpress.startsWith(DATA_TYPE_SPECIAL)) {
                        parseSpecialValue(attrExpress, attrName, properties, error);
                    } else if (attrExpress.startsWith(DATA_TYPE_PAGE)) {

                        // Dialog events read pageData paths from dialogData; all other events read
                        // the page Bundle.
                        if (dialogData != null && (eventType == EVENT_TYPE_DIALOG_TRACE_EVENT || eventType == EVENT_TYPE_DIALOG_VIEW_EVENT)) {
                            parsePageData(dialogData, attrExpress, attrName, properties, error);
                        }else {
                            parsePageData(getPageDataObj(), attrExpress, attrName, properties, error);
                        }

                    } else {
                        // 去掉 "datas." 前缀
                        attrExpress = attrExpress.substring(DATA_TYPE_NORMAL.length() + 1, attrExpress.length());
                        // Example: "datas.album.title" becomes "album.title", which is walked as
                        // field album and then field title on the unwrapped data.
                        String[] exp = attrExpress.split("\\.");
                        Object obj = dataC;
                        for (int i = 0; i < exp.length; i++) {
                            obj = getPropertyValue(obj, exp[i], error);
                            // The walk stops at the last segment or at the first null, and stores
                            // the value reached (a null records error code 0).
                            if (i == exp.length - 1 || obj == null){
                                properties.put(attrName, checkValueType(obj, attrName, error));
                                break;
                            }
                        }
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                setError(attrName, 2);
                errorInfos.put("metaId", metaId);
                errorInfos.put("viewId", viewId);
                errorInfos.put("type", "" + attrExpress + ": " + "no such field ");
                errorInfos.put("dataObj", dataC == null ? "data is null" : dataC.getClass().getSimpleName());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                setError(attrName, 3);
                errorInfos.put("metaId", metaId);
                errorInfos.put("viewId", viewId);
                errorInfos.put("type", "" + attrExpress + ": " + e.getMessage());
                errorInfos.put("dataObj", dataC == null ? "data is null" : dataC.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                setError(attrName, 3);
                errorInfos.put("metaId", metaId);
                errorInfos.put("viewId", viewId);
                errorInfos.put("type", "" + attrExpress + ": " + e.getMessage());
                errorInfos.put("dataObj", dataC == null ? "data is null" : dataC.getClass().getSimpleName());
            }
            if (errorInfos.size() > 0){
                // Adds the attribute's expression as it appeared in the config, before any prefix
                // was stripped.
                errorInfos.put("oex", attr.express);
                XmTraceManager.getInstance().reportParamError(errorInfos);
            }
        }
        return properties;
    }

    /**
     * A key like "tags[2]" reads field tags and takes element 2 of a List or array. An index out
     * of range falls back to element 0, for example "tags[5]" on three elements gives the first.
     * An empty container gives null, and any other field type gives null. Without a digit index
     * the key is read as a Map entry when obj is a Map, or else as a field. A missing field throws
     * NoSuchFieldException.
     */
    private Object getPropertyValue(Object obj, String key, ErrorInfo error) throws IllegalAccessException, NoSuchFieldException {
        boolean isList = key.endsWith("]");
        String index = null;
        if (isList){
            index = key.substring(key.indexOf('[') + 1, key.indexOf(']'));
            key = key.substring(0, key.indexOf('['));
        }
        if (index != null && TextUtils.isDigitsOnly(index)){
            int i = Integer.valueOf(index);
            Field field = getPropertyFiled(obj, key);
            field.setAccessible(true);
            Object result = field.get(obj);
            if (result instanceof List){
                List list = (List) result;
                if (i >= 0 && i <  list.size()){
                    result = list.get(i);
                }else if (list.size() > 0){
                    result = list.get(0);
                }else {
                    result = null;
                }

            }else if (result.getClass().isArray()){
                if (i >= 0 && i  <  Array.getLength(result)){
                    result = Array.get(result, i);
                }else if (Array.getLength(result) > 0){
                    result = Array.get(result, 0);
                }else {
                    result = null;
                }
            }else {
                result = null;
            }
            return result;
        }else {
            // Map objects are read by key, so a path can step through map entries as well as
            // fields.
            if (obj instanceof Map){
                return ((Map) obj).get(key);
            }
            Field field = getPropertyFiled(obj, key);
            if (field == null) {
                throw new NoSuchFieldException();
            }
            field.setAccessible(true);
            return field.get(obj);
        }

    }

    /**
     * @param pageDataObj 页面数据对象
     */
    private void parsePageData(Object pageDataObj, String key, String attrName, Map<String, String> properties, ErrorInfo error) throws IllegalAccessException, NoSuchFieldException {
        // After the "pageData." prefix is stripped, a single segment is a Bundle key or one
        // reflective read. Longer paths take the first segment from the Bundle and walk the rest
        // by reflection, or walk everything on pageAppendData after an "append#data." prefix.
        // Example: "pageData.album.id" gives bundle.get("album") and then its field id.
        if (key.startsWith(DATA_TYPE_PAGE)){
            key = key.substring(DATA_TYPE_PAGE.length() + 1, key.length());
        }
        if (!key.contains(".")){
            if (pageDataObj instanceof Bundle){
                Bundle bundle = (Bundle) pageDataObj;
                Object value = bundle.get(key);
                properties.put(attrName, checkValueType(value, attrName, error));
                // A key that is missing from the Bundle records code 2, while a key mapped to null
                // records only code 0 from checkValueType.
                if (value == null && !bundle.keySet().contains(key)){
                    setError(attrName, 2);
                }
            }else {
                pageDataObj = getPropertyValue(pageDataObj, key, error);
                properties.put(attrName, checkValueType(pageDataObj, attrName, error));
            }
            return;
        }

        boolean isAppendData = false;
        // Example: "append#data.track.title" becomes "track.title", walked on pageAppendData.
        if (key.startsWith(DATA_PRE_PAGE)) {
            key = key.substring(DATA_PRE_PAGE.length() + 1);
            isAppendData = true;
        }
        String[] exp = key.split("\\.");
        Object object = pageDataObj;
        if (isAppendData) {
            object = pageAppendData;
        }else if (object instanceof Bundle){
            object = ((Bundle) object).get(exp[0]);
            // The first segment was used as the Bundle key, so it is set to null for the loop
            // below to skip.
            if (exp.length != 1) {
                //为后期的循环作准备，防止重复赋值
                exp[0] = null;
            }else {
                properties.put(attrName, checkValueType(object, exp[0], error));
                return;
            }
        }
        // Without a starting object, nothing is stored for this attribute.
        if (object == null) {
            return;
        }
        for (int i = 0; i < exp.length; i++) {
            if (exp[i] == null){
                continue;
            }
            object = getPropertyValue(object, exp[i], error);
            if (i == exp.length - 1 || object == null) {
                properties.put(attrName, checkValueType(object, attrName, error));
                break;
            }
        }
    }

    /**
     * "special.x" reads field x declared on SpecialProperty's own class. "special.x.y" takes the
     * value for y when x holds a Map and keeps x's value otherwise; segments after the second are
     * ignored. A null value records code 0 and adds nothing to the map.
     */
    private void parseSpecialValue(String attrExpress, String attrName, Map<String, String> properties, ErrorInfo error) throws IllegalAccessException, NoSuchFieldException {
        attrExpress = attrExpress.substring(DATA_TYPE_SPECIAL.length() + 1, attrExpress.length());
        String subKey = null;
        if (attrExpress.contains(".")) {
            String[] exp = attrExpress.split("\\.");
            attrExpress = exp[0];
            subKey = exp[1];
        }
        Field field = specialProperty.getClass().getDeclaredField(attrExpress);
        field.setAccessible(true);
        Object value = field.get(specialProperty);
        if (value != null) {
            if (subKey != null && value instanceof Map) {
                value = ((Map) value).get(subKey);
            }
            properties.put(attrName, checkValueType(value, attrName, error));
        }else {
            checkValueType(value, attrName, error);
        }
    }

    /**
     * Empty expressions are ignored; otherwise the expression becomes both the reported value and
     * the pending source module.
     */
    private void saveSrcModule(ConfigModel.Attr attr, Map<String, String> properties) {
        if (attr == null){
            return;
        }
        if (TextUtils.isEmpty(attr.express)){
            return;
        }
        //模块保存变量
        srcModule = new SrcModule(attr.name, attr.express);
        properties.put(attr.name, attr.express);
    }

    /**
     * Type "2" attributes report their expression text itself as the value.
     */
    private void getFinalAttValue(ConfigModel.Attr attr, Map<String, String> properties) {
        properties.put(attr.name, attr.express);
    }

    /**
     * Checks fields declared on the object's own class, then on each superclass in turn, and
     * returns null when none declares the name; obj must be non-null.
     */
    private Field getPropertyFiled(Object obj, String propertyName){
        Field field = null;
        try {
            field = obj.getClass().getDeclaredField(propertyName);
        } catch (NoSuchFieldException e) {
            Class clazz = obj.getClass();
            while (clazz.getSuperclass() != null){
                try {
                    field =  clazz.getSuperclass().getDeclaredField(propertyName);
                    break;
                } catch (Exception e1) {
                    clazz = clazz.getSuperclass();
                }
            }
        }

        return field;
    }

    /**
     * When a different page is cached as current, the given event's clientTime is set to 1 ms
     * before that page's clientTime.
     */
    private void checkAndHandleIfPageShowAheadOfLastPageExit(Event event) {
        if (currPageEvent != null && currPageEvent.pageEvent != null && !currPageEvent.pageEvent.pageName.equals(event.pageName)){
            event.clientTime = currPageEvent.pageEvent.clientTime - 1;
        }
    }

    /**
     * The stored elapsedRealtime is what computePageStayTime later subtracts from the departure's
     * cpuTime.
     */
    private void savePageShowEventForStayTime() {
        sPageStayTimeMap.put(pageObjStringValue, cpuTime);
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCid() {
        return cid;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Skips an empty key or value; an existing key is overwritten.
     */
    public void addDefaultProps(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        this.properties.put(key, value);
    }

    public String getCurrPage() {
        return currPage;
    }

    public Object getPageAppendData() {
        return pageAppendData;
    }

    public Bundle getPageDataObj() {
        return pageDataObj;
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public void setPageAppendData(Object pageAppendData) {
        this.pageAppendData = pageAppendData;
    }

    public void setPageDataObj(Bundle pageDataObj) {
        this.pageDataObj = pageDataObj;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setClientTime(long currentTimeMillis) {
        this.clientTime = currentTimeMillis;
    }

    /**
     * A null provider leaves any earlier reference in place.
     */
    public void setDataProvider(AutoTraceHelper.IDataProvider provider) {
        if (provider != null) {
            dataProviderWeakReference = new WeakReference<>(provider);
        }
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setDialogData(Object data) {
        this.dialogData = data;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
}
