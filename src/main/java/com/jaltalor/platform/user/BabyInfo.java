/*
 * Gson model of the child profile, each field read from the JSON key of the same name;
 * SessionManager stores it as JSON in its own file and rewrites the image URL before saving.
 */
package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

public class BabyInfo {
    /**
     * Has no setter, so it is only filled in by Gson when a stored or received profile is parsed.
     */
    @SerializedName("identityId")
    private String identityId;
    @SerializedName("babyName")
    private String babyName;
    @SerializedName("babySex")
    private String babySex;
    /**
     * Birth, sex and age tag are kept as plain strings; nothing here parses or checks their
     * format.
     */
    @SerializedName("babyBirth")
    private String babyBirth;
    /**
     * SessionManager.setBabyInfo cuts this down to the part from its last "http" onwards before
     * storing it.
     */
    @SerializedName("babyImgUrl")
    private String babyImgUrl;
    @SerializedName("babyParent")
    private String babyParent;
    @SerializedName("babyLocation")
    private String babyLocation;
    @SerializedName("ageTag")
    private String ageTag;

    public String getIdentityId() {
        return identityId;
    }

    public void setBabyName(String nickName) {
        babyName = nickName;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    public String getBabyBirth() {
        return babyBirth;
    }

    public void setBabyImgUrl(String babyImgUrl) {
        this.babyImgUrl = babyImgUrl;
    }

    public String getBabyImgUrl() {
        return babyImgUrl;
    }

    public void setBabyParent(String babyParent) {
        this.babyParent = babyParent;
    }

    public String getBabyParent() {
        return babyParent;
    }

    public void setBabyLocation(String location) {
        this.babyLocation = location;
    }

    public String getBabyLocation() {
        return babyLocation;
    }

    public void setAgeTag(String islunar) {
        this.ageTag = islunar;
    }

    public String getAgeTag() {
        return ageTag;
    }
}
