package com.jaltalor.platform.dynamicpage.banner.holder;

/**
 * Makes a fresh ViewBinder for each banner page.
 */
public interface ViewBinderFactory {
    /**
     * A new binder per page, since each binder fills the view it made.
     */
    ViewBinder getBinder();
}
