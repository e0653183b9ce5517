/*
 * Passes a fixed wait message and the flag false to the given view's showMessage.
 */
package com.dradetix.baseproject.contract;

/**
 * 作用:显示等待提示<br>
 */
public final class FragmentInjector {
    public static void inject(BaseView baseView) {
        baseView.showMessage("请稍后...",false);
    }
}
