/*
 * Holder type for the app/version answer; only its nested DataBean is filled, because ApiService
 * declares DataBean as the data type.
 */
package com.norvatro.user.net.model;

/**
 * 版本更新; the answer's data is a DataBean
 */
public class UpdateModel {

    /**
     * Static nested, so Gson can create it without an UpdateModel instance.
     */
    public static class DataBean {

        /** 1 强制更新 */
        private int upgradeType;
        private String packageUrl;
        private String packageTitle;
        private String packageRemarks;

        public int getUpgradeType() {
            return upgradeType;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public String getPackageTitle() {
            return packageTitle;
        }

        public String getPackageRemarks() {
            return packageRemarks;
        }
    }
}
