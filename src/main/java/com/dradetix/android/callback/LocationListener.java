package com.dradetix.android.callback;

/**
 * Told by LocationHelper each time a new location is known.
 */
public interface LocationListener {
    /**
     * Province, city and area come as names; areaCode comes as a code.
     */
    void onLocationChanged(String province, String city, String area, String areaCode);
}
