package com.ximalaya.ting.android.xmtrace;

/**
 * Hooks the app's views and pages give the automatic tracker.
 */
public class AutoTraceHelper {

    /** A page that supplies the data its page exposure reports. */
    public interface IDataProvider {
        Object getData();
    }

    /** A list item's data together with its position in the list. */
    public interface DataWrap {
        /**
         * The item's position in its list, reported with its data.
         */
        int getIndex();

        Object getData();
    }
}
