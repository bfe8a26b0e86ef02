// Stand-in for the JVerification one-key sign-in SDK, whose servers cannot be had here: the look
// of the sign-in page as the app configures it. The stand-in answers without a page, so the
// settings are only kept (by name) together with the views the app adds.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {

    final Map<String, Object> settings;
    final List<View> customViews;

    private JVerifyUIConfig(Builder b) {
        settings = b.settings;
        customViews = b.customViews;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setSloganOffsetY(int v) { return set("sloganOffsetY", v); }
        public Builder setSloganTextColor(int v) { return set("sloganTextColor", v); }
        public Builder setLogoOffsetY(int v) { return set("logoOffsetY", v); }
        public Builder setLogoWidth(int v) { return set("logoWidth", v); }
        public Builder setLogoImgPath(String v) { return set("logoImgPath", v); }
        public Builder setNumFieldOffsetY(int v) { return set("numFieldOffsetY", v); }
        public Builder setNumberSize(int v) { return set("numberSize", v); }
        public Builder setNumberColor(int v) { return set("numberColor", v); }
        public Builder setPrivacyState(boolean v) { return set("privacyState", v); }
        public Builder setNavTransparent(boolean v) { return set("navTransparent", v); }
        public Builder setNavReturnImgPath(String v) { return set("navReturnImgPath", v); }
        public Builder setStatusBarHidden(boolean v) { return set("statusBarHidden", v); }
        public Builder setLogBtnText(String v) { return set("logBtnText", v); }
        public Builder setLogBtnTextColor(int v) { return set("logBtnTextColor", v); }
        public Builder setLogBtnTextSize(int v) { return set("logBtnTextSize", v); }
        public Builder setLogBtnOffsetY(int v) { return set("logBtnOffsetY", v); }
        public Builder setLogBtnImgPath(String v) { return set("logBtnImgPath", v); }
        public Builder setLogBtnWidth(int v) { return set("logBtnWidth", v); }
        public Builder setLogBtnHeight(int v) { return set("logBtnHeight", v); }
        public Builder setAppPrivacyColor(int base, int link) { return set("appPrivacyColor", new int[]{base, link}); }
        public Builder setPrivacyWithBookTitleMark(boolean v) { return set("privacyWithBookTitleMark", v); }
        public Builder setPrivacyText(String a, String b, String c, String d) { return set("privacyText", new String[]{a, b, c, d}); }
        public Builder setAppPrivacyOne(String name, String url) { return set("appPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("appPrivacyTwo", new String[]{name, url}); }
        public Builder setPrivacyOffsetY(int v) { return set("privacyOffsetY", v); }
        public Builder setCheckedImgPath(String v) { return set("checkedImgPath", v); }
        public Builder setUncheckedImgPath(String v) { return set("uncheckedImgPath", v); }
        public Builder setPrivacyCheckboxHidden(boolean v) { return set("privacyCheckboxHidden", v); }
        public Builder setPrivacyTextWidth(int v) { return set("privacyTextWidth", v); }
        public Builder setPrivacyTextCenterGravity(boolean v) { return set("privacyTextCenterGravity", v); }
        public Builder setPrivacyTextSize(int v) { return set("privacyTextSize", v); }

        /**
         * In this stub the callback and finishFlag are ignored, so a click on the view reaches
         * nothing. In the JVerification SDK the view is shown on the sign-in page, and a click on
         * it calls the callback; a finishFlag of true also closes the page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        /**
         * Here too the callback is dropped and the view is only listed with the others. The SDK
         * instead places the view in the sign-in page's navigation bar and calls the callback when
         * the view is clicked.
         */
        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
