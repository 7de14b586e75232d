// Stand-in for the one-key carrier sign-in SDK (sign-in service, not served): the look of the
// sign-in page. No page opens here (see OneKeyLoginClient), so the settings are taken and not kept.
package sdk.onekey.login.config;

import android.graphics.drawable.Drawable;
import android.view.View;

import sdk.onekey.login.listener.CustomViewClickListener;

public class AuthUiConfig {
    /**
     * Every setter here drops its value and returns the builder, and build gives an empty config,
     * whereas the SDK's builder keeps each setting for the sign-in page.
     */
    public static class Builder {
        public Builder setAuthBackground(Drawable value) { return this; }
        public Builder setBackgroundCentered(boolean value) { return this; }
        public Builder setBackgroundFillScreen(boolean value) { return this; }
        public Builder setStatusBarDrawable(Drawable value) { return this; }
        public Builder setFullScreen(boolean value) { return this; }
        public Builder setStatusBarHeight(int value) { return this; }
        public Builder setNavTextSize(int value) { return this; }
        public Builder setNavPaddingLeft(int value) { return this; }
        public Builder setNavPaddingTop(int value) { return this; }
        public Builder setNavText(String value) { return this; }
        public Builder setLogoDrawable(Drawable value) { return this; }
        public Builder setLogoWidth(int value) { return this; }
        public Builder setLogoHeight(int value) { return this; }
        public Builder setLogoOffsetY(int value) { return this; }
        public Builder setSloganTextColor(int value) { return this; }
        public Builder setSloganTextSize(int value) { return this; }
        public Builder setSloganOffsetY(int value) { return this; }
        public Builder setNumberColor(int value) { return this; }
        public Builder setNumberSize(int value) { return this; }
        public Builder setNumberOffsetY(int value) { return this; }
        public Builder setLoginButtonText(String value) { return this; }
        public Builder setLoginButtonTextColor(int value) { return this; }
        public Builder setLoginButtonBackground(Drawable value) { return this; }
        public Builder setLoginButtonOffsetY(int value) { return this; }
        public Builder setLoginButtonTextSize(int value) { return this; }
        public Builder setLoginButtonHeight(int value) { return this; }
        public Builder setLoginButtonWidth(int value) { return this; }
        public Builder setAppPrivacy(String value1, String value2) { return this; }
        public Builder setPrivacyTextSize(int value) { return this; }
        public Builder setPrivacyColors(int value1, int value2) { return this; }
        public Builder setPrivacyOffsetBottom(int value) { return this; }
        public Builder setPrivacyCentered(boolean value) { return this; }
        public Builder setPrivacyChecked(boolean value) { return this; }
        public Builder setPrivacyText(String value1, String value2, String value3, String value4, String value5) { return this; }
        /**
         * The view and its listener are dropped here, so the listener is never called.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean inTitleBar, CustomViewClickListener listener) {
            return this;
        }

        public AuthUiConfig build() {
            return new AuthUiConfig();
        }
    }
}
