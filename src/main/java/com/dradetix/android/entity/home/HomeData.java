/*
 * Home page layout of three sections, search, banner and menu, each wrapped in HomeSubData with a
 * visibility flag. toString prints the object as JSON via Gson.
 */
package com.dradetix.android.entity.home;

import com.google.gson.Gson;

import java.util.List;

public class HomeData {
    private HomeSubData<HomeCommData> search;
    private HomeSubData<List<HomeCommData>> banner;
    private HomeSubData<List<HomeMenuData>> menu;

    public HomeSubData<List<HomeCommData>> getBanner() {
        return banner;
    }

    public HomeSubData<List<HomeMenuData>> getMenu() {
        return menu;
    }

    public HomeSubData<HomeCommData> getSearch() {
        return search;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * True only when all three sections are present and the menu is visible; the visibility of
     * search and banner is not checked.
     */
    public boolean useMenu() {
        return getSearch() != null && getBanner() != null && getMenu() != null && getMenu().isVisible();
    }
}
