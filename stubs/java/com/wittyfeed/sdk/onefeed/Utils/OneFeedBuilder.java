// Stand-in for the OneFeed SDK's OneFeedBuilder: the feed's UI options.
package com.wittyfeed.sdk.onefeed.Utils;

public class OneFeedBuilder {

    /**
     * Told when back is pressed inside the feed.
     */
    public interface OnBackClickInterface {
        void onBackClick();
    }

    /**
     * The placeholder feed has no back button, so the listener is never called.
     */
    public void setOnBackClickInterface(OnBackClickInterface listener) {
    }
}
