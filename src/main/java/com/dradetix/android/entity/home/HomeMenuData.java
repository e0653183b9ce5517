/*
 * Titled group of HomeCommData items; title and list are plain mutable fields, and list stays null
 * until set.
 */
package com.dradetix.android.entity.home;

import java.util.List;

public class HomeMenuData {

    private String title;
    private List<HomeCommData> list;

    public List<HomeCommData> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<HomeCommData> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
