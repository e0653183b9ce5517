/*
 * Caches server-supplied app settings in one process-wide instance backed by the
 * "JaltalorTemporaryProperty" preferences. The constructor loads every value with a default. save
 * replaces the in-memory fields first, then writes them back asynchronously. Getters read only
 * memory, so saved values are visible at once. The two pipe-separated mode lists are parsed into
 * ShowModeSet objects of integer ids.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TemporaryProperties {

    private final SharedPreferences preferences;
    private boolean showXmlyCategory = false;
    private int industryId = 0;

    private int hotWordCategoryId = 0;

    private String osWelcomeWord;

    private int isGeneralizeApp;

    private String payType;

    private int authPaid;

    private int authVipFree;

    private ShowModeSet mainShowModeSet;
    private ShowModeSet showModelSet;

    private static TemporaryProperties instance;

    private TemporaryProperties(Context context) {
        preferences = context.getSharedPreferences("JaltalorTemporaryProperty", Context.MODE_PRIVATE);
        showXmlyCategory = preferences.getBoolean("showXmlyCategory", false);
        industryId = preferences.getInt("industryId", 0);
        hotWordCategoryId = preferences.getInt("hotWordCategoryId", 0);
        // Mode lists are stored as their raw pipe-separated strings and parsed again on each load;
        // a missing key gives "", which yields an empty set.
        String showModelList = preferences.getString("showModelList", "");
        String mainShowModeList = preferences.getString("mainShowModeList", "");
        showModelSet = new ShowModeSet(showModelList);
        isGeneralizeApp = preferences.getInt("isGeneralizeApp", 0);
        // When payType was never saved, it defaults to "1,2,3".
        payType = preferences.getString("payType", "1,2,3");
        authPaid = preferences.getInt("authPaid", 0);
        authVipFree = preferences.getInt("authVipFree", 0);
        osWelcomeWord = preferences.getString("osWelcomeWord", "");
        mainShowModeSet = new ShowModeSet(mainShowModeList);
    }

    public static TemporaryProperties getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not keep an Activity alive;
            // later calls ignore their context.
            instance = new TemporaryProperties(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The parameter show is stored under "showXmlyCategory", and mainShowModelList is stored under
     * "mainShowModeList".
     */
    public void save(boolean show, int industryId, int hotWordCategoryId, String showModelList, int isGeneralizeApp,String payType,
                     int authPaid, int authVipFree, String osWelcomeWord,String mainShowModelList) {
        this.showXmlyCategory = show;
        this.industryId = industryId;
        this.hotWordCategoryId = hotWordCategoryId;
        this.showModelSet = new ShowModeSet(showModelList);
        this.isGeneralizeApp = isGeneralizeApp;
        this.payType = payType;
        this.authPaid = authPaid;
        this.authVipFree = authVipFree;
        this.mainShowModeSet = new ShowModeSet(mainShowModelList);
        this.osWelcomeWord = osWelcomeWord;
        // apply writes in the background. The fields were already updated above, so reads in this
        // process see the new values before the disk write ends.
        preferences.edit()
                .putBoolean("showXmlyCategory", show)
                .putInt("industryId", industryId)
                .putInt("hotWordCategoryId", hotWordCategoryId)
                .putString("showModelList", showModelList)
                .putString("mainShowModeList", mainShowModelList)
                .putInt("isGeneralizeApp", isGeneralizeApp)
                .putString("payType", payType)
                .putInt("authPaid", authPaid)
                .putInt("authVipFree", authVipFree)
                .putString("osWelcomeWord", osWelcomeWord)
                .apply();
    }

    public int getIndustryId() {
        return industryId;
    }

    public int getHotWordCategoryId() {
        return hotWordCategoryId;
    }

    public String getOsWelcomeWord() {
        return osWelcomeWord;
    }

    /**
     * True only when the industry id is exactly 16.
     */
    public boolean isIndustry16() {
        return getIndustryId() == 16;
    }

    /**
     * Only a stored 1 counts as authorised; the default 0 and any other value give false.
     */
    public boolean isAuthPaid() {
        return authPaid == 1;
    }

    public boolean isAuthVipFree() {
        return authVipFree == 1;
    }

    public ShowModeSet getMainShowModeSet() {
        return mainShowModeSet;
    }

    /**
     * A set of display mode ids parsed from text such as "1|3"; duplicate ids collapse to one.
     */
    public static class ShowModeSet {
        private final Set<Integer> modeIds = new HashSet<>();

        public ShowModeSet(String displayModes) {
            if (!TextUtils.isEmpty(displayModes)) {
                // split takes a regex, so the pipe is escaped to split on a literal "|". Each part
                // is trimmed and parsed, and results equal to 0 are dropped. Example: "1| 3" gives
                // {1, 3}, so hasMode1 and hasMode3 are true.
                String[] arr = displayModes.split("\\|");
                for (String item : arr) {
                    int value = DisplayUtils.parseInt(item.trim());
                    if (value != 0) {
                        modeIds.add(value);
                    }
                }
            }
        }

        /**
         * Each hasModeN checks whether the id N is in the set. Ids outside 1 to 14 are kept but
         * have no accessor.
         */
        public boolean hasMode1() {
            return modeIds.contains(1);
        }

        public boolean hasMode2() {
            return modeIds.contains(2);
        }

        public boolean hasMode3() {
            return modeIds.contains(3);
        }

        public boolean hasMode4() {
            return modeIds.contains(4);
        }

        public boolean hasMode5() {
            return modeIds.contains(5);
        }

        public boolean hasMode6() {
            return modeIds.contains(6);
        }

        public boolean hasMode7() {
            return modeIds.contains(7);
        }

        public boolean hasMode8() {
            return modeIds.contains(8);
        }

        public boolean hasMode9() {
            return modeIds.contains(9);
        }

        public boolean hasMode10() {
            return modeIds.contains(10);
        }

        public boolean hasMode11() {
            return modeIds.contains(11);
        }

        public boolean hasMode12() {
            return modeIds.contains(12);
        }

        public boolean hasMode13() {
            return modeIds.contains(13);
        }

        public boolean hasMode14() {
            return modeIds.contains(14);
        }
    }

}
