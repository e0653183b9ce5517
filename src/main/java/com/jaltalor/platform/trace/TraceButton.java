package com.jaltalor.platform.trace;

/**
 * Button ids sent with clickButton and click events. Each id is unique within this enum, and the order
 * of entries does not follow the ids.
 */
public enum TraceButton {

    //Home page
    HOME_BTN_SEARCH(11428),
    HOME_BTN_OS(11430),
    HOME_BTN_PLAY_ENTER(11431),
    HOME_BTN_USER_HEAD(11432),

    //首页
    HOME_MODULE_BANNER(11450), // 轮播图模块
    HOME_MODULE_USER_SUBSCRIBE(11449), //已订阅
    HOME_MODULE_USER_BOUGHT(11448), //已购买
    HOME_MODULE_USER_HISTORY(11447), //历史播放记录
    HOME_MODULE_NAV(11446), //导航模块
    HOME_MODULE_GUESS_LIKE(11445),  //猜你喜欢
    HOME_MODULE_RECOMMEND(11444), //推荐
    HOME_MODULE_CARD(11443), //卡片
    HOME_MODULE_ALL_CATEGORY(11441), // 全部分类
    HOME_MODULE_MORE(11442), //查看更多
    HOME_MODULE_MY_FM(11453), // 我的电台
    HOME_MODULE_KNOWLEDGE_CARD(11790), // 知识卡片
    HOME_MODULE_CARD_MORE(11791), // 知识卡片查看更多
    HOME_MODULE_EDIT_AGE(11792), // 编辑年龄
    HOME_MODULE_BTN_VIP(13434), // VIP

    //播放页
    PLAY_PAGE_BTN_TOGGLE(11757), // 播放暂停按钮
    PLAY_PAGE_BTN_PREV(11756), // 上一首
    PLAY_PAGE_BTN_NEXT(11758), //下一首
    PLAY_PAGE_BTN_LIST(11759), //列表
    PLAY_PAGE_BTN_MODE(11760), //播放模式
    PLAY_PAGE_BTN_ALBUM(11761), // 专辑详情
    PLAY_PAGE_BTN_SUBSCRIBE(13350), // 订阅
    PLAY_PAGE_BTN_BUY(13352), //购买
    PLAY_PAGE_BTN_VIP(13353), //VIP

    //播放付费弹窗
    PLAYER_PAY_BTN_BUY(13429), //购买
    PLAYER_PAY_BTN_VIP(13428), //VIP

    //个人信息页
    USER_PROFILE_BTN_SUBSCRIBE(11762), //已订阅
    USER_PROFILE_BTN_BUY(11763), //已购买
    USER_PROFILE_BTN_RECENT_PLAY(11764), //最近播放
    USER_PROFILE_BTN_LOGO(11765), //修改头像
    USER_PROFILE_BTN_NICKNAME(11766), //昵称
    USER_PROFILE_BTN_BIRTHDAY(11767), //生日
    USER_PROFILE_BTN_GENDER(11768), //性别
    USER_PROFILE_BTN_PARENT(11775), //家长
    USER_PROFILE_BTN_AREA(11776), //地区
    USER_PROFILE_BTN_EXIT(11777), //退出
    USER_PROFILE_BTN_BUY_VIP(13354), // 个人信息页 开通VIP 按钮

    //登陆页面
    LOGIN_PAGE_BTN_APP_QUICK(11778), //应用快速登陆
    LOGIN_PAGE_BTN_PHONE(11779), //手机号
    LOGIN_PAGE_BTN_PASSWORD(11780), //密码


    //专辑详情页
    ALBUM_DETAIL_SUBSCRIBE(11781), //订阅
    ALBUM_DETAIL_BUY(11782), // 购买
    ALBUM_DETAIL_VIP(11783), //VIP
    ALBUM_DETAIL_DETAIL(11784), //详情
    ALBUM_DETAIL_LIST(11785), //列表
    /**
     * Reported from the album track list.
     */
    ALBUM_DETAIL_ITEM_AUDIO(11786),

    ALBUM_DETAIL_DIALOG_BTN_BUY(13433), // 支付弹窗 购买
    ALBUM_DETAIL_DIALOG_BTN_VIP(13432), // 支付弹窗 VIP

    USER_BUY_VIP_BTN_VIP(13357), //个人信息 VIP列表购买VIP 按钮
    USER_BUY_VIP_REM_CARD(13358); //个人信息 VIP列表 卡片 按钮



    /**
     * Fixed for each entry and set only by the constructor.
     */
    private final int buttonId;

    public int getButtonId() {
        return buttonId;
    }

    TraceButton(int buttonId) {
        this.buttonId = buttonId;
    }




}
