/*
 * Receives the subject category list on success, or an error message from SubjectCategoryLoader,
 * which may be null.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.bean.channel.SubjectBeans.SubjectCategory;

import java.util.List;

public interface SubjectCategoryCallback {
    void onLoaded(List<SubjectCategory> subjectCategories);

    void onError(String msg);
}
