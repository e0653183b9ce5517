package com.ximalaya.ting.android.xmtrace.model;

/**
 * Values the tracker works out itself for an event; a config attribute "special.NAME" reads the
 * field NAME by reflection, so the field names are part of the config format.
 */
public class SpecialProperty {
    /**
     * All fields are public Strings; a reflective read returns the text as stored, or null if
     * unset.
     */
    public String currPage;
    public String prePage;
    public String srcModule;
    public String pageShowNum;
    public String pageStayTime;
    public String index;
    public String exploreType;
}
