// Stand-in for the Aliyun one-tap phone sign-in SDK's AuthUIConfig (not served by the registry): the
// look of the sign-in page (texts, colours, sizes in dp or sp, offsets, what is hidden). Colours are
// ARGB ints, and the "Path" values name drawables or colours by resource name.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    String appPrivacyOneName, appPrivacyOneUrl, appPrivacyTwoName, appPrivacyTwoUrl;
    int appPrivacyBaseColor, appPrivacyColor;
    String vendorPrivacyPrefix, vendorPrivacySuffix;
    boolean privacyState, checkboxHidden, navHidden, sloganHidden, logoHidden, lightColor;
    String logBtnText, logBtnBackgroundPath, switchAccText, pageBackgroundPath;
    int logBtnTextColor, logBtnTextSize, logBtnOffsetY, logBtnMarginLeftAndRight;
    int switchAccTextColor, switchAccTextSize, switchOffsetY;
    int numberColor, numberSize, numFieldOffsetY;
    int statusBarColor, statusBarUIFlag, screenOrientation;
    String authPageActIn, authPageActInOut, authPageActOut, authPageActOutIn;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            c.appPrivacyOneName = name;
            c.appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            c.appPrivacyTwoName = name;
            c.appPrivacyTwoUrl = url;
            return this;
        }

        /** The colour of the plain text, then of the agreement names. */
        public Builder setAppPrivacyColor(int baseColor, int color) {
            c.appPrivacyBaseColor = baseColor;
            c.appPrivacyColor = color;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            c.vendorPrivacyPrefix = prefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            c.vendorPrivacySuffix = suffix;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            c.privacyState = checked;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            c.checkboxHidden = hidden;
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            c.navHidden = hidden;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            c.sloganHidden = hidden;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            c.logoHidden = hidden;
            return this;
        }

        public Builder setLightColor(boolean light) {
            c.lightColor = light;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            c.logBtnMarginLeftAndRight = margin;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            c.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setSwitchAccText(String text) {
            c.switchAccText = text;
            return this;
        }

        public Builder setSwitchAccTextColor(int color) {
            c.switchAccTextColor = color;
            return this;
        }

        public Builder setSwitchAccTextSize(int size) {
            c.switchAccTextSize = size;
            return this;
        }

        public Builder setSwitchOffsetY(int offsetY) {
            c.switchOffsetY = offsetY;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            c.statusBarColor = color;
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            c.statusBarUIFlag = flag;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            c.screenOrientation = orientation;
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            c.pageBackgroundPath = path;
            return this;
        }

        /** The page's enter animations, of the page coming in and of the one it covers. */
        public Builder setAuthPageActIn(String in, String out) {
            c.authPageActIn = in;
            c.authPageActInOut = out;
            return this;
        }

        /** The page's exit animations, of the one it uncovers and of the page going out. */
        public Builder setAuthPageActOut(String in, String out) {
            c.authPageActOutIn = in;
            c.authPageActOut = out;
            return this;
        }

        public AuthUIConfig create() {
            return c;
        }
    }
}
