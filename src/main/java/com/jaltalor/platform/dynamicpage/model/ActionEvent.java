package com.jaltalor.platform.dynamicpage.model;

import com.jaltalor.platform.dynamicpage.DynamicModule;

/**
 * What a tap on a dynamic page row asks for: the action type, its target (an id or a url), a title, the data the row
 * was built from (extra) and the module the click is recorded under.
 */
public class ActionEvent {
    /**
     * Fields are set through differently named setters: setActionType, setAction, setParams.
     */
    private int type;
    private String target;
    private String title;
    private Object extra;
    private DynamicModule module;

    public ActionEvent() {
    }

    public ActionEvent(int type, String target, String title) {
        this.type = type;
        this.target = target;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setActionType(int type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Same value as getTarget.
     */
    public String getValue() {
        return target;
    }

    public void setAction(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public DynamicModule getModule() {
        return module;
    }

    /**
     * The params are kept as the module that getModule returns.
     */
    public void setParams(DynamicModule.ActionParams params) {
        this.module = params;
    }
}
