/*
 * Supplies the home pager's pages: a single home page until the feed is marked loaded, then the
 * caller's feed fragment first and a fresh home page second. The loaded flag alone decides both
 * the page count and which fragment each position returns.
 */
package com.nornero.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nornero.fragment.FragmentHomeMain;
import com.wittyfeed.sdk.onefeed.Views.Fragment.MainFeedFragment;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {

    boolean is_onefeed_loaded = false;
    MainFeedFragment oneFeedFragment;
    FragmentManager childFragManager;

    public HomeViewPagerAdapter(FragmentManager fm, MainFeedFragment oneFeedFragment, boolean is_onefeed_loaded) {
        super(fm);
        this.oneFeedFragment = oneFeedFragment;
        this.childFragManager = fm;
        this.is_onefeed_loaded = is_onefeed_loaded;

    }

    @Override
    public Fragment getItem(int position) {

        // Before loading, every position yields a new home page; after loading, any position past
        // 1 also yields one, though getCount never reports more than two.
        if (!is_onefeed_loaded) {
            return new FragmentHomeMain();
        } else {
            switch (position) {
                case 0:
                    return oneFeedFragment;
                case 1:
                    return new FragmentHomeMain();
                default:
                    return new FragmentHomeMain();
            }
        }
    }

    @Override
    public int getCount() {

        if (is_onefeed_loaded) return 2;
        else return 1;
    }

    /**
     * Switches the page count between 1 and 2; a pager only sees the new count after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setIs_onefeed_loaded(boolean is_onefeed_loaded) {
        this.is_onefeed_loaded = is_onefeed_loaded;
    }

}
