// Stand-in for the OneFeed SDK's OneFeedMain: the feed service is not reachable; init reports the SDK
// initialised, and its feed fragment is a plain placeholder that fetches nothing.
package com.wittyfeed.sdk.onefeed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.wittyfeed.sdk.onefeed.Utils.OneFeedBuilder;
import com.wittyfeed.sdk.onefeed.Views.Fragment.MainFeedFragment;

public class OneFeedMain {

    private static final OneFeedMain INSTANCE = new OneFeedMain();

    public final SdkPreference ofSharedPreference = new SdkPreference();
    public final FcmTokenManager fcmTokenManager = new FcmTokenManager();
    public final OneFeedBuilder oneFeedBuilder = new OneFeedBuilder();

    private OnInitialized onInitialized;

    /**
     * Told how init ended.
     */
    public interface OnInitialized {
        void onSuccess();

        void onError();
    }

    /**
     * The SDK version stored by the app.
     */
    public static class SdkPreference {

        private String sdkVersion = "";

        public String getSDKVersion() {
            return sdkVersion;
        }

        public void setSDKVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }
    }

    /**
     * The feed's push token; there is no service to send it to.
     */
    public static class FcmTokenManager {
        public void updateTokenForVersionChange() {
        }
    }

    public static OneFeedMain getInstance() {
        return INSTANCE;
    }

    public void setOneFeedDidInitialisedCallback(OnInitialized onInitialized) {
        this.onInitialized = onInitialized;
    }

    public void init(Activity activity, String appId, String apiKey, String fcmToken) {
        if (onInitialized != null) {
            onInitialized.onSuccess();
        }
    }

    /**
     * A new placeholder feed fragment.
     */
    public Fragment getOneFeedFragment() {
        return new MainFeedFragment();
    }
}
