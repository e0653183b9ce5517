/*
 * Loads a province, city and area list from a bundled JSON asset and reshapes it into name lists
 * for a picker. RegionOptions reads the asset text through readAsset and parses it with Gson into
 * RegionOption objects. It then walks each province to collect city names and each city's area
 * names.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OptionsDataProvider {

    /**
     * Gson model for one province: its name plus a list of cities, each with a name and its area
     * names; toString yields the province name wherever the object is turned into text.
     */
    public class RegionOption {
        @SerializedName(value = "name")
        private String name;

        @SerializedName(value = "city")
        private List<AreaEntry> cities;

        public String getName() {
            return name;
        }

        public List<AreaEntry> getCities() {
            return cities;
        }

        @Override
        public String toString() {
            return name;
        }

        public class AreaEntry {
            @SerializedName(value = "name")
            private String name;

            @SerializedName(value = "area")
            private List<String> areas;

            public String getName() {
                return name;
            }

            public List<String> getAreas() {
                return areas;
            }
        }

    }

    public static class RegionOptions {
        private List<RegionOption> provinces;
        private final List<List<String>> provinceNames = new ArrayList<>();
        private final List<List<List<String>>> areaNames = new ArrayList<>();

        //constructor
        public RegionOptions(Context context) {
            String province = readAsset(context, "jaltalor_province.json");

            provinces = GsonHelper.fromJsonArray(province, RegionOption.class);
            // If parsing yields null, the provinces list is set empty and both name lists stay
            // empty.
            if (provinces == null) {
                provinces = new ArrayList<>();
                return;
            }

            RegionOption entry;
            List<String> cityNames;
            List<List<String>> areaEntries;
            for (int i = 0; i < provinces.size(); i++) {
                cityNames = new ArrayList<>();
                areaEntries = new ArrayList<>();

                entry = provinces.get(i);
                for (RegionOption.AreaEntry areaEntry : entry.getCities()) {
                    cityNames.add(areaEntry.getName());

                    ArrayList<String> areas = new ArrayList<>();
                    // A city with a null or empty area list gets a single empty string, so every
                    // city has at least one area entry.
                    if (areaEntry.getAreas() == null || areaEntry.getAreas().size() == 0)
                        areas.add("");
                    else
                        for (String area : areaEntry.getAreas())
                            areas.add(area);
                    areaEntries.add(areas);
                }

                // A province with exactly one city exposes that city's areas instead of its city
                // names. Example: one city with areas A and B gives [A, B], while two cities X and
                // Y give [X, Y].
                provinceNames.add(cityNames.size() == 1 ? areaEntries.get(0) : cityNames);
                areaNames.add(areaEntries);
            }
        }

        public List<RegionOption> getProvinces() {
            return provinces;
        }

        public List<List<String>> getProvinceNames() {
            return provinceNames;
        }
    }

    /**
     * Reads the asset line by line and joins the lines with no separator. On an IOException the
     * stack trace is printed and whatever was read so far, possibly nothing, is returned.
     */
    public static String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
