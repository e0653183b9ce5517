/*
 * Shows the signed-in user's profile screen as a RecyclerView list with four rows: a header (a
 * plain or VIP variant, chosen by the "supportVipShow" intent extra), a spacer, a button row and a
 * trailing spacer. Header data is read from SessionManager and is refreshed in onResume and
 * whenever RxEventBus delivers event 513 or 4; when the isIndustry16 flag is set, the baby's image
 * and name replace the user's. Header clicks become ActionEvents and reach the adapter's child
 * click listener, which opens JumpProxyActivity or BabyProfileActivity and reports a trace.
 * Tapping the button row clears the session and closes the screen. Event subscriptions are
 * collected in one CompositeSubscription and released in onDestroy.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.common.player.PlaylistObserver;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.dynamicpage.view.SpacerView;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.ui.base.adapter.TypedRecyclerAdapter;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.text.SimpleDateFormat;

public class UserProfileActivity extends SwipeBackActivity implements SubscriptionEnable {
    private RecyclerView recyclerView;
    private ProfileAdapter adapter;
    private CommonTitleView titleView;
    /**
     * Created lazily by addSubscription on first use, so it stays null if bindEvents never runs.
     */
    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is built before the profile check, so the adapter exists even when the screen
        // closes right away for lack of a profile.
        super.onCreate(savedInstanceState);

        StatusBarUtils.setFullScreen(this);
        setContentView(R.layout.jaltalor_activity_baby_profile);

        initTitleBar();
        initList();

        UserProfile profile = SessionManager.getInstance().getProfile();
        // With no session profile there is nothing to show, so the activity finishes before
        // subscribing to events; that leaves onDestroy with nothing to release.
        if (profile == null) {
            finish();
            return;
        }
        bindEvents();
        PlaylistObserver.refresh();
        // onResume also calls updateProfile, so the header is bound twice on a normal start; each
        // call overwrites the same item-0 fields, so repeating it is harmless.
        updateProfile(profile);
    }

    /**
     * Both subscriptions reload the profile from SessionManager rather than reading the event
     * payload, so the payload is ignored. A null profile at that moment leaves the header as it
     * was.
     */
    private void bindEvents() {
        addSubscription(RxEventBus.getInstance().toObservable(513, RxEventMessage.class).subscribe(new Action1<RxEventMessage>() {
            @Override
            public void call(RxEventMessage event) {
                UserProfile profile = SessionManager.getInstance().getProfile();
                if (profile == null) {
                    return;
                }
                updateProfile(profile);
            }
        }));
        addSubscription(RxEventBus.getInstance().toObservable(4, RxEventMessage.class).subscribe(new Action1<RxEventMessage>() {
            @Override
            public void call(RxEventMessage event) {
                UserProfile profile = SessionManager.getInstance().getProfile();
                if (profile == null) {
                    return;
                }
                updateProfile(profile);
            }
        }));
    }


    /**
     * Row order matters: updateProfile always casts item 0 to ProfileItem, which fits both header
     * variants because VipProfileItem extends ProfileItem. The spacer below the header is 100 px
     * for the VIP header and 150 px for the plain one.
     */
    private void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new ProfileAdapter(this);
        int spaceInPixel;
        boolean supportVipShow = getIntent().getBooleanExtra("supportVipShow", false);
        if (supportVipShow) {
            adapter.add(new VipProfileItem());
            spaceInPixel = 100;
        } else {
            adapter.add(new ProfileItem());
            spaceInPixel = 150;
        }
        adapter.add(new SpaceItem(spaceInPixel));
        adapter.add(new ButtonItem("退出登录"));
        adapter.add(new SpaceItem(30));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Gives every row except the first a 1 dp top offset, so a thin gap separates the rows but
        // the header sits flush with the top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    return;
                }
                outRect.top = DisplayUtils.dpToPx(1.0F);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ItemModel>() {
            @Override
            public void onItemClick(int position, View view, ItemModel obj) {
                // Only the button row reacts here. The session is cleared before the bus message
                // is posted, so any listener that reads SessionManager in response finds no
                // profile; the click trace is then reported after finish() is called.
                if (obj instanceof ButtonItem) {
                    SessionManager.getInstance().clearSession();
                    RxEventBus.getInstance().post(1, new RxEventMessage(4, null));
                    UserProfileActivity.this.finish();
                    TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_EXIT, null);
                }
            }
        });
        // Reads the ActionEvent that a header holder attaches under the dynpage click-item tag.
        // Views without an ActionEvent tag are ignored.
        ClickHost.OnItemClickListener onItemClickListener = new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Object tag = view.getTag(R.id.jaltalor_dynpage_click_item);
                if (!(tag instanceof ActionEvent)) return;
                ActionEvent event = (ActionEvent) view.getTag(R.id.jaltalor_dynpage_click_item);
                TraceButton traceButton;
                // Action ids come from the header views' click events
                switch (event.getType()) {
                    // Action 1 comes only from the VIP header's avatar. It opens
                    // BabyProfileActivity in edit-only mode when isIndustry16 is set, otherwise it
                    // does nothing, and in both cases it returns before the trace report.
                    case 1:
                        if(TemporaryProperties.getInstance(UserProfileActivity.this.asContext()).isIndustry16()){
                            Intent intent = new Intent(UserProfileActivity.this, BabyProfileActivity.class);
                            intent.putExtra("onlyProfileEdit", true);
                            UserProfileActivity.this.startActivity(intent);
                        }
                        return;

                    // Actions 3074 to 3076 come from the three header sections and 3077 from the
                    // VIP button. They map to JumpProxy types 3, 4, 5 and 23; for example, 3075
                    // from the bought section opens type 4 and reports USER_PROFILE_BTN_BUY.
                    case 3074:
                        openJumpProxy(3);
                        traceButton = TraceButton.USER_PROFILE_BTN_SUBSCRIBE;
                        break;
                    case 3075:
                        openJumpProxy(4);
                        traceButton = TraceButton.USER_PROFILE_BTN_BUY;
                        break;
                    case 3076:
                        openJumpProxy(5);
                        traceButton = TraceButton.USER_PROFILE_BTN_RECENT_PLAY;
                        break;
                    case 3077:
                        openJumpProxy(23);
                        traceButton = TraceButton.USER_PROFILE_BTN_BUY_VIP;
                        break;
                    default:
                        return;
                }
                TraceReporter.reportClickButton(traceButton, null);
            }
        };
        adapter.setChildClickListener(onItemClickListener);
    }

    /**
     * Wraps the jump type in a JumpParams and passes it to JumpProxyActivity under the "jumpProxy"
     * extra. That activity decides where to go from the type.
     */
    final void openJumpProxy(int type) {
        JumpParams param = new JumpParams(type);
        Intent intent = new Intent(UserProfileActivity.this, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", param);
        UserProfileActivity.this.startActivity(intent);
    }

    /**
     * Overrides the colours, right icon and background with 0, and hides the divider, before
     * applying the config.
     */
    protected void initTitleBar() {
        titleView = (CommonTitleView) findViewById(R.id.music_title_view);
        titleView.setActivity(this);
        final CommonTitleView.TitleConfig config = CommonTitleView.createConfig("我的");
        config.rightIconRes = 0;
        config.titleColor = 0;
        config.rightTextColor = 0;
        config.showDivider = false;
        config.backgroundColor = 0;
        titleView.applyConfig(config);

        // The title's back button goes through onBackPressed, so it behaves the same as the system
        // back key.
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.this.onBackPressed();
            }
        });
    }


    /**
     * The page hide and show traces are paired with onPause and onResume, so each visible stretch
     * of the screen is reported once.
     */
    @Override
    public void onPause() {
        super.onPause();
        TraceReporter.reportPageHide(PageLayout.USER_PROFILE_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume so changes made on other screens, such as editing the baby
        // profile, show up here. A null profile is skipped inside updateProfile.
        updateProfile(SessionManager.getInstance().getProfile());
        TraceReporter.reportPageShow(PageLayout.USER_PROFILE_PAGE);
    }

    /**
     * The user's avatar and nickname are the defaults. Under isIndustry16 they are replaced by the
     * baby's image and name, but only when baby info exists. The profile object itself is always
     * stored, because the VIP header reads its VIP fields from it.
     */
    private void updateProfile(UserProfile profile) {
        if (profile == null) {
            return;
        }
        String avatar = profile.getAvatarUrl();
        String nickname = profile.getNickname();

        if (TemporaryProperties.getInstance(AppContext.getContext()).isIndustry16()) {
            BabyInfo babyInfo = SessionManager.getInstance().getBabyInfo();
            if (babyInfo != null) {
                avatar = babyInfo.getBabyImgUrl();
                nickname = babyInfo.getBabyName();
            }
        }

        // This guard covers calls made before initList has created the adapter.
        if (adapter == null) {
            return;
        }
        ((ProfileItem) adapter.getItem(0)).avatarUrl = avatar;
        ((ProfileItem) adapter.getItem(0)).nickname = nickname;
        ((ProfileItem) adapter.getItem(0)).profile = profile;
        adapter.notifyDataSetChanged();
    }

    /**
     * The composite is created on first use, so subscriptions from any caller end up in one set
     * that onDestroy releases together.
     */
    @Override
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    public Context asContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribes only when something was added, which also covers the case where the
        // composite was never created.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Header row for the plain layout and base class for the VIP header. It owns the avatar and
     * name views and turns taps on the three section layouts into ActionEvents passed to
     * dispatchClick.
     */
    static class ProfileHeadHolder extends DynamicItemView implements ItemBinder<ProfileItem> {

        private PlayerCircleImageView avatarView;
        private TextView nameView;

        public ProfileHeadHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_user_profile_head;
        }

        @Override
        protected void initViews() {
            avatarView = (PlayerCircleImageView) findViewById(R.id.iv_logo);
            // Gives the avatar a 6 dp border in a mostly transparent white.
            avatarView.setBorder(0, DisplayUtils.dpToPx(6.0F), 0x22FFFFFF);
            // The avatar's click only leads somewhere in VipHeadHolder. In this class, onClick
            // ignores the avatar id because it matches none of the section layouts.
            avatarView.setOnClickListener(this);
            nameView = (TextView) findViewById(R.id.tv_name);

            findViewById(R.id.layout_like).setOnClickListener(this);
            findViewById(R.id.layout_bought).setOnClickListener(this);
            findViewById(R.id.layout_recent_play).setOnClickListener(this);
        }

        @Override
        protected void setupViews() {
        }

        @Override
        public void bindData(int position, ProfileItem data) {
            // An empty or null URL shows the default head image directly. Otherwise the same image
            // serves as placeholder and error image while the loader fetches the URL into a target
            // that sets the drawable.
            if (TextUtils.isEmpty(data.avatarUrl)) {
                avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(data.avatarUrl)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable resource) {
                                avatarView.setImageDrawable(resource);
                            }
                        });
            }
            nameView.setText(data.nickname);
        }

        /**
         * The base class's onClick runs first. Then only the three section ids produce an event:
         * like is 3074, bought is 3075 and recent play is 3076. Any other view returns without
         * dispatching.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            ActionEvent actionEvent;
            if (id == R.id.layout_like) {
                actionEvent = new ActionEvent(3074, null, null);
            } else if (id == R.id.layout_bought) {
                actionEvent = new ActionEvent(3075, null, null);
            } else if (id == R.id.layout_recent_play) {
                actionEvent = new ActionEvent(3076, null, null);
            } else {
                return;
            }
            dispatchClick(v, actionEvent);
        }
    }

    /**
     * The VIP header. It uses its own layout, adds a VIP status line, icon and button, and makes
     * the avatar open the baby profile through action 1.
     */
    static class VipHeadHolder extends ProfileHeadHolder {

        private TextView vipStatusText, vipButton;
        private ImageView vipStatusIcon;

        public VipHeadHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_user_profile_head_vip;
        }

        @Override
        protected void initViews() {
            super.initViews();
            vipStatusText = (TextView) findViewById(R.id.tv_vip_status);
            vipButton = (TextView) findViewById(R.id.btn_vip);
            vipStatusIcon = (ImageView) findViewById(R.id.iv_vip_status);
            // The VIP button sends action 3077, which the activity maps to jump type 23.
            vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(v, new ActionEvent(3077, null, null));

                }
            });
        }

        @Override
        public void bindData(int position, ProfileItem data) {
            super.bindData(position, data);

            UserProfile profile = ((VipProfileItem) data).profile;
            // There are three states, decided by the VIP flag and the expiry time in milliseconds.
            // If the user is not VIP and the expiry is 0 or less, a sign-up prompt is shown. If
            // the expiry is at or after the current time, the expiry date and a renew button are
            // shown. A past expiry shows an expired message with its date, for example an expiry
            // one day before now.
            if (profile.isVip() || profile.getVipExpiredAt() > 0) {
                // The format is created on each bind, so no shared SimpleDateFormat instance is
                // used across binds.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date = simpleDateFormat.format(profile.getVipExpiredAt());

                if (profile.getVipExpiredAt() >= System.currentTimeMillis()) {
                    vipStatusText.setText(date + "到期");
                    vipButton.setText("立即续费");
                    vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
                } else {
                    vipStatusText.setText("会员于" + date + "已过期");
                    vipButton.setText("开通VIP");
                    vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
                }
            } else {
                vipStatusText.setText("开通即享四大权益");
                vipButton.setText("开通VIP");
                vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
            }
        }

        /**
         * Runs the base section handling first, then adds the avatar case that the base class
         * ignores.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.iv_logo) {
                dispatchClick(v, new ActionEvent(1, null, null));
            }
        }
    }

    /**
     * Binds a ButtonItem's text to the button. The tap itself is handled by the adapter's item
     * click listener in initList, not here.
     */
    class ButtonHolder extends DynamicItemView implements ItemBinder<ButtonItem> {

        private TextView button;

        public ButtonHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_button;
        }

        @Override
        protected void initViews() {
            button = (TextView) findViewById(R.id.tv_button);
        }

        @Override
        protected void setupViews() {
        }

        @Override
        public void bindData(int position, ButtonItem data) {
            button.setText(data.text);
        }
    }

    /**
     * Row view for MoreItem, showing its icon resource and text.
     */
    class MoreItemHolder extends DynamicItemView implements ItemBinder<MoreItem> {

        private ImageView icon;
        private TextView title;

        public MoreItemHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_vip_profile_more;
        }

        @Override
        protected void initViews() {
            this.icon = (ImageView) findViewById(R.id.iv_icon);
            this.title = (TextView) findViewById(R.id.tv_title);
        }

        @Override
        protected void setupViews() {
        }

        @Override
        public void bindData(int position, MoreItem data) {
            this.icon.setImageResource(data.iconRes);
            this.title.setText(data.text);
        }
    }

    class ProfileAdapter extends TypedRecyclerAdapter {

        public ProfileAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemRenderer createRenderer() {
            // Maps view types to row views: 1 is the plain header, 2 the VIP header, 3 the button,
            // 4 a MoreItem row. An unknown type gets an empty View, so an unrecognised item shows
            // blank rather than crashing.
            return new DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    View view;
                    switch (viewType) {
                        // view type of SpaceItem rows
                        case 0x602:
                            view = new SpacerView(context);
                            break;
                        case 1:
                            view = new ProfileHeadHolder(context);
                            break;
                        case 2:
                            view = new VipHeadHolder(context);
                            break;
                        case 3:
                            view = new ButtonHolder(context);
                            break;
                        case 4:
                            view = new MoreItemHolder(context);
                            break;
                        default:
                            view = new View(context);
                    }
                    return view;
                }
            };
        }

    }

    /**
     * Shared model for both header variants. updateProfile writes its three public fields in place
     * and then refreshes the whole adapter.
     */
    class ProfileItem implements ItemModel {
        public UserProfile profile;
        public String nickname;
        public String avatarUrl;

        @Override
        public int getViewType() {
            return 1;
        }
    }

    /**
     * Differs from ProfileItem only in its view type, which makes the adapter build a
     * VipHeadHolder for it.
     */
    class VipProfileItem extends ProfileItem {

        @Override
        public int getViewType() {
            return 2;
        }
    }

    /**
     * The text is set once at construction, and ButtonHolder shows it as is.
     */
    class ButtonItem implements ItemModel {
        public String text;

        public ButtonItem(String text) {
            this.text = text;
        }

        @Override
        public int getViewType() {
            return 3;
        }
    }

    /**
     * The icon field is used as a drawable resource id by MoreItemHolder.
     */
    class MoreItem implements ItemModel {
        public int iconRes;
        public String text;

        @Override
        public int getViewType() {
            return 4;
        }
    }

}
