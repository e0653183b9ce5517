/*
 * Gson model of subject categories, two levels deep: each category carries an id, a name and its
 * tags, and each tag carries an id and a name.
 */
package com.jaltalor.platform.http.bean.channel;

import com.jaltalor.platform.http.bean.BaseResponse;

import java.util.List;

/**
 * All subject categories (getAllSubjectCategory): data.categories.
 */
public class SubjectBeans extends BaseResponse {
    private SubjectData data;

    public SubjectData getData() {
        return data;
    }

    public static class SubjectData {
        /**
         * Null, not empty, when the answer has no categories key.
         */
        private List<SubjectCategory> categories;

        public List<SubjectCategory> getCategories() {
            return categories;
        }
    }

    public static class SubjectCategory {
        /**
         * Ids are strings, kept as the answer gives them.
         */
        private String id;
        private String name;
        /** the category's subjects */
        private List<SubjectTag> tags;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SubjectTag> getTags() {
            return tags;
        }
    }

    /**
     * A tag is the leaf level and holds no list of its own.
     */
    public static class SubjectTag {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
