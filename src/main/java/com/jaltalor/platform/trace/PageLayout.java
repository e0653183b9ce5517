/*
 * Lists the traced pages, each with a code that TraceReporter.reportPageShow sends, a sub code
 * that reportPageHide sends, and the layout name sent with both.
 */
package com.jaltalor.platform.trace;

public enum PageLayout {

    HOME_PAGE(11414, 11415, "fragment_content_music"),
    //个人信息-已订阅页面
    USER_SUBSCRIBE(11748, 11749, "fragment_subscribed_album_list"),
    //个人信息-已购页面
    USER_BUY(11750, 11751, "fragment_has_pay_album_list"),
    //个人信息-播放历史页面
    USER_RECENT_PLAT(11752, 11753, "fragment_recent_play"),
    //登录
    LOGIN_PAGE_DIALOG(11754, 11755, "activity_login_dialog"),
    //登录
    LOGIN_PAGE_NORMAL(11754, 11755, "activity_normal_login"),
    /**
     * Shares both codes with the two login entries above, so only the layout name tells the three
     * login pages apart in trace data.
     */
    LOGIN_PAGE_API(11754, 11755, "activity_login_api"),
    //播放页
    MUSIC_PLAY_PAGE(11272, 11273, "activity_music_player"),
    //播放页 收费拦截页
    PLAYER_PAY_DIALOG(13426, 13427, "dialog_player_pay"),
    //专辑详情页 （免费）
    ALBUM_DETAIL_PAGE(11422, 11423, "fragment_album_detail"),
    //专辑详情页 (收费)
    ALBUM_DETAIL_PAGE_PAY(11422, 11423, "fragment_pay_album_detail"),
    //个人信息页
    USER_PROFILE_PAGE(11744, 11745, "activity_user_profile"),
    //个人信息页 （宝宝）
    USER_PROFILE_PAGE_BABY(11744, 11745, "activity_baby_profile"),

    //vip列表
    USER_BUY_VIP(13355, 13356, "fragment_buy_vip");


    private final int pageCode;
    /**
     * In every entry this is pageCode + 1, e.g. 11414 and 11415 for HOME_PAGE, so a page's show
     * and exit events carry different codes.
     */
    private final int pageSubCode;
    private final String layoutName;

    PageLayout(int pageCode, int pageSubCode, String layoutName) {
        this.pageCode = pageCode;
        this.pageSubCode = pageSubCode;
        this.layoutName = layoutName;
    }

    public int getPageCode() {
        return pageCode;
    }

    public int getPageSubCode() {
        return pageSubCode;
    }

    public String getLayoutName() {
        return layoutName;
    }
}
