// Stand-in for the OneFeed SDK's ApiClient: nothing is sent, as the feed service is not reachable.
package com.wittyfeed.sdk.onefeed;

import java.util.HashMap;

public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void appendCustomUserMetaToUserMeta(HashMap<String, String> userMeta) {
    }
}
