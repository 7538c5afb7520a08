// Stand-in for the OneFeed SDK's feed fragment: the feed service is not reachable, so it is empty.
package com.wittyfeed.sdk.onefeed.Views.Fragment;

import androidx.fragment.app.Fragment;

public class MainFeedFragment extends Fragment {
}
