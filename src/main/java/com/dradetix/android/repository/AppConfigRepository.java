/*
 * Holds the app's remote configuration: advert platform switches, BLE and classic Bluetooth device
 * names, notify services and a command list. These are seeded from SpUtils storage when the
 * repository is constructed and refreshed by network calls. Each fetch writes its result back to
 * storage, so later instances start from the last stored value. The advert and home-menu fetches
 * fall back to cached or built-in values on error instead of failing. loadAppConfig zips those two
 * fetches and only afterwards requests the main config, which it stores and applies to the fields.
 */
package com.dradetix.android.repository;

import com.dradetix.android.entity.AdvertConfigBean;
import com.dradetix.android.entity.AndroidVersionBean;
import com.dradetix.android.entity.AppCmdConfigBean;
import com.dradetix.android.entity.AppConfigBean;
import com.dradetix.android.entity.home.HomeData;
import com.dradetix.android.rx.function.BooleanResponseMapper;
import com.dradetix.android.service.api.AppConfigApi;
import com.dradetix.android.bluetooth.LocationHelper;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.model.BaseModel;
import com.dradetix.baseproject.utils.SpUtils;
import com.dradetix.baseproject.utils.ToastUtils;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 *     desc   : 应用配置Model
 * </pre>
 */
public class AppConfigRepository extends BaseModel<AppConfigApi> {

    /**
     * In-memory copy of the advert config, kept in step with the "sp_advert_config" entry by
     * fetchAdvertConfig. It is null until storage supplies a value or a fetch emits.
     */
    private AdvertConfigBean advertConfig;
    private List<String> bleNames;
    private List<String> bleNotifyServices;
    private List<String> bluetoothNames;
    private List<AppCmdConfigBean> cmdList;

    public AppConfigRepository() {
        advertConfig = SpUtils.getInstance().getObject("sp_advert_config", AdvertConfigBean.class);
        AppConfigBean appConfig = SpUtils.getInstance().getObject("sp_app_config", AppConfigBean.class);
        applyAppConfig(appConfig);
    }

    /**
     * Copies the lists from config when it is present, then fills any list that is still null with
     * built-in defaults. After this call bleNames, bleNotifyServices and bluetoothNames are never
     * null, but cmdList has no default and may stay null. A null config keeps the current field
     * values. A config with a null list falls back to the default only for that one field.
     */
    private void applyAppConfig(AppConfigBean config) {
        if (config != null) {
            bleNames = config.getBleNames();
            bleNotifyServices = config.getBleNotifyServices();
            bluetoothNames = config.getBluetoothNames();
            cmdList = config.getCmdList();
        }

        if (bleNames == null) {
            // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from these
            // defaults.
            bleNames = Arrays.asList("HYYP", "M1(BLE)");
        }

        if (bleNotifyServices == null) {
            // 蓝牙通知服务
            bleNotifyServices = Arrays.asList("0000ae02-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb");
        }

        if (bluetoothNames == null) {
            // 经典蓝牙名称
            bluetoothNames = Arrays.asList("M1");
        }
    }

    @Override
    protected Class<AppConfigApi> getServiceClass() {
        return AppConfigApi.class;
    }

    /**
     * 获取APP版本号
     *
     * @return 版本数据
     */
    public Observable<AndroidVersionBean> checkAndroidVersion() {
        return this.getService().getAndroidVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public AdvertConfigBean getCachedAdvertConfig() {
        return advertConfig;
    }

    /**
     * 获取广告平台配置
     *
     * @return 广告配置
     */
    public Observable<AdvertConfigBean> fetchAdvertConfig() {
        // On any fetch error the last known config is reused. If none is cached, a new one is
        // built with the csj flag true and the ylh and bqt flags false.
        return getService().getAdvertConfig().onErrorReturn(throwable -> {
            // 获取广告配置异常
            AdvertConfigBean config = advertConfig;
            if (config == null) {
                config = new AdvertConfigBean();
                config.setYlh(false);
                config.setCsj(true);
                config.setBqt(false);
            }

            return config;
        })
                .map(config -> {
                    // Runs for both the network result and the fallback, so the fallback is also
                    // written to storage and becomes the cached value.
                    advertConfig = config;
                    SpUtils.getInstance().putObject("sp_advert_config", advertConfig);
                    return advertConfig;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public List<String> getBleNames() {
        return bleNames;
    }

    public List<String> getBleNotifyServices() {
        return bleNotifyServices;
    }

    public List<String> getBluetoothNames() {
        return bluetoothNames;
    }

    public List<AppCmdConfigBean> getCmdList() {
        return cmdList;
    }

    public HomeData getCachedHomeMenu() {
        return SpUtils.getInstance().getObject("sp_app_menu", HomeData.class);
    }

    /**
     * 获取主页菜单
     *
     * @return 主页菜单
     */
    public Observable<HomeData> fetchHomeMenu() {
        // On error, falls back first to the stored menu and then to menu.json from the app assets,
        // parsed with Gson.
        return getService().getHomeMenu().onErrorReturn(throwable -> {
            HomeData menu = getCachedHomeMenu();
            if (menu == null) {
                // 无缓存时读取内置菜单
                Gson gson = new Gson();
                menu = gson.fromJson(ToastUtils.readAssetFile(ActivityTracker.getInstance().getContext(), "menu.json"), HomeData.class);
            }
            return menu;
        })
                .map(data -> {
                    // Whatever menu reaches this step, fetched or fallback, is written back under
                    // "sp_app_menu".
                    SpUtils.getInstance().putObject("sp_app_menu", data);
                    return data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 拉取所有配置信息
     *
     * @return 配置信息
     */
    public Observable<AdvertConfigBean> loadAppConfig() {
        // zip waits for one value from each fetch. AdvertHomeMerger keeps the advert config and
        // drops the menu, whose only effect here is its storage write. The app config request
        // starts only after that pair emits, and subscribers receive the advert config. Unlike the
        // two fetches, a failing getAppConfig is not caught, so it ends the stream with an error.
        return Observable.zip(
                fetchAdvertConfig(),
                fetchHomeMenu(),
                AdvertHomeMerger.INSTANCE
        )
                .flatMap(bean -> getService().getAppConfig()
                        .subscribeOn(Schedulers.io())
                        .map(config -> {
                            SpUtils.getInstance().putObject("sp_app_config", config);
                            // This runs on the io scheduler, so the list fields change off the
                            // main thread.
                            applyAppConfig(config);
                            return bean;
                        })
                )
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定车机设备
     *
     * @param bleDevice 绑定蓝牙
     * @return 绑定结果
     */
    public Observable<Boolean> bindBleDevice(BleDevice bleDevice) {
        // Location is read when this method is called, not when the Observable is subscribed, and
        // is sent as longitude, then latitude.
        float latitude = LocationHelper.getInstance().getLatitude();
        float longitude = LocationHelper.getInstance().getLongitude();
        // The MAC is sent without its colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        // BooleanResponseMapper turns the response into the emitted Boolean.
        return getService().bindDevice(
                bleDevice.getName(),
                bleDevice.getMac().replaceAll(":", ""),
                longitude,
                latitude
        )
                .map(new BooleanResponseMapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
