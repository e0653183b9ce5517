/*
 * Declares a factory for the book page fragment, built from channel data and a page config; one
 * shared implementation is created by reflection from a fixed class name when RouterHolder is
 * first used.
 */
package com.jaltalor.platform.flavor;

import androidx.fragment.app.Fragment;

import com.jaltalor.reflect.ClassLoaderUtil;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;

import java.util.ArrayList;

public interface BookFlavorRouter {
    class RouterHolder{
        public static BookFlavorRouter router=(BookFlavorRouter) ClassLoaderUtil.newInstance("com.jaltalor.platform.flavor.book.picture.BookExtraFlavorRouter");
    }

    Fragment createBookFragment(ArrayList<ChannelBean> channels, JaltalorMusicFragment.PageConfig pageConfig);
}
