/*
 * Assembles the header views of a channel page from a ChannelResponse. buildHeadViews chooses item
 * types from the show-mode flags, login and subscription state, and what the response holds. It
 * then creates each type's views once, caches them, binds response data into them and tags each
 * with a sort value. setLogin, setSubscribed and setExtraModule only affect builds that run after
 * them. The factory also records where the first BabyFigureView lands, for highlighting, and keeps
 * the VoiceView it creates.
 */
package com.jaltalor.platform.browse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltalor.platform.dynamic.module.MyFMView;
import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.dynamicpage.model.BannerData;
import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.model.block.ItemListBlock;
import com.jaltalor.platform.dynamicpage.view.SearchBarView;
import com.jaltalor.platform.dynamicpage.view.SpacerView;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.dynamicpage.view.banner.BannerView;
import com.jaltalor.platform.dynamicpage.view.knowledge.KnowledgeCardView;
import com.jaltalor.platform.dynamicpage.view.nav.NavPage;
import com.jaltalor.platform.dynamicpage.view.profile.BabyFigureView;
import com.jaltalor.platform.dynamicpage.view.profile.VipEntranceView;
import com.jaltalor.platform.dynamicpage.view.voice.VoiceView;
import com.jaltalor.platform.flavor.FlavorProvider;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.user.UserRepositoryImpl;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderViewFactory {

    /**
     * Each code is a cache key and a switch label. It is also the base of a view's source sort
     * value, which is the code plus the view's index in that type's list.
     */
    private static final int TYPE_MENU_CONTROL = 285212672;
    private static final int TYPE_BANNER = 301989888;
    private static final int TYPE_MENU_VOICE = 318767104;
    private static final int TYPE_STATUS = 335544320;
    private static final int TYPE_MENU_VIP = 335548416;
    private static final int TYPE_NAV = 352321536;
    private static final int TYPE_MY_FM = 369098752;
    private static final int TYPE_SUBSCRIBE = 385875968;

    /**
     * Views persist across buildHeadViews calls, so a rebuild rebinds the same instances instead
     * of creating new ones.
     */
    private Map<Integer, List<View>> viewCache = new HashMap<>();
    private List<Integer> itemTypes = new ArrayList<>();
    private Activity activity;
    private ClickHost.OnItemClickListener callback;

    /**
     * Read only when the banner view is first created, so a later value would not reach a banner
     * already in viewCache.
     */
    private int bannerColor = 0;
    /**
     * Stays -1 when the last build contained no BabyFigureView.
     */
    private int highlightIndex = -1;
    private boolean hasSubscribed = false;
    private boolean hasLogin = false;
    private VoiceView voiceView;
    private final SubscriptionEnable subscriptionEnable;

    public HeaderViewFactory(Activity activity, SubscriptionEnable subscriptionEnable, ClickHost.OnItemClickListener callback) {
        this.activity = activity;
        this.callback = callback;
        this.subscriptionEnable = subscriptionEnable;
    }

    /**
     * A flavor-supplied view takes precedence. It must be a KnowledgeCardView, or the cast throws
     * ClassCastException. With no flavor view, a plain KnowledgeCardView is made.
     */
    public static KnowledgeCardView createDefaultView(Context context) {
        View v = FlavorProvider.get().createView(context);
        if (v != null) {
            return (KnowledgeCardView) v;
        }
        return new KnowledgeCardView(context);
    }
    /**
     * An unknown type gives null, which buildHeadViews caches and then skips.
     */
    private List<View> createViewsForType(int itemType) {
        switch (itemType) {
            case TYPE_STATUS:
                return buildStatusViews();
            case TYPE_MENU_VIP:
                return buildMenuViews();
            case TYPE_NAV:
                return buildShortcutViews();
            case TYPE_SUBSCRIBE:
                return buildSubscribeViews();
            case TYPE_BANNER:
                return buildBannerViews();
            case TYPE_MY_FM:
                return buildFmViews();
            case TYPE_MENU_CONTROL:
                return buildPlaybackViews();
            case TYPE_MENU_VOICE:
                return buildVoiceViews();
        }
        return null;
    }

    /**
     * The first matching instanceof branch wins. Views that match no branch are returned
     * unchanged, and position is passed through as given.
     */
    private void bindView(int position, View view, ChannelResponse.ChannelInfo headData) {
        if (view instanceof BannerView) {
            BannerView bannerView = (BannerView) view;
            // Banner and nav views get new model objects built from the current response on every
            // call, so cached views show the latest data.
            bannerView.bindData(position, new BannerData(headData.getBanner()));
        } else if (view instanceof NavPage) {
            NavPage navView = (NavPage) view;
            navView.bindData(position, new ItemListBlock(headData.getItems()));
        } else if (view instanceof BabyFigureView) {
            ((BabyFigureView) view).inflateLayout();
        } else if (view instanceof KnowledgeCardView) {
            KnowledgeCardView cardView = (KnowledgeCardView) view;
            cardView.bindData(position, headData.getKnowledge());
        } else if (view instanceof MyFMView) {
            MyFMView myFMView = (MyFMView) view;
            myFMView.setActivity(activity);
        } else if (view instanceof VoiceView) {
            VoiceView v = (VoiceView) view;
            // The voice view is bound with its position and no model.
            v.bindData(position, null);
        } else if (view instanceof VipEntranceView) {
            VipEntranceView vipEntranceView = (VipEntranceView) view;
            vipEntranceView.inflateLayout();
        }
    }

    /**
     * Replaces any existing layout params with LinearLayout params of full width and content
     * height.
     */
    public static void setFullWidth(View view) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
    }

    private List<View> buildVoiceViews() {
        List<View> viewList = new ArrayList<>(4);
        // Kept in the field so getVoiceView can return it; that getter returns null until this
        // method has run.
        voiceView = new VoiceView(getContext());
        View item = voiceView;
        setFullWidth(item);
        ((DynamicItemView) item).setClickListener(callback, 0);
        viewList.add(item);
        return viewList;
    }

    /**
     * The TYPE_MENU_CONTROL slot is filled with a search bar view.
     */
    private List<View> buildPlaybackViews() {
        List<View> viewList = new ArrayList<>();
        View item = new SearchBarView(getContext());
        setFullWidth(item);
        ((DynamicItemView) item).setClickListener(callback, 0);
        viewList.add(item);
        return viewList;
    }

    private Context getContext() {
        return activity;
    }

    private List<View> buildStatusViews() {
        List<View> viewList = new ArrayList<>();
        // The spacer comes first, so the figure view sits one position after its spacer in the
        // built list.
        SpacerView spacerView = new SpacerView(getContext());
        spacerView.bindData(0, new SpaceItem());
        viewList.add(spacerView);
        DynamicItemView item = new BabyFigureView(getContext());
        setFullWidth(item);
        item.setClickListener(callback, 0);
        viewList.add(item);
        return viewList;
    }

    private List<View> buildMenuViews() {
        List<View> viewList = new ArrayList<>();

        SpacerView spacerView = new SpacerView(getContext());
        spacerView.bindData(0, new SpaceItem());
        viewList.add(spacerView);

        DynamicItemView item = new VipEntranceView(getContext());
        setFullWidth(item);
        item.setClickListener(callback, 0);
        viewList.add(item);

        return viewList;
    }

    /**
     * Set only through setExtraModule, which also requires a logged-in user.
     */
    private boolean hasExtraModule;

    private List<View> buildSubscribeViews() {
        List<View> viewList = new ArrayList<>();
        SpacerView spacerView = new SpacerView(getContext());
        spacerView.bindData(0, new SpaceItem());
        viewList.add(spacerView);
        KnowledgeCardView knowledgeCardView = createDefaultView(getContext());
        setFullWidth(knowledgeCardView);
        knowledgeCardView.setClickListener(callback, 0);
        knowledgeCardView.setSubscriptionEnable(subscriptionEnable);
        viewList.add(knowledgeCardView);
        return viewList;
    }

    private List<View> buildBannerViews() {
        List<View> viewList = new ArrayList<>();
        BannerView bannerView = new BannerView(getContext());
        bannerView.setBannerBgColor(bannerColor);
        setFullWidth(bannerView);
        bannerView.setClickListener(callback, 0);
        viewList.add(bannerView);
        return viewList;
    }

    private List<View> buildShortcutViews() {
        List<View> viewList = new ArrayList<>();

        SpacerView spacerView = new SpacerView(getContext());
        spacerView.bindData(0, new SpaceItem());
        viewList.add(spacerView);

        DynamicItemView item = new NavPage(getContext());
        setFullWidth(item);
        item.setClickListener(callback, 0);
        viewList.add(item);
        return viewList;
    }

    private List<View> buildFmViews() {
        List<View> viewList = new ArrayList<>();
        // With no component, an empty (non-null) list is returned and cached, so this type adds
        // nothing for the rest of this factory's life, even if the component appears later.
        MyFMComponent component = MyFMComponent.MyFMComponentHolder.instance;
        if (component == null) {
            return viewList;
        }
        SpacerView spacerView = new SpacerView(getContext());
        spacerView.bindData(0, new SpaceItem());
        viewList.add(spacerView);
        DynamicItemView item = component.getMyFMView(getContext());
        setFullWidth(item);
        item.setClickListener(callback, 0);
        viewList.add(item);
        return viewList;
    }

    private ChannelResponse headData;

    public ChannelResponse getChannelResponse() {
        return headData;
    }

    /**
     * The response and its getData() must be non-null, since both are dereferenced. The order of
     * the checks below fixes the order of sections in the result.
     */
    public List<View> buildHeadViews(ChannelResponse response, TemporaryProperties.ShowModeSet showModeSet) {
        headData = response;
        ChannelResponse.ChannelInfo info = response.getData();
        itemTypes.clear();
        highlightIndex = -1;
        // The search bar appears only for a subscribed, logged-in user when mode 2 is on.
        if (hasSubscribed && hasLogin && showModeSet.hasMode2())
            itemTypes.add(TYPE_MENU_CONTROL);
        // Banner and nav sections are skipped when their lists are empty, even if their mode flag
        // is set.
        if (showModeSet.hasMode6() && !DisplayUtils.isEmpty(info.getBanner()))
            itemTypes.add(TYPE_BANNER);
        if (hasExtraModule)
            itemTypes.add(TYPE_STATUS);
        // The VIP entry also depends on the auth-VIP-free flag stored in TemporaryProperties.
        if (showModeSet.hasMode12() && TemporaryProperties.getInstance(activity).isAuthVipFree()) {
            itemTypes.add(TYPE_MENU_VIP);
        }
        if (showModeSet.hasMode3() && !DisplayUtils.isEmpty(info.getItems()))
            itemTypes.add(TYPE_NAV);
        if (showModeSet.hasMode13())
            itemTypes.add(TYPE_MY_FM);
        // The knowledge card needs the response to carry knowledge data as well as mode 4.
        if (showModeSet.hasMode4() && info.getKnowledge() != null) {
            itemTypes.add(TYPE_SUBSCRIBE);
        }
        Logger.verbose("HeaderVM loadHead() showItem = ", itemTypes);
        List<View> dataList = new ArrayList<>();
        for (Integer type : itemTypes) {
            List<View> viewList = viewCache.get(type);
            if (viewList == null) {
                viewList = createViewsForType(type);
                viewCache.put(type, viewList);
            }
            Logger.verbose("HeaderVM loadHead() for viewList = ", viewList);
            if (viewList != null) {
                // The counter restarts for each type. Example: the spacer of TYPE_NAV gets
                // TYPE_NAV + 0 and the NavPage gets TYPE_NAV + 1.
                int sort = 0;
                for (View view : viewList) {
                    bindView(0, view, info);
                    // This is computed before the view is added, so the value is the figure's own
                    // index plus 2. Example: a banner (index 0), then the status spacer (index 1),
                    // puts the figure at index 2, so highlightIndex becomes 4. Only the first
                    // figure counts.
                    if (highlightIndex == -1 && view instanceof BabyFigureView) {
                        highlightIndex = dataList.size() + 2;
                    }
                    ((SourceSortable)view).setSourceSort(type + (sort++));
                    dataList.add(view);
                }
            }
        }
        return dataList;
    }

    /**
     * Passing false always clears the flag. Passing true keeps it only when a cached access token
     * or an account exists.
     */
    public void setExtraModule(boolean hasExtraModule) {
        this.hasExtraModule = hasExtraModule;
        if (hasExtraModule) {
            // This local hasLogin shadows the field and does not change it.
            boolean hasLogin = UserRepository.RepositoryHolder.getInstance().getCachedAccessToken() != null || ((UserRepositoryImpl)UserRepository.RepositoryHolder.getInstance()).getAccount() != null;
            this.hasExtraModule &= hasLogin;
        }
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    /**
     * Takes effect on the next buildHeadViews call.
     */
    public void setSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }

    public VoiceView getVoiceView() {
        return voiceView;
    }

    /**
     * Takes effect on the next buildHeadViews call.
     */
    public void setLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }
}
