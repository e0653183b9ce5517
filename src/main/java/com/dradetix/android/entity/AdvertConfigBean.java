/*
 * Holds six advertising on/off switches, each with a getter and setter. Splash, profile and banner
 * start true, while ylh, csj and bqt start false until a setter changes them.
 */
package com.dradetix.android.entity;

public class AdvertConfigBean {

    /**
     * These three default to true, so a new instance has them on unless a setter turns them off.
     */
    private boolean splash = true;
    private boolean profile = true;
    private boolean banner = true;
    /**
     * Starts false, as csj and bqt do, until setYlh is called.
     */
    private boolean ylh;//优量汇
    private boolean csj;
    private boolean bqt;

    public boolean isBanner() {
        return banner;
    }

    public boolean isBqt() {
        return bqt;
    }

    public boolean isCsj() {
        return csj;
    }

    public boolean isProfile() {
        return profile;
    }

    public boolean isSplash() {
        return splash;
    }

    public boolean isYlh() {
        return ylh;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public void setBqt(boolean bqt) {
        this.bqt = bqt;
    }

    public void setCsj(boolean csj) {
        this.csj = csj;
    }

    public void setProfile(boolean profile) {
        this.profile = profile;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public void setYlh(boolean ylh) {
        this.ylh = ylh;
    }
}
