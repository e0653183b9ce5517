/*
 * Shows the signed-in user's baby profile as a RecyclerView list and saves edits made to it. Rows
 * are fixed-position models (avatar header, name field, birthday, gender, parent role, region,
 * action button) that onCreate builds and bindProfile fills from the session's BabyInfo. Pickers,
 * the name EditText and the photo helper update a row's value and record the change in
 * changedValues under a numeric key. Leaving through the save button, or back in the full page,
 * runs canExit. canExit copies the recorded values into the profile, uploads a new avatar first if
 * there is one, and submits through BabyCreateTask, whose callbacks finish the activity.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.dynamicpage.view.SpacerView;
import com.jaltalor.platform.http.bean.upload.UploadResult.UploadData;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.task.UploadAvatarCallback;
import com.jaltalor.platform.task.UploadAvatarTask;
import com.jaltalor.platform.task.profile.BabyCreateCallback;
import com.jaltalor.platform.task.profile.BabyCreateTask;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.ui.base.adapter.TypedRecyclerAdapter;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.MaxLengthFilter;
import com.jaltalor.platform.util.OptionsDataProvider;
import com.jaltalor.platform.util.PhotoSelectHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.permission.PermissionDeniedException;
import com.jaltalor.platform.permission.Permissions;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 宝宝档案
 */
public class BabyProfileActivity extends SwipeBackActivity implements SubscriptionEnable {

    private RecyclerView recyclerView;
    /**
     * Rows sit at fixed adapter positions: 0 header, 1 spacer, 2 name, 3 birthday, 4 gender, 5
     * parent role, 6 region. bindProfile and the photo callback address rows by these positions,
     * so inserting a row ahead of them shifts every index.
     */
    private ProfileAdapter adapter;

    /**
     * Pairs the text shown in a picker with the code that is stored in the profile; gender and
     * parent-role changes save the code, while the row displays the label.
     */
    class OptionItem {
        String label;
        String code;

        public OptionItem(String label, String code) {
            this.label = label;
            this.code = code;
        }

        /**
         * Returning the label means anything that renders these items as text shows the label
         * rather than the code.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Built lazily on first use; read them through genderOptions() and parentOptions(), which fill
     * them, rather than directly.
     */
    private List<OptionItem> genderOptions, parentOptions;

    private BabyInfo profile;
    private com.jaltalor.platform.ui.widget.picker.view.TimePickerView birthdayPicker;
    private com.jaltalor.platform.ui.widget.picker.view.OptionsPickerView genderPicker;
    private com.jaltalor.platform.ui.widget.picker.view.OptionsPickerView parentPicker;
    /**
     * Loaded on the first region pick and reused for later picks.
     */
    private OptionsDataProvider.RegionOptions regionData;
    private com.jaltalor.platform.ui.widget.picker.view.OptionsPickerView regionPicker;
    /**
     * Created on first avatar tap and kept, so later taps reuse the same sheet; onBackPressed also
     * checks it to dismiss it.
     */
    private com.jaltalor.platform.ui.widget.actionsheet.ActionSheet actionSheet;
    /**
     * Created lazily by initImagePicker; onActivityResult forwards results only once it exists.
     */
    private PhotoSelectHelper imagePicker;
    /**
     * Pending edits keyed 1 avatar (local image uri string), 2 name, 3 birthday text, 4 gender
     * code, 5 parent-role code, 6 region text. A repeated key keeps only the newest value, and
     * saveChanges reads every entry.
     */
    private SparseArray<String> changedValues = new SparseArray<String>() {
        // Every put goes through the override, so the first recorded edit also turns swipe-back
        // off; the user then has to leave through back or the save button, which run the save
        // logic.
        @Override
        public void put(int key, String value) {
            putAndLockSwipeBack(key, value);
        }

        public void putAndLockSwipeBack(int key, String value) {
            setSwipeBackEnable(false);
            super.put(key, value);
        }
    };

    private CommonTitleView titleView;
    /**
     * 是否只有编辑页面
     */
    private boolean onlyProfileEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        // Read before setContentView because it picks both the layout and, later, which header,
        // button and decoration the list uses.
        onlyProfileEdit = getIntent().getBooleanExtra("onlyProfileEdit", false);
        setContentView(onlyProfileEdit?R.layout.jaltalor_activity_baby_profile_setting:R.layout.jaltalor_activity_baby_profile);

        // Title bar and list must exist before bindProfile, which writes straight into adapter
        // rows.
        initTitleBar();
        initViews();

        profile = SessionManager.getInstance().getBabyInfo();
        // Without a session profile the page closes at once, and bindProfile is never reached.
        if (null == profile) {
            finish();
            return;
        }
        bindProfile(profile);
    }

    /**
     * Matches by label and falls back to 0 when nothing matches. For example, the single-space
     * label from labelOf preselects the first option.
     */
    private int indexOf(String value, List<OptionItem> options) {
        for (int i = 0, size = options.size(); i < size; i++) {
            if (options.get(i).label.equals(value)) return i;
        }
        return 0;
    }

    /**
     * Overwrites the placeholder row values with the profile. Gender and parent-role codes become
     * labels via labelOf. An empty location shows the prompt text 点击设置 as the row value. Casting
     * row 0 to HeadItem works for both header kinds, because HeadEditItem extends it.
     */
    private void bindProfile(BabyInfo profile) {
        ((HeadItem) adapter.getItem(0)).avatarUrl = profile.getBabyImgUrl();
        ((PreferenceItem) adapter.getItem(2)).value = profile.getBabyName();
        ((PreferenceItem) adapter.getItem(3)).value = profile.getBabyBirth();
        ((PreferenceItem) adapter.getItem(4)).value = labelOf(profile.getBabySex(), genderOptions());
        ((PreferenceItem) adapter.getItem(5)).value = labelOf(profile.getBabyParent(), parentOptions());
        ((PreferenceItem) adapter.getItem(6)).value = TextUtils.isEmpty(profile.getBabyLocation()) ? "点击设置" : profile.getBabyLocation();
        adapter.notifyDataSetChanged();
    }

    private void showRegionPicker(final PreferenceItem item) {
        // Region data is built from this activity's context on first use and kept in the field.
        if (null == regionData) regionData = new OptionsDataProvider.RegionOptions(this);
        regionPicker = new com.jaltalor.platform.ui.widget.picker.builder.OptionsPickerBuilder(this, new com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The stored value is province name, a dash, then the city from the second column
                // at the chosen province's index; the third column index is ignored.
                String region = regionData.getProvinces().get(options1).getName() + "-" + regionData.getProvinceNames().get(options1).get(options2);
                // Choosing the value already shown records nothing, so an unchanged pick neither
                // marks the page dirty nor disables swipe-back.
                if (!region.equals(item.value)) {
                    item.value = region;
                    adapter.notifyDataSetChanged();
                    changedValues.put(6, region);
                }
            }
        }).build();
        regionPicker.setPicker(regionData.getProvinces(), regionData.getProvinceNames());
        regionPicker.show();
    }

    private void showGenderPicker(final PreferenceItem item) {
        // One shared list backs both the picker entries and the index lookup, so options1 maps
        // straight back to an OptionItem.
        final List<OptionItem> options = genderOptions();
        genderPicker = new com.jaltalor.platform.ui.widget.picker.builder.OptionsPickerBuilder(this, new com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final OptionItem selected = options.get(options1);
                // Trace reporting treats code "1" as boy and any other code as girl.
                if ("1".equals(selected.code)) {
                    TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_GENDER,"boy");
                } else {
                    TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_GENDER,"girl");
                }

                // The row compares and shows the label, while changedValues receives the code
                // under key 4, which saveChanges writes with setBabySex.
                if (!selected.label.equals(item.value)) {
                    item.value = selected.label;
                    adapter.notifyDataSetChanged();
                    changedValues.put(4, selected.code);
                }
            }
        }).build();
        genderPicker.setPicker(options);
        // Preselects the option whose label matches the row, or the first one if none does.
        genderPicker.setSelectOptions(indexOf(item.value, options));
        genderPicker.show();
    }

    private void showParentPicker(final PreferenceItem item) {
        final List<OptionItem> options = parentOptions();
        parentPicker = new com.jaltalor.platform.ui.widget.picker.builder.OptionsPickerBuilder(this, new com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final OptionItem selected = options.get(options1);
                // Code "1" is reported as dad, anything else as mom; the change is stored under
                // key 5 as the code.
                if ("1".equals(selected.code)) {
                    TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_PARENT,"dad");
                } else {
                    TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_PARENT,"mom");
                }

                if (!selected.label.equals(item.value)) {
                    item.value = selected.label;
                    adapter.notifyDataSetChanged();
                    changedValues.put(5, selected.code);
                }
            }
        }).build();
        parentPicker.setPicker(options);
        parentPicker.setSelectOptions(indexOf(item.value, options));
        parentPicker.show();
    }

    /**
     * Looks a code up in the given list and returns its label, or a single space when no code
     * matches. For example, a null or unknown code gives " ", so the row is not blank text.
     */
    private String labelOf(String code, List<OptionItem> options) {
        for (int i = 0, size = options.size(); i < size; i++) {
            OptionItem item = options.get(i);
            if (item.code.equals(code)) return options.get(i).label;
        }
        return " ";
    }

    /**
     * 初始化列表页面
     */
    private void initViews() {
        // Builds the rows in the fixed order the rest of the class indexes by, then wires layout,
        // dividers and both click paths.
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new ProfileAdapter(this);
        // The edit-only page gets a header whose whole row opens the avatar sheet, and a
        // zero-height spacer; the full page gets the header with shortcut entries and a default
        // spacer.
        if(onlyProfileEdit){
            adapter.add(new HeadEditItem());
            adapter.add(new SpaceItem(0));
        }else{
            adapter.add(new HeadItem());
            adapter.add(new SpaceItem());
        }
        // Values here are placeholders that bindProfile replaces. The third argument is the row
        // type used by the click switch. It is one less than the changedValues key the row writes:
        // name 1→2, birthday 2→3, gender 3→4, parent 4→5, region 5→6.
        adapter.add(new PreferenceEditItem("宝贝昵称", "Ray", 1));
        adapter.add(new PreferenceItem("宝贝生日", "2018-01-01", 2));
        adapter.add(new PreferenceItem("宝贝性别", "公主", 3));
        adapter.add(new PreferenceItem("我是", "宝妈", 4));
        adapter.add(new PreferenceItem("区域", "深圳", 5));
        adapter.add(new SpaceItem(50));
        // The edit-only page ends in a save button (action 1); the full page ends in a logout
        // button (action 2).
        if(onlyProfileEdit){
            adapter.add(new SpaceItem(100));
            adapter.add(new ButtonItem("保 存", 1));
        }else {
            adapter.add(new ButtonItem("退出登录", 2));
        }
        adapter.add(new SpaceItem(30));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Paint paint = new Paint();
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // In edit-only mode only the first row gets a 1dp gap below it, which onDraw
                // paints. In the full page every row but the first gets a 1dp gap above it and
                // nothing is drawn in it.
                int position = parent.getChildAdapterPosition(view);
                if(onlyProfileEdit){
                    if(position == 0){
                        outRect.bottom = DisplayUtils.dp2px(1);
                    }
                }else {
                    if(position == 0){
                        return;
                    }
                    outRect.top = DisplayUtils.dp2px(1);
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                if(onlyProfileEdit){
                    // getChildAt(0) is the first attached child, so the line is drawn under
                    // whichever row is currently first on screen. The line is 1dp high, inset 20dp
                    // from each side, and light grey.
                    View view = parent.getChildAt(0);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    //画分割线
                    int top = view.getBottom() + layoutParams.bottomMargin;
                    int bottom = top + DisplayUtils.dp2px(1);
                    int left = DisplayUtils.dp2px(20);
                    int right = parent.getWidth() - DisplayUtils.dp2px(20);
                    paint.setColor(0xFFF5F5F5);
                    c.drawRect(left,top,right,bottom,paint);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ItemModel>() {
            @Override
            public void onItemClick(int position, View v, ItemModel item) {
                if (item instanceof PreferenceItem) {
                    PreferenceItem preferenceItem = (PreferenceItem) item;
                    // The name row is a PreferenceEditItem and so also passes the instanceof
                    // check, but its type 1 has no case here; it is edited through its EditText
                    // instead.
                    switch (preferenceItem.type) {
                        case 2:
                            showBirthdayPicker(preferenceItem);
                            TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_BIRTHDAY,null);
                            break;
                        case 3:
                            showGenderPicker(preferenceItem);
                            break;
                        case 4:
                            showParentPicker(preferenceItem);
                            break;
                        case 5:
                            showRegionPicker(preferenceItem);
                            TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_AREA,null);
                            break;
                    }
                } else if (item instanceof ButtonItem) {
                    ButtonItem buttonItem = (ButtonItem) item;
                    switch (buttonItem.action) {
                        case 1: // 保存
                            // Save only finishes here when nothing is pending. Otherwise canExit
                            // starts the save, and the upload or submit callbacks finish the
                            // activity.
                            if (canExit()) {
                                finish();
                            }
                            break;
                        case 2: // 退出登录
                            // Logout clears the session and posts a bus message before closing,
                            // without saving pending edits.
                            SessionManager.getInstance().clearSession();
                            RxEventBus.getInstance().post(1, new RxEventMessage(4, null));
                            finish();
                            TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_EXIT,null);
                            break;
                    }
                }
            }
        });
        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only views carrying an ActionEvent under the click-item tag are handled. The
                // type codes match those the header holders send: 1 avatar, then 3074, 3075 and
                // 3076 for the three shortcut entries, which open proxy modules 3, 4 and 5.
                if (!(view.getTag(R.id.jaltalor_dynpage_click_item) instanceof ActionEvent))
                    return;
                switch (((ActionEvent) view.getTag(R.id.jaltalor_dynpage_click_item)).getType()) {
                    case 1: // 修改头像按钮被点击
                        showAvatarSheet();
                        TraceReporter.reportButtonClick(TraceButton.USER_PROFILE_BTN_LOGO,null);
                        break;
                    case 3074: // 我的订阅
                        openProxy(3);
                        TraceReporter.reportClickButton(TraceButton.USER_PROFILE_BTN_SUBSCRIBE,null);
                        break;
                    case 3075: // 我的购买
                        openProxy(4);
                        TraceReporter.reportClickButton(TraceButton.USER_PROFILE_BTN_BUY,null);
                        break;
                    case 3076: // 我的最近播放
                        openProxy(5);
                        TraceReporter.reportClickButton(TraceButton.USER_PROFILE_BTN_RECENT_PLAY,null);
                        break;
                }
            }
        });
    }

    private void showBirthdayPicker(final PreferenceItem item) {
        Calendar selectedDate = Calendar.getInstance();
        // A three-part dash-separated value seeds the picker, and each part is parsed as an
        // integer. Any other shape, such as "", leaves the picker on today's date.
        String[] strings = item.value.split("-");
        if (strings.length == 3) {
            selectedDate.set(Calendar.YEAR, Integer.valueOf(strings[0]));
            // Calendar months count from 0, so "2018-01-01" becomes year 2018, MONTH 0, day 1.
            selectedDate.set(Calendar.MONTH, Integer.valueOf(strings[1]) - 1);
            selectedDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(strings[2]));
        }
        Calendar startDate = Calendar.getInstance();
        // Selectable range runs from 1 January 1949 to the current moment, since endDate is left
        // at now.
        startDate.set(1949, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Only the year, month and day wheels are shown; months and days wrap around, and the
        // picker is not shown as a dialog.
        birthdayPicker = new com.jaltalor.platform.ui.widget.picker.builder.TimePickerBuilder(this, new com.jaltalor.platform.ui.widget.picker.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Month and day are not zero-padded, so 5 January 2018 becomes "2018-1-5". The
                // change check is a plain string compare against the row value.
                final String newBirthday = calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
                if (!newBirthday.equals(item.value)) {
                    item.value = newBirthday;
                    adapter.notifyDataSetChanged();
                    changedValues.put(3, newBirthday);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCyclic(new boolean[]{false, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setDialog(false)
                .setDate(selectedDate).setRangeDate(startDate, endDate)
                .build();
        birthdayPicker.show();
    }

    /**
     * 修改头像
     */
    private void showAvatarSheet() {
        // The photo helper must exist before the sheet's handlers call it.
        initImagePicker();
        if (null == this.actionSheet) {
            actionSheet = new com.jaltalor.platform.ui.widget.actionsheet.ActionSheet(null, null, "取消", null, new String[]{"拍照", "从相册中选择"}, this
                    , com.jaltalor.platform.ui.widget.actionsheet.ActionSheet.Style.ActionSheet, new com.jaltalor.platform.ui.widget.actionsheet.ActionSheetListener() {
                @Override
                public void onSelect(Object obj, int which) {
                    // Index 0 takes a photo and 1 picks from the gallery. A
                    // PermissionDeniedException from either opens the permission dialog for the
                    // permissions it names.
                    switch (which) {
                        case 0:
                            try {
                                imagePicker.takePhoto();
                            } catch (PermissionDeniedException e) {
                                Permissions.showPermissionDialog(BabyProfileActivity.this, e.getPermissions());
                            }
                            break;
                        case 1:
                            try {
                                imagePicker.pickPhoto();
                            } catch (PermissionDeniedException e) {
                                Permissions.showPermissionDialog(BabyProfileActivity.this, e.getPermissions());
                            }
                            break;
                    }
                }
            });
        }
        actionSheet.setCancelable(true).show();
    }

    /**
     * Code "1" is 王子 and "2" is 公主; the code is what goes to the profile.
     */
    private List<OptionItem> genderOptions() {
        if (null == genderOptions) {
            genderOptions = new ArrayList<>();
            genderOptions.add(new OptionItem("王子", "1"));
            genderOptions.add(new OptionItem("公主", "2"));
        }
        return genderOptions;
    }

    /**
     * Code "1" is 宝爸 and "2" is 宝妈, matching the dad/mom trace split in showParentPicker.
     */
    private List<OptionItem> parentOptions() {
        if (null == parentOptions) {
            parentOptions = new ArrayList<>();
            parentOptions.add(new OptionItem("宝爸", "1"));
            parentOptions.add(new OptionItem("宝妈", "2"));
        }
        return parentOptions;
    }

    private void initImagePicker() {
        if (null == imagePicker) {
            imagePicker = new PhotoSelectHelper(this) {
                @Override
                protected void onGetPhotoSuccess(Uri uri) {
                    super.onGetPhotoSuccess(uri);
                    // Both header kinds pass this check, because HeadEditItem extends HeadItem.
                    if (adapter.getItem(0) instanceof HeadItem) {
                        HeadItem headItem = ((HeadItem) adapter.getItem(0));
                        if (!uri.toString().equals(headItem.avatarUrl)) {
                            headItem.avatarUrl = uri.toString();
                            adapter.notifyDataSetChanged();
                            // Key 1 stores the local uri string; the header shows it at once, and
                            // uploadAvatar later hands this same string to the upload task.
                            changedValues.put(1, uri.toString());
                        }
                        ;
                    }
                }
            };
        }
    }

    protected void initTitleBar(){
        titleView = (CommonTitleView) findViewById(R.id.music_title_view);
        titleView.setActivity(this);
        CommonTitleView.TitleConfig config;
        // The edit-only page uses the default config titled 宝贝档案. The full page uses a plain
        // config titled 我的 with transparent title text, no divider and no right icon; both show
        // the back button and no left icon.
        if(onlyProfileEdit){
            config = CommonTitleView.createDefaultConfig("宝贝档案");
            config.showBackButton = View.VISIBLE;
        }else{
            config = CommonTitleView.createPlainConfig("我的");
            config.showBackButton = View.VISIBLE;
            config.rightIcon = 0;
            config.showDivider = false;//横线
            config.titleColor = Color.TRANSPARENT; // 透明
        }
        config.leftIcon = 0;
        titleView.setConfig(config);
        // The back button goes through onBackPressed, so it gets the same sheet-dismiss and save
        // handling as the system back key.
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * True from the start of saveChanges until an upload or submit callback clears it; canExit
     * refuses while it is set, so repeated taps don't start a second save.
     */
    private boolean saving = false;

    /**
     * Returns true only when nothing is pending and no save is running. With pending edits it
     * starts saveChanges and returns false, leaving the callbacks to finish the activity.
     */
    private boolean canExit() {
        if(saving){
            return false;
        }
        if (changedValues.size() > 0) {
            saveChanges();
            return false;
        }
        return true;
    }

    /**
     * 保存修改的字段
     */
    private void saveChanges() {
        // Copies each pending value into the session profile by key. An avatar change starts an
        // upload, and the submit then comes from its callback with the avatar flag. With no avatar
        // change the profile is submitted right after the loop.
        saving = true;
        boolean hasModifyAvatar = false;
        // SparseArray iterates keys in ascending order, so the avatar key 1, when present, is
        // always handled first.
        for (int i = 0, size = changedValues.size(); i < size; i++) {
            int key = changedValues.keyAt(i);
            switch (key) {
                case 1: // 头像
                    hasModifyAvatar = true;
                    uploadAvatar(key);
                    break;
                case 5: // 我是
                    profile.setBabyParent(changedValues.get(key));
                    break;
                case 2: // 昵称
                    profile.setBabyName(changedValues.get(key));
                    break;
                case 3: // 生日
                    profile.setBabyBirth(changedValues.get(key));
                    break;
                case 4: // 性别
                    profile.setBabySex(changedValues.get(key));
                    break;
                case 6: // 区域
                    profile.setBabyLocation(changedValues.get(key));
                    break;
            }
        }
        if (!hasModifyAvatar) {
            submitProfile(false);
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results come back through the activity, so they are passed on to the
        // photo helper that started them.
        if (null != imagePicker) imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the stored local image and, on success, saves the returned URL into the profile
     * before submitting with the flag set to true.
     */
    private void uploadAvatar(final int modifyType) {
        new UploadAvatarTask(this, new UploadAvatarCallback() {
            @Override
            public void onSuccess(UploadData data) {
                profile.setBabyImgUrl(data.getUrl());
                submitProfile(true);
            }

            @Override
            public void onError() {
                saving = false;
                ToastUtils.showToastText("上传头像失败");
                // On failure, other edits are still submitted. For example, avatar plus name gives
                // size 2, so the name is submitted without the avatar. An avatar-only change gives
                // size 1 and simply closes.
                if (changedValues.size() > 1) {
                    submitProfile(false);
                } else {
                    finish();
                }
            }
        }).execute(changedValues.get(modifyType));
    }

    /**
     * 提交宝宝信息更新
     */
    private void submitProfile(boolean registerMusicEvents) {

        // Sends the updated profile. Both outcomes clear saving and finish the activity, and only
        // success sets RESULT_OK and posts a bus event.
        BabyCreateTask task = new BabyCreateTask(this,new BabyCreateCallback() {
            @Override
            public void onError() {
                ToastUtils.showToastText("宝宝信息更新失败！");
                saving = false;
                finish();
            }

            @Override
            public void onSuccess(BabyInfo babyInfo) {
                RxEventBus.getInstance().post(4, new RxEventMessage(0, null));
                saving = false;
                setResult(RESULT_OK);
                finish();
            }
        });
        task.execute(profile,registerMusicEvents);
    }

    /**
     * Maps each row model's view type to a holder view; these codes must match the getViewType
     * values of the item classes below.
     */
    class ProfileAdapter extends TypedRecyclerAdapter {

        public ProfileAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
            return new BaseRecyclerAdapter.DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    switch (viewType) {
                        case 0x0001:
                            return new HeadHolder(context);
                        case 0x0002:
                            return new PreferenceHolder(context);
                        case 0x0003:
                            return new ButtonHolder(context);
                        case 0x0004:
                            // The name holder writes straight into the activity's changedValues,
                            // so typing marks the page dirty like the pickers do.
                            return new EditHolder(context,changedValues);
                        case 11:
                            return new HeadEditHolder(context);
                        case 0x0602:
                            return new SpacerView(context);
                        // Any unmapped view type gets a plain empty View rather than an error.
                        default:
                            return new View(context);
                    }
                }
            };
        }
    }

    /**
     * Binds the name row to an EditText and records each change in the text as key 2.
     */
    class EditHolder extends DynamicItemView implements ItemBinder<PreferenceEditItem> {

        private TextView titleView;
        private EditText valueView;
        private PreferenceEditItem item;
        private SparseArray<String> changes;

        public EditHolder(Context context,SparseArray<String> changedValues) {
            super(context);
            changes = changedValues;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_preference_edit;
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.tv_title);
            valueView = findViewById(R.id.tv_value);
            // Input is limited by MaxLengthFilter configured with 10.
            valueView.setFilters(new InputFilter[]{new MaxLengthFilter(10)});
            valueView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Nothing is recorded before the first bind, since item is still null.
                    if(null != item){
                        String newName = s.toString();
                        // Pending edits change only when the text differs from the model value.
                        // Clearing the field with the delete icon records an empty name.
                        if(!item.value.equals(newName)){
                            item.value = newName;
                            changes.put(2, newName);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            findViewById(R.id.iv_delete_text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    valueView.setText("");
                }
            });

        }

        @Override
        protected void setupViews() {

        }

        @Override
        public void bindData(int position, PreferenceEditItem model) {
            // item is set before setText; the setText call fires onTextChanged with the model's
            // own value, and the equality check keeps that from counting as an edit.
            this.item = model;
            titleView.setText(model.title);
            valueView.setText(model.value);
        }
    }

    class ButtonHolder extends DynamicItemView implements ItemBinder<ButtonItem> {

        private TextView buttonText;

        public ButtonHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_button;
        }

        @Override
        protected void initViews() {
            buttonText = findViewById(R.id.tv_button);
        }

        @Override
        protected void setupViews() {

        }

        @Override
        public void bindData(int position, ButtonItem model) {
            buttonText.setText(model.label);
        }

    }

    class PreferenceHolder extends DynamicItemView implements ItemBinder<PreferenceItem> {

        private TextView titleView;
        private TextView valueView;

        public PreferenceHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_preference;
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.tv_title);
            valueView = findViewById(R.id.tv_value);
        }

        @Override
        protected void setupViews() {

        }

        @Override
        public void bindData(int position, PreferenceItem model) {
            titleView.setText(model.title);
            valueView.setText(model.value);
        }
    }

    /**
     * Full-page header: shows the avatar and turns taps on the avatar and three shortcut entries
     * into ActionEvents for the activity's child click listener.
     */
    static class HeadHolder extends DynamicItemView implements ItemBinder<HeadItem> {
        private PlayerCircleImageView avatarView;

        public HeadHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_head;
        }

        @Override
        protected void initViews() {
            avatarView = findViewById(R.id.iv_logo);
            avatarView.setBorder(0, DisplayUtils.dp2px(6), 0x22FFFFFF);
            avatarView.setOnClickListener(this);
            findViewById(R.id.layout_like).setOnClickListener(this);
            findViewById(R.id.layout_bought).setOnClickListener(this);
            findViewById(R.id.layout_recent_play).setOnClickListener(this);
        }

        @Override
        protected void setupViews() {

        }

        @Override
        public void bindData(int position, HeadItem model) {
            // An empty URL shows the default head image; otherwise the image is loaded, skipping
            // the disk cache, with the default image as placeholder and on error.
            if (TextUtils.isEmpty(model.avatarUrl)) {
                avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(model.avatarUrl)
                        .diskCacheStrategy(ImageLoader.DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable resource) {
                                avatarView.setImageDrawable(resource);
                            }
                        });
            }
        }

        /**
         * Codes sent here are 1 avatar, 3074 subscriptions, 3075 purchases and 3076 recent play;
         * the activity's child listener switches on the same numbers.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.iv_logo) { // 编辑宝贝头像
                dispatchClick(v, new ActionEvent(1, null, null));
            } else if (id == R.id.layout_like) { // 我的订阅
                dispatchClick(v, new ActionEvent(3074, null, null));
            } else if (id == R.id.layout_bought) { // 我的购买
                dispatchClick(v, new ActionEvent(3075, null, null));
            } else if (id == R.id.layout_recent_play) { // 最近播放
                dispatchClick(v, new ActionEvent(3076, null, null));
            }
        }
    }

    /**
     * Edit-only header: the whole row, not just the avatar, sends the avatar action code 1.
     */
    static class HeadEditHolder extends DynamicItemView implements ItemBinder<HeadEditItem> {
        private PlayerCircleImageView avatarView;

        public HeadEditHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_head_list;
        }

        @Override
        protected void initViews() {
            avatarView = findViewById(R.id.iv_logo);
            avatarView.setBorder(0, 0, 0x22FFFFFF);
            findViewById(R.id.layout_item_baby_head).setOnClickListener(this);
        }

        @Override
        protected void setupViews() {

        }

        @Override
        public void bindData(int position, HeadEditItem model) {
            if (TextUtils.isEmpty(model.avatarUrl)) {
                avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(model.avatarUrl)
                        .diskCacheStrategy(ImageLoader.DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable resource) {
                                avatarView.setImageDrawable(resource);
                            }
                        });
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.layout_item_baby_head) {
                dispatchClick(v, new ActionEvent(1, null, null));
            }
        }
    }

    /**
     * Model for the full-page header; avatarUrl holds either a remote URL from the profile or a
     * local uri after a new photo is picked.
     */
    class HeadItem implements ItemModel {

        public String avatarUrl;

        @Override
        public int getViewType() {
            return 0x0001;
        }
    }

    /**
     * Shares avatarUrl with HeadItem so code that casts row 0 to HeadItem works for both pages,
     * but uses view type 11 to get the edit-only holder.
     */
    class HeadEditItem extends HeadItem {
        @Override
        public int getViewType() {
            return 11;
        }
    }

    class PreferenceItem implements ItemModel {

        public String title;
        public String value;
        /**
         * Row id that the item click switch uses to choose a picker; it is not the changedValues
         * key.
         */
        public int type;

        public PreferenceItem(String title, String value, int type) {
            this.title = title;
            this.value = value;
            this.type = type;
        }

        @Override
        public int getViewType() {
            return 0x0002;
        }
    }

    /**
     * Same data as a preference row but view type 4, which renders an EditText instead of a
     * tappable value.
     */
    class PreferenceEditItem extends PreferenceItem {

        public PreferenceEditItem(String title, String value, int type) {
            super(title, value, type);
        }

        @Override
        public int getViewType() {
            return 0x0004;
        }
    }

    class ButtonItem implements ItemModel {

        public String label;
        /**
         * 1 runs the save path and 2 logs out, as switched on in the item click listener.
         */
        public int action;

        public ButtonItem(String label, int action) {
            this.label = label;
            this.action = action;
        }

        @Override
        public int getViewType() {
            return 0x0003;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceReporter.reportPageHide(PageLayout.USER_PROFILE_PAGE_BABY);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceReporter.reportPageShow(PageLayout.USER_PROFILE_PAGE_BABY);
    }

    /**
     * 通过JumpProxyActivity打开代理页面
     * @param subModule 代理页面参数
     */
    final void openProxy(int subModule) {
        // Wraps the module number in JumpParams under the "jumpProxy" extra and starts
        // JumpProxyActivity with it.
        JumpParams params = new JumpParams(subModule);
        Intent intent = new Intent(this, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", params);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An open avatar sheet is closed first and the page stays.
        if (null != actionSheet && actionSheet.isShowing()) {
            actionSheet.dismiss();
        } else if(onlyProfileEdit || canExit()) {
            super.onBackPressed();
        }

    }
}
