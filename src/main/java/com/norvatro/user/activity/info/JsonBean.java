package com.norvatro.user.activity.info;

import java.util.List;

/**
 * A province for the three-level address picker: its cities, each with its districts.
 */
public class JsonBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /** The text the picker shows. */
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
