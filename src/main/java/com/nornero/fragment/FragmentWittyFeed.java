/*
 * Hosts a content feed from the OneFeed SDK in a ViewPager. It starts with an adapter that marks
 * the feed as not loaded and swaps in a loaded one when the SDK reports success. onCreateView
 * sends custom user meta and registers the success callback before calling init. It also handles
 * push topics when the stored SDK version changes, adds the SDK's own fragment to the activity
 * once under a tag, and routes the SDK's back action to pager page 1.
 */
package com.nornero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nornero.R;
import com.nornero.activity.HomeScreen;
import com.nornero.adapter.HomeViewPagerAdapter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wittyfeed.sdk.onefeed.ApiClient;
import com.wittyfeed.sdk.onefeed.OFNotificationManager;
import com.wittyfeed.sdk.onefeed.OneFeedMain;
import com.wittyfeed.sdk.onefeed.Utils.OneFeedBuilder;
import com.wittyfeed.sdk.onefeed.Views.Fragment.MainFeedFragment;

import java.util.HashMap;

public class FragmentWittyFeed extends Fragment {

    private MainFeedFragment wittyFeedSDKOneFeedFragment;

    private static final String TAG = "Fragment Home :";



    private HomeViewPagerAdapter homeViewPagerAdapter;

    private View view;
    private ViewPager home_viewPager;

    public static FragmentWittyFeed newInstance()
    {
        FragmentWittyFeed fragment = new FragmentWittyFeed();

        return fragment;
    }

    public FragmentWittyFeed()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so its fields survive while
        // onCreateView runs again for the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_home, container, false);


        home_viewPager = (ViewPager) view.findViewById(R.id.home_viewPager);


        wittyFeedSDKOneFeedFragment = new MainFeedFragment();
        // The final false marks the feed as not loaded yet; the success callback builds a new
        // adapter with true.
        homeViewPagerAdapter = new HomeViewPagerAdapter(getChildFragmentManager(), wittyFeedSDKOneFeedFragment, false);


        home_viewPager.setAdapter(homeViewPagerAdapter);
        home_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        //send some custom user meta to server
        HashMap<String, String> customParam = new HashMap<>();
        // These fixed values are appended to the user meta the SDK keeps.
        customParam.put("client_gender", "M");
        customParam.put("client_interests", "technology, NSFW, politics, DIY, hollywood, bollywood, love, funny, sad, food, friendship");
        ApiClient.getInstance().appendCustomUserMetaToUserMeta(customParam);


        OneFeedMain.getInstance().setOneFeedDidInitialisedCallback(new OneFeedMain.OnInitialized() {
            @Override
            public void onSuccess() {
                // The fragment may have left its screen before the SDK answered
                if (!isAdded()) {
                    return;
                }
                Log.e("Main App", "witty sdk did load successfully");

                Log.e(TAG, "onOperationDidFinish: OneFeed SDK loaded successfully");

                // A new adapter is built rather than only flipping the flag on the old one, and
                // page 1 is then shown, the same page the back handler below returns to.
                homeViewPagerAdapter = new HomeViewPagerAdapter(getChildFragmentManager(), wittyFeedSDKOneFeedFragment, true);
                home_viewPager.setAdapter(homeViewPagerAdapter);
                homeViewPagerAdapter.setIs_onefeed_loaded(true);
                homeViewPagerAdapter.notifyDataSetChanged();
                home_viewPager.setCurrentItem(1);

            }

            @Override
            public void onError() {
            }
        });

        //initialise sdk
        OneFeedMain.getInstance().init(getActivity(),AppID,Api_Key,fcm_token);

        // on SDK version change, refresh the token and leave the old version's topic
        if(!OneFeedMain.getInstance().ofSharedPreference.getSDKVersion().equals("")){
            // An empty stored version is skipped, so cleanup happens only when a different version
            // was stored before. In that case the token is refreshed and the topic named by app id
            // and the old version is left.
            if(!OneFeedMain.getInstance().ofSharedPreference.getSDKVersion().equals("2.2.0")){
                OneFeedMain.getInstance().fcmTokenManager.updateTokenForVersionChange();
                String oldTopic = "OneFeed_"+AppID+"_"+OneFeedMain.getInstance().ofSharedPreference.getSDKVersion();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);
            }
        }
        // Stored after the check, so the next start compares against this version.
        OneFeedMain.getInstance().ofSharedPreference.setSDKVersion("2.2.0");

        OFNotificationManager.getInstance().setHomeScreenIntent(getActivity(),new Intent(getActivity(), HomeScreen.class));


        Fragment oneFeedFragment = OneFeedMain.getInstance().getOneFeedFragment();

        // Container id 0 adds the fragment without placing its view in any layout. It is added to
        // the screen once: a feed page shown again finds it there.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("OneFeed") == null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(0, oneFeedFragment, "OneFeed").commit();
        }


        // The SDK's back action moves the pager to page 1.
        OneFeedMain.getInstance().oneFeedBuilder.setOnBackClickInterface(new OneFeedBuilder.OnBackClickInterface() {
            @Override
            public void onBackClick() {


                Log.e(TAG, "onBackClick: "+home_viewPager.getCurrentItem() );
                home_viewPager.setCurrentItem(1);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * AppID, Api_Key and fcm_token are passed to init; AppID also builds the old topic name.
     */
    private String AppID = "YOUR_APP_ID";
    private int CARD_ID = 106;
    private String Api_Key = "YOUR_API_KEY";

    private String fcm_token ="";
}
