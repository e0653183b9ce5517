/*
 * Top-level config holding a list of AppCmdConfigBean entries plus three name lists. The getters
 * give the snake_case fields camelCase names, e.g. ble_names is read through getBleNames; nothing
 * here assigns them.
 */
package com.dradetix.android.entity;

import java.util.List;

public class AppConfigBean {
    private List<AppCmdConfigBean> cmdList;
    private List<String> bluetooth_names;
    private List<String> ble_notify_services;
    private List<String> ble_names;

    public List<String> getBleNames() {
        return ble_names;
    }

    public List<String> getBleNotifyServices() {
        return ble_notify_services;
    }

    public List<String> getBluetoothNames() {
        return bluetooth_names;
    }

    public List<AppCmdConfigBean> getCmdList() {
        return cmdList;
    }
}
