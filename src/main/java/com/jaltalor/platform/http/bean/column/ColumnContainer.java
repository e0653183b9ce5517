/*
 * Holds column records and a result wrapping their list. A column exposes its id, titles and
 * intro, and folds its three cover sizes into one url. The classes are inner, so each needs an
 * enclosing ColumnContainer instance.
 */
package com.jaltalor.platform.http.bean.column;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ColumnContainer {

    public class Column implements Serializable {
        private int id;

        private String title;

        private String sub_title;

        private String intro;

        private String cover_url_small;

        private String cover_url_middle;

        private String cover_url_large;

        public String getCoverUrl() {
            // Tries the largest cover first, and TextUtils.isEmpty treats null and "" alike. For
            // example, a null large url with a set middle url returns the middle one; if all three
            // are empty, the result is "" rather than null.
            if (!TextUtils.isEmpty(cover_url_large)) {
                return cover_url_large;
            }
            if (!TextUtils.isEmpty(cover_url_middle)) {
                return cover_url_middle;
            }
            if (!TextUtils.isEmpty(cover_url_small)) {
                return cover_url_small;
            }
            return "";
        }

        public String getSubTitle() {
            return sub_title;
        }

        public String getIntro() {
            return intro;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public class ColumnsResult {
        private List<Column> columns;

        public List<Column> getColumns() {
            return columns;
        }
    }
}
