/*
 * Banner entry contract: an image to show and a URL to open.
 */
package com.dradetix.android.ui.adapter.banner;

public interface BannerItem {

    String getImage();

    String getUrl();

}
