package com.ximalaya.ting.android.xmtrace.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SampleTraceData {
    public int base;
    public ArrayList<String> range;
    public String jsonStr ;
    public boolean inSamplingRange = false;

    /**
     * Decides whether this client falls in a sampling bucket. With base 100 and clientHash 1234,
     * dotPoint is 34, and it is sampled if some range such as "0,49" contains 34 (both ends
     * inclusive).
     */
    public SampleTraceData(JSONObject jsonObject, int clientHash) {
        if (jsonObject == null) {
            return;
        }
        base = jsonObject.optInt("base");
        // A missing or zero "base" means no sampling, so this client counts as sampled.
        if (base == 0) {
            inSamplingRange = true;
            return;
        }
        // Math.abs(Integer.MIN_VALUE) stays negative.
        int dotPoint = Math.abs(clientHash) % base;
        JSONArray array = jsonObject.optJSONArray("range");
        if (array == null) {
            return;
        }
        if (range == null) {
            range = new ArrayList<>(array.length());
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                String arrayStr = array.optString(i);
                range.add(arrayStr);
                String[] points = arrayStr.split(",");
                // Stops testing once one range matches, but every range string is still added to
                // range. A malformed entry is logged and skipped.
                if (!inSamplingRange && dotPoint >= Integer.valueOf(points[0]) && dotPoint <= Integer.valueOf(points[1])) {
                    inSamplingRange = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
