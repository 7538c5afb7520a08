// Stand-in for the OneFeed SDK's feed fragment: the feed service is not reachable, so it shows a plain
// placeholder page with the words "News feed" and fetches nothing.
package com.wittyfeed.sdk.onefeed.Views.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MainFeedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setText("News feed");
        placeholder.setTextSize(20);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(0xFF455A64);
        return placeholder;
    }
}
