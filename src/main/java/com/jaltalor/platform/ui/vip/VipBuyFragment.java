/*
 * Shows a VIP membership purchase screen: the signed-in user's avatar, nickname and membership
 * status, a horizontal list of membership products with one selected, a buy button whose label
 * follows that selection and status, and a three-column grid of recommended albums under category
 * tabs. onActivityCreated runs setup in a fixed order: title, product list (which starts the
 * asynchronous product load), user info, button label, recommendations, and finally an event-bus
 * subscription that reruns the user info and button refresh. VipAdapter.selectedIndex is the state
 * shared by the click listener, the item highlight, the button label and the buy flow.
 * Recommendations flow from a category load to tabs, and each tab selection loads one column's
 * list, capped at six items.
 */
package com.jaltalor.platform.ui.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentVipBuyBinding;
import com.jaltalor.platform.dynamicpage.helper.card.CardItem;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.album.ColumnPageResponse;
import com.jaltalor.platform.http.bean.membership.MembershipResponse;
import com.jaltalor.platform.browse.CategoryView;
import com.jaltalor.platform.browse.SubjectCategoryPresenter;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.pay.PaymentHelper;
import com.jaltalor.platform.pay.VipInfoLoader;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.SafeClickListener;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.List;

public class VipBuyFragment extends BaseBindingFragment<JaltalorFragmentVipBuyBinding> {

    /**
     * Created in initVipList. refreshBuyButton checks it for null and for zero items because the
     * product list arrives asynchronously.
     */
    private VipAdapter vipAdapter;
    /**
     * Items are of mixed types (AlbumSummary or PayAlbum), hence Object. Each non-empty loadDetail
     * result replaces its contents.
     */
    private RecommendAdapter recommendAdapter;

    protected void initTitle() {
        CommonTitleView.TitleConfig config = CommonTitleView.createConfig("VIP会员");
        config.leftVisibility = View.VISIBLE;
        config.rightVisibility = View.VISIBLE;
        // Opaque ARGB colour for the title text.
        config.titleColor = 0xFF6F4C46;
        bindingView.titleView.applyConfig(config);
        bindingView.titleView.setActivity(getActivity());
        bindingView.ivAvatar.setColors(Color.TRANSPARENT, Color.TRANSPARENT, 0x22ffffff);
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The loading state wraps only the product list. The product callbacks later switch it
        // with showContentView or showError.
        return LoadingLayout.wrap(bindingView.rvVip);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTitle();
        // Must run before refreshBuyButton so that vipAdapter exists. The adapter is still empty
        // at that point, so the first real button label comes from the simulated click in the
        // product callback.
        initVipList();
        refreshUserInfo();
        refreshBuyButton();
        initRecommendList();

        subscribeRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        TraceReporter.reportPageShow(PageLayout.USER_BUY_VIP);
    }

    @Override
    public void onStop() {
        super.onStop();
        TraceReporter.reportPageHide(PageLayout.USER_BUY_VIP);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_vip_buy;
    }

    //订阅刷新消息
    private void subscribeRefresh() {
        // Every message of type 513 on the bus reruns the status and button refresh, for example
        // after membership data changes elsewhere.
        addSubscription(RxEventBus.getInstance()
                .toObservable(513, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        refreshUserInfo();
                        refreshBuyButton();
                    }
                }));
    }

    //刷新个人信息
    private void refreshUserInfo() {
        //昵称头像
        UserProfile userProfile = SessionManager.getInstance().getProfile();
        // Without a profile nothing is updated, and the views keep their layout defaults.
        if (userProfile == null) return;
        String imgUrl = userProfile.getAvatarUrl();
        String nickName = userProfile.getNickname();
        // In the isIndustry16 mode, the baby's image and name replace the user's avatar and
        // nickname, but only when baby info exists. Otherwise the profile values stay.
        if (TemporaryProperties.getInstance(AppContext.get()).isIndustry16()) {
            BabyInfo babyInfo = SessionManager.getInstance().getBabyInfo();
            if (babyInfo != null) {
                imgUrl = babyInfo.getBabyImgUrl();
                nickName = babyInfo.getBabyName();
            }
        }
        ImageLoader.with(getContext())
                .load(imgUrl)
                .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                .error(R.mipmap.jaltalor_bg_default_load_head_a)
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        bindingView.ivAvatar.setImageDrawable(drawable);
                    }
                });
        bindingView.tvNickname.setText(nickName);

        //会员状态
        if (userProfile.isVip() || userProfile.getVipExpiredAt() > 0) {
            //会员到期时间
            String date = new SimpleDateFormat("yyyy-MM-dd").format(userProfile.getVipExpiredAt());
            // Compared in milliseconds against the current clock. An expiry equal to now still
            // counts as active.
            if (userProfile.getVipExpiredAt() >= System.currentTimeMillis()) {
                bindingView.tvVipStatus.setText(date + "到期");
                bindingView.ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
            } else {
                bindingView.tvVipStatus.setText("会员于" + date + "已过期");
                bindingView.ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
            }
        } else {
            bindingView.tvVipStatus.setText("亲，您还不是会员哦");
            bindingView.ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
        }
    }

    //更新按钮状态
    private void refreshBuyButton() {
        UserProfile userProfile = SessionManager.getInstance().getProfile();
        if (userProfile == null) return;
        // Returns early until products are loaded. Once loaded, the product at selectedIndex
        // prices the label.
        if (vipAdapter == null || vipAdapter.getItemCount() == 0) return;
        MembershipResponse.MembershipProduct vipItem =
                vipAdapter.getItem(vipAdapter.selectedIndex);
        // Chooses the "renew" wording when the user is a VIP or the expiry is not yet past, and
        // the "open" wording otherwise. Both insert the selected product's price as formatted by
        // PayUtils.formatPrice.
        if (userProfile.isVip() || userProfile.getVipExpiredAt() >= System.currentTimeMillis()) {
            bindingView.tvBuy.setText(String.format("立即以%s元续费", PayUtils.formatPrice(vipItem.getPrice())));
        } else {
            bindingView.tvBuy.setText(String.format("立即以%s元开通", PayUtils.formatPrice(vipItem.getPrice())));
        }
    }

    //初始化VIP产品列表
    private void initVipList() {
        vipAdapter = new VipAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bindingView.rvVip.setLayoutManager(layoutManager);
        bindingView.rvVip.setAdapter(vipAdapter);
        // Gives the first product 18dp left padding and every product 10dp right spacing. For
        // three items the offsets are 18+10, 10 and 10 dp.
        bindingView.rvVip.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DisplayUtils.dpToPx(18);
                }
                outRect.right = DisplayUtils.dpToPx(10);
            }
        });
        // Kept in a final local so the load callback can reuse it to select the first product.
        final BaseRecyclerAdapter.OnItemClickListener<MembershipResponse.MembershipProduct> itemClickListener =
                new BaseRecyclerAdapter.OnItemClickListener<MembershipResponse.MembershipProduct>() {
                    @Override
                    public void onItemClick(int position, View view, MembershipResponse.MembershipProduct data) {
                        // Updates the shared index, then rebinds all rows so each holder
                        // re-evaluates its highlight against the new index.
                        vipAdapter.selectedIndex = position;
                        vipAdapter.notifyDataSetChanged();
                        // The tip is hidden when the prompt is empty, but its text is still set,
                        // with the prompt appended after the label.
                        bindingView.tvTips.setVisibility(
                                TextUtils.isEmpty(data.getPrompt()) ? View.GONE : View.VISIBLE);
                        bindingView.tvTips.setText("温馨提示：" + data.getPrompt());
                        refreshBuyButton();
                    }
                };
        vipAdapter.setOnItemClickListener(itemClickListener);
        //点击购买
        bindingView.tvBuy.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onBuyClick();
            }
        });
        // Loads the products asynchronously. Success fills the adapter and shows the content, and
        // failure shows the error state.
        VipInfoLoader.loadVipInfo(this, new VipInfoLoader.VipInfoCallback() {
            @Override
            public void onLoaded(List<MembershipResponse.MembershipProduct> variableDataList) {
                vipAdapter.addAll(variableDataList);
                vipAdapter.notifyDataSetChanged();
                // Simulates a tap on index 0 so the first product is selected, its prompt shown
                // and the button priced. The list view stands in for the item view argument.
                itemClickListener.onItemClick(
                        0, bindingView.rvVip, variableDataList.get(0));
                showContentView();
            }

            @Override
            public void onError(String errMessage) {
                showError(null);
            }
        });
    }

    private void onBuyClick() {
        // Ignores taps while no product is loaded.
        if (vipAdapter.getItemCount() == 0) return;
        // Disabled to block repeat taps while paying. Both payment callbacks re-enable it, and
        // failure also shows a toast.
        bindingView.tvBuy.setEnabled(false);
        MembershipResponse.MembershipProduct vipItem = vipAdapter.getItem(vipAdapter.selectedIndex);
        //埋点上报
        TraceReporter.reportClickButton(TraceButton.USER_BUY_VIP_BTN_VIP,
                String.valueOf(vipItem.getPrice()));
        PaymentHelper.PaymentCallback paymentCallback = new PaymentHelper.PaymentCallback() {
            @Override
            public void onFailure() {
                bindingView.tvBuy.setEnabled(true);
                ToastUtils.showToastText("支付出错了~");
            }

            @Override
            public void onSuccess() {
                bindingView.tvBuy.setEnabled(true);
            }
        };
        //支付
        PaymentHelper.pay(vipItem.getId(), getActivity(),
                1225, this, paymentCallback);
    }

    //初始化推荐列表
    private void initRecommendList() {
        recommendAdapter = new RecommendAdapter(getContext());
        // Three columns per row. With at most six items the grid shows at most two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        bindingView.rvRecommend.setLayoutManager(layoutManager);
        bindingView.rvRecommend.setAdapter(recommendAdapter);
        bindingView.rvRecommend.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                //设置左右间距
                outRect.left = DisplayUtils.dpToPx(3);
                outRect.right = DisplayUtils.dpToPx(3);
                //跳过第一行设置顶部间距
                if (childAdapterPosition >= 3) {
                    outRect.top = DisplayUtils.dpToPx(22);
                }
            }
        });
        recommendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, View view, Object item) {
                // Each handled branch sets both the title and the trace button. Any other item
                // type returns before anything is reported.
                String albumTitle;
                TraceButton traceButton;
                if (item instanceof AlbumDetailResponse.AlbumSummary) {
                    AlbumDetailResponse.AlbumSummary album = (AlbumDetailResponse.AlbumSummary) item;
                    //打开专辑
                    Fragment fragment;
                    // Paid albums open through the overload that takes origin id, image URL and
                    // name. Other albums use the one that takes origin id, supplier id, album id
                    // and image URL.
                    if (album.isPaid()) {
                        fragment = AlbumFragmentFactory.getInstance().createFragment(
                                getActivity(), String.valueOf(album.getOriginId()),
                                album.getImgUrl(), album.getName());
                    } else {
                        fragment = AlbumFragmentFactory.getInstance().createFragment(
                                getActivity(), String.valueOf(album.getOriginId()),
                                album.getOriginSupplierId(), album.getId(), album.getImgUrl());
                    }
                    FragmentNavigator.with(getActivity()).show(fragment);
                    albumTitle = album.getName();
                    traceButton = TraceButton.USER_BUY_VIP_REM_CARD;
                } else if (item instanceof AlbumDetailResponse.PayAlbum) {
                    AlbumDetailResponse.PayAlbum payAlbum = (AlbumDetailResponse.PayAlbum) item;
                    // Pay albums always open through the three-argument overload with album id,
                    // image path and title.
                    FragmentNavigator.with(getActivity()).show(AlbumFragmentFactory.getInstance()
                            .createFragment(getActivity(), payAlbum.getAlbumId(),
                                    payAlbum.getImgPath(), payAlbum.getTitle()));
                    albumTitle = payAlbum.getTitle();
                    traceButton = TraceButton.USER_BUY_VIP_REM_CARD;
                } else return;
                //埋点上报
                TraceReporter.reportClickButton(traceButton, albumTitle);
            }
        });
        String categoryId;
        // Picks the category with the same mode flag that refreshUserInfo uses for the baby
        // profile.
        if (TemporaryProperties.getInstance(getContext()).isIndustry16()) {
            categoryId = "25fa730d78da4cfbb76f63088b330d85";
        } else {
            categoryId = "260921098c3c47548c44ba5594751895";
        }
        // Only showList is acted on. Appended pages, load errors and loading-state calls are
        // ignored by this view, so a failed load leaves the tabs empty.
        final SubjectCategoryPresenter presenter = new SubjectCategoryPresenter(
                this, new CategoryView() {
            @Override
            public void showList(List<ColumnPageResponse.ColumnItem> columnItems) {
                showTabs(columnItems);
            }

            @Override
            public void appendList(List<ColumnPageResponse.ColumnItem> columnItems) {

            }

            @Override
            public void showLoadError(String s) {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onLastPage() {

            }
        });
        presenter.setCategoryId(categoryId);
        presenter.loadCategory();
    }

    private void showTabs(final List<ColumnPageResponse.ColumnItem> columns) {
        // With four or fewer columns, tabs use mode 1 (TabLayout's fixed mode); with more, mode 0
        // (scrollable). For example, 3 columns give fixed tabs and 6 give scrollable ones.
        bindingView.tabLayout.setTabMode(columns.size() <= 4 ? 1 : 0);
        // Tabs are added in list order, so a tab's position equals its column's index in the list.
        for (ColumnPageResponse.ColumnItem column : columns) {
            bindingView.tabLayout.addTab(
                    bindingView.tabLayout.newTab().setText(column.getName()));
        }
        bindingView.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on that matching order to map the tab back to its column.
                ColumnPageResponse.ColumnItem column = columns.get(tab.getPosition());
                loadDetail(column);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first column is loaded explicitly, because the selection listener is attached after
        // the tabs are added and would not fire for the initial tab. An empty column list loads
        // nothing here.
        if (!columns.isEmpty()) {
            loadDetail(columns.get(0));
        }
    }

    private void loadDetail(ColumnPageResponse.ColumnItem column) {
        // A new presenter is built for each load. Every non-empty result replaces the grid's
        // contents.
        final SubjectPresenter subjectPresenter = new SubjectPresenter(this, new SubjectListView() {
            @Override
            public void showLoadError(String s) {

            }

            @Override
            public boolean handleSpecial(AlbumDetailResponse.AlbumEntity specialColumn) {
                return false;
            }

            @Override
            public void showList(List list) {
                // A null or empty result leaves the previous recommendations in place.
                if (list == null || list.isEmpty()) return;
                recommendAdapter.clear();
                // Caps the list at six, two grid rows of three. A list of 10 becomes its first 6,
                // and a list of 4 stays 4.
                list = list.subList(0, Math.min(list.size(), 6));
                recommendAdapter.addAll(list);
                recommendAdapter.notifyDataSetChanged();
            }
        });
        subjectPresenter.setSubjectId(column.getId());
        subjectPresenter.loadSubject();
    }

    //VIP套餐列表
    public static class VipAdapter extends BaseRecyclerAdapter<MembershipResponse.MembershipProduct> {
        /**
         * Selected product position, shared with every VipItemHolder and read by the buy and label
         * code. Starts at the first product.
         */
        public int selectedIndex = 0;

        public VipAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemRenderer createRenderer() {
            return new DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    // Each holder gets the adapter so it can compare its position with
                    // selectedIndex when bound.
                    return new VipItemHolder(context, VipAdapter.this);
                }

                @Override
                public void bindView(RecyclerView.ViewHolder viewHolder, int position) {
                    //宽高包裹内容
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    viewHolder.itemView.setLayoutParams(params);
                }
            };
        }
    }

    //VIP套餐列表项
    public static class VipItemHolder extends BaseCustomView implements ItemBinder<MembershipResponse.MembershipProduct> {

        /**
         * Read in bindData for the selection highlight.
         */
        private final VipAdapter adapter;
        private View layoutVipBg;
        private TextView tips;
        private TextView itemTitle;
        private TextView price;
        private TextView priceOrigin;

        public VipItemHolder(Context context, VipAdapter vipAdapter) {
            super(context);
            adapter = vipAdapter;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_vipbuy_vip;
        }

        @Override
        protected void initViews() {
            tips = (TextView) findViewById(R.id.tv_tips);
            itemTitle = (TextView) findViewById(R.id.tv_title);
            price = (TextView) findViewById(R.id.tv_price);
            priceOrigin = (TextView) findViewById(R.id.tv_price_origin);
            layoutVipBg = findViewById(R.id.layout_vip_bg);
            // ORs the strike-through flag into the existing paint flags, so the original price
            // shows crossed out while other flags remain.
            priceOrigin.setPaintFlags(priceOrigin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        protected void initListeners() {

        }

        @Override
        protected void initData() {

        }

        @Override
        public void bindData(int position, MembershipResponse.MembershipProduct data) {
            // An empty corner mark uses INVISIBLE rather than GONE, so the tag keeps its space and
            // cards keep the same layout.
            if (TextUtils.isEmpty(data.getCornerMark())) {
                tips.setVisibility(View.INVISIBLE);
            } else {
                tips.setVisibility(View.VISIBLE);
            }
            tips.setText(data.getCornerMark());
            itemTitle.setText(data.getName());
            price.setText("￥" + PayUtils.formatPrice(data.getPrice()));
            // The original price is shown only when it is above zero. Zero or below hides it but
            // keeps its space.
            if (data.getOriginPrice() > 0) {
                priceOrigin.setText("￥" + PayUtils.formatPrice(data.getOriginPrice()));
                priceOrigin.setVisibility(View.VISIBLE);
            } else {
                priceOrigin.setVisibility(View.INVISIBLE);
            }
            // Marks the card background as selected only for the adapter's current selectedIndex.
            // Every other card is cleared, which matters because holders are reused.
            if (adapter.selectedIndex == position) {
                layoutVipBg.setSelected(true);
            } else {
                layoutVipBg.setSelected(false);
            }
        }
    }

    /**
     * Renders recommended items of either album type through RecommendHolder.
     */
    public static class RecommendAdapter extends BaseRecyclerAdapter<Object> {
        public RecommendAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemRenderer createRenderer() {
            return new DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    return new RecommendHolder(context);
                }
            };
        }
    }

    private static class RecommendHolder extends BaseCustomView implements ItemBinder<Object> {

        private ImageView cover;
        private TextView title;
        private TextView playCount;

        public RecommendHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_buyvip_recommend;
        }

        @Override
        protected void initViews() {
            cover = (ImageView) findViewById(R.id.iv_album_cover);
            title = (TextView) findViewById(R.id.tv_album_title);
            playCount = (TextView) findViewById(R.id.tv_play_count);
        }

        @Override
        protected void initListeners() {

        }

        @Override
        protected void initData() {

        }

        @Override
        public void bindData(int position, Object data) {
            // Covers are requested at a fixed 90 by 90, with 8 passed alongside the style from
            // CardItem.
            int roundCorner, width = 90, height = 90;
            String imgUrl;
            String albumTitle;
            if (data instanceof AlbumDetailResponse.AlbumSummary) {
                AlbumDetailResponse.AlbumSummary album = (AlbumDetailResponse.AlbumSummary) data;
                // The corner style comes from the album's own card data, and the play count is
                // shown formatted.
                roundCorner = CardItem.resolveStyle(CardItem.fromAlbum(album));
                imgUrl = album.getImgUrl();
                albumTitle = album.getName();
                playCount.setText(FormatUtils.formatCount(album.getPlaysCount()));
                playCount.setVisibility(View.VISIBLE);
            } else if (data instanceof AlbumDetailResponse.PayAlbum) {
                AlbumDetailResponse.PayAlbum payAlbum = (AlbumDetailResponse.PayAlbum) data;
                // Pay albums build card data from fixed flags plus their VIP flag. The count is
                // set to a formatted zero and hidden, keeping its space.
                roundCorner = CardItem.resolveStyle(CardItem.create(true, payAlbum.isVip(), true));
                imgUrl = payAlbum.getCoverUrl();
                albumTitle = payAlbum.getTitle();
                playCount.setText(FormatUtils.formatCount(0));
                playCount.setVisibility(View.INVISIBLE);
            } else return;
            DynamicItemView.loadImage(cover, imgUrl, roundCorner, 8, width, height,
                    R.mipmap.jaltalor_loading_img_1_to_1);
            title.setText(albumTitle);
        }
    }

}
