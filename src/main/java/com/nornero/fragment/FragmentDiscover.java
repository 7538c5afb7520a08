/*
 * Shows the Discover screen: three product pages (camera, lens, equipment) in a tabbed ViewPager,
 * plus a city picker, search, filter and favourites buttons and five audience chips. Most state is
 * shared through static Constant fields. Constant.sub_fragment holds the selected tab, counted
 * from 1. Constant.discoverCategory holds the chosen chip. Constant.jsonArrayAllProducts caches
 * products, and the filter selections live there too. setupViewPager rebuilds all pages whenever
 * that state changes: on resume, after a city is picked, on a chip click and on clearing the chip.
 * The chosen place is saved in Session, and onDestroy resets the filter fields to their defaults.
 */
package com.nornero.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornero.R;
import com.nornero.activity.FilterScreen;
import com.nornero.activity.SearchAll;
import com.nornero.activity.UserLogin;
import com.nornero.activity.UserMyFavouriteProducts;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.subfragment.SubFragmentAllProducts;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.MyLocation;
import com.nornero.utils.Session;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnClickListener so the five audience chips can share the single switch in onClick;
 * every other view gets its own anonymous listener.
 */
public class FragmentDiscover extends Fragment implements View.OnClickListener {

    View view;
    ViewPager viewPager;
    Adapter adapter;
    ImageView img_filter, img_discover_search, ivClear, imgShortListed;
    /**
     * Request code for the legacy PlaceAutocomplete flow in openCitySelection. The city row click
     * uses the newer Places widget with the literal code 100, and onActivityResult tells the two
     * apart by these codes.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    Session session;
    TextView tv_city_name, tvFavouriteCount,tvSelectedCategry;
    LinearLayout linearLayoutcity, llBeginners, llProffessional, llVideo, llFilms, llSemi;
    LinearLayout llFilmsBorder, llSemiBorder, llProfessionalBorder, llVideoBorder, llBeginnersBorder, llSelectedCategory, llAllCategory;
    /**
     * Logged-in user read from Realm. It is re-read in onCreateView and again in onResume so the
     * favourites badge follows changes made on other screens.
     */
    private UserClass user;

    public FragmentDiscover() {
    }

    public static FragmentDiscover newInstance() {
        FragmentDiscover fragment = new FragmentDiscover();

        return fragment;
    }


    /**
     * Builds three new SubFragmentAllProducts pages, each with a "category_id" argument: camera
     * id, lens id, then an empty string. It wraps them in a fresh Adapter, so each call replaces
     * the previous pages. It then reopens the tab stored in Constant.sub_fragment.
     */
    private void setupViewPager(ViewPager viewPager) {

        SubFragmentAllProducts fragment1 = new SubFragmentAllProducts();
        Bundle bundle1 = new Bundle();
        bundle1.putString("category_id", Constant.camera_id);
        fragment1.setArguments(bundle1);

        SubFragmentAllProducts fragment2 = new SubFragmentAllProducts();
        Bundle bundle2 = new Bundle();
        bundle2.putString("category_id", Constant.lens_id);
        fragment2.setArguments(bundle2);

        SubFragmentAllProducts fragment3 = new SubFragmentAllProducts();
        Bundle bundle3 = new Bundle();
        bundle3.putString("category_id", "");
        fragment3.setArguments(bundle3);

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than attached to the activity.
        adapter = new Adapter(getChildFragmentManager());

        adapter.addFragment(fragment1, "Camera");

        adapter.addFragment(fragment2, "Lens");

        adapter.addFragment(fragment3, "Equipments");

        viewPager.setAdapter(adapter);
        // Constant.sub_fragment counts from 1 while ViewPager indexes from 0. For example, a
        // stored 2 opens index 1, the Lens tab. Passing false skips the scroll animation.
        viewPager.setCurrentItem(Constant.sub_fragment - 1, false);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so fields such as session
        // survive; views are still inflated again in onCreateView.
        setRetainInstance(true);
        // Records 1 in the shared Constant.fragment field; the filter button sets the same value
        // just before opening FilterScreen.
        Constant.fragment = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discover, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        img_filter = view.findViewById(R.id.img_filter);
        img_discover_search = view.findViewById(R.id.img_discover_search);
        ivClear = view.findViewById(R.id.ivClear);
        imgShortListed = view.findViewById(R.id.imgShortListed);
        tv_city_name = view.findViewById(R.id.tv_city_name);
        tvFavouriteCount = view.findViewById(R.id.tvFavouriteCount);
        tvSelectedCategry = view.findViewById(R.id.tvSelectedCategry);
        linearLayoutcity = view.findViewById(R.id.linearLayoutcity);
        llBeginners = view.findViewById(R.id.llBeginners);
        llProffessional = view.findViewById(R.id.llProfessional);
        llVideo = view.findViewById(R.id.llVideo);
        llFilms = view.findViewById(R.id.llFilms);
        llSemi = view.findViewById(R.id.llSemi);
        llSemiBorder = view.findViewById(R.id.llSemiBorder);
        llFilmsBorder = view.findViewById(R.id.llFilmsBorder);
        llVideoBorder = view.findViewById(R.id.llVideoBorder);
        llProfessionalBorder = view.findViewById(R.id.llProfessionalBorder);
        llBeginnersBorder = view.findViewById(R.id.llBeginnersBorder);
        llSelectedCategory = view.findViewById(R.id.llSelectedCategory);
        llAllCategory = view.findViewById(R.id.llAllCategory);

        AppController.ReportAnylytics(getClass().getSimpleName(), "Screen", "View");
        // The Places SDK must be initialised before the Autocomplete intent builder used by the
        // city row. The check avoids initialising it again each time the view is created.
        if (!Places.isInitialized()) {
            Places.initialize(getActivity(), getString(R.string.places_api_key));
        }

        llBeginners.setOnClickListener(this);
        llProffessional.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llFilms.setOnClickListener(this);
        llSemi.setOnClickListener(this);
        Constant.discoverCategory = 0;

        session = new Session(getActivity());

        // Seeds the shared category selection from the current tab before opening the filter
        // screen. Tab 1 adds the camera id, tab 2 the lens id, and tab 3 leaves the list empty.
        // Constant.filter is reset to 0.
        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.selectedCategoryList.clear();
                if (Constant.sub_fragment == 1) {
                    Constant.selectedCategoryList.add(Constant.camera_id);
                }
                if (Constant.sub_fragment == 2) {
                    Constant.selectedCategoryList.add(Constant.lens_id);
                }

                if (Constant.sub_fragment == 3) {
                    Constant.selectedCategoryList.clear();
                }
                Constant.filter = 0;
                Constant.fragment = 1;
                goToScreen(FilterScreen.class);
            }
        });

        imgShortListed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the favourites target is saved as the session start screen, and
                // the login screen is opened instead.
                if (session.isLoggedIn()) {
                    goToScreen(UserMyFavouriteProducts.class);
                } else {
                    Toast.makeText(getActivity(), "Please login first", Toast.LENGTH_SHORT).show();
                    session.setStartScreen("UserMyFavouriteProducts");
                    goToScreen(UserLogin.class);
                }
            }
        });


        tv_city_name.setText(session.get_google_place_name());

        user = RealmController.with(this).getUser();
        // The badge is shown only for a positive count. onCreateView has no branch that hides it,
        // but onResume, which runs after this, hides it when the count is zero or there is no
        // user.
        if (user != null && user.getMyFavouriteProductCount() > 0) {
            tvFavouriteCount.setText("" + user.getMyFavouriteProductCount());
            tvFavouriteCount.setVisibility(View.VISIBLE);
        }

        img_discover_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchAll.class));
            }
        });

        linearLayoutcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests id, address, coordinates and name, limits suggestions to country "IN",
                // and opens full screen. The result comes back in onActivityResult under request
                // code 100.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry("IN").build(getActivity());
                startActivityForResult(intent, 100);
            }
        });

        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Tab labels come from Adapter.getPageTitle, so they follow the order in which
        // setupViewPager adds the pages.
        tabLayout.setupWithViewPager(viewPager);


        viewPager.setCurrentItem(Constant.sub_fragment - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Stores the selected page back as a 1-based number, so rebuilds and the filter
                // button use the same tab. For example, swiping to Equipments gives i = 2 and
                // stores 3.
                Constant.sub_fragment = i + 1;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Resets the chip state so a newly created view starts with no audience chosen and the
        // beginners flag cleared.
        Constant.discoverCategory = 0;
        Constant.discoverBeginnersFlag = false;

        // Clearing the chip resets the category and the beginners flag, swaps the selected row
        // back to the full list of chips, and rebuilds the pages under the new category.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.discoverCategory = 0;
                Constant.discoverBeginnersFlag = false;

                llSelectedCategory.setVisibility(View.GONE);
                llAllCategory.setVisibility(View.VISIBLE);

                setupViewPager(viewPager);
            }
        });

        return view;
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment always grows together, so
     * one position indexes both. Pages are held by the adapter rather than created on demand.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }


    /**
     * Opens the legacy Play Services place picker limited to "IN". The city row is disabled until
     * onActivityResult enables it again, so a second tap cannot start a second picker.
     */
    private void openCitySelection() {
        linearLayoutcity.setEnabled(false);
        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setCountry("IN").build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).setFilter(typeFilter).build(getActivity());
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play Services failure shows the library's own error dialog. A missing
            // service logs the error text and shows it in a toast instead.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), e.getConnectionStatusCode(), 0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {

            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e("Error", message);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-reads the city name and favourites count, then rebuilds the pages, so changes made on the
     * login, favourites or filter screens show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_city_name.setText(session.get_google_place_name());
        user = RealmController.with(this).getUser();
        if (user != null && user.getMyFavouriteProductCount() > 0) {
            tvFavouriteCount.setText("" + user.getMyFavouriteProductCount());
            tvFavouriteCount.setVisibility(View.VISIBLE);
        } else {
            tvFavouriteCount.setVisibility(View.GONE);
        }
        setupViewPager(viewPager);
    }

    /**
     * Restores the default filter values. Each string value is set beside an int counterpart:
     * price "0"/"15000" with 0/150, and radius "30" with 3. It then empties the category, brand
     * and model selections.
     */
    private void clearFilters() {
        Constant.selectedMinPrice = "0";
        Constant.selectedMaxPrice = "15000";

        Constant.selectedMinInt = 0;
        Constant.selectedMaxInt = 150;

        Constant.selectedRadius = "30";

        Constant.selectedRadiusInt = 3;
        Constant.selectedCategories = "";
        Constant.selectedBrands = "";
        Constant.selectedModels = "";


        Constant.selectedCategoryList.clear();
        Constant.selectedBrandList.clear();
        Constant.selectedModelList.clear();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if the target activity is already in the task, the
     * activities above it are finished and that instance comes forward instead of a new one
     * stacking up.
     */
    private void goToScreen(Class nextClass) {
        Intent intent = new Intent(getActivity(), nextClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city row is enabled again whatever the result, cancel included, undoing the disable
        // in openCitySelection.
        linearLayoutcity.setEnabled(true);
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == Activity.RESULT_OK) {
            saveLocationData(PlaceAutocomplete.getPlace(getActivity(), data));
        }
        // Code 100 comes from the newer Places widget opened by the city row; only an OK result is
        // read from the intent.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            saveLocationDataPlaces(Autocomplete.getPlaceFromIntent(data));
        }

    }

    /**
     * Saves name, id and coordinates to Session, refreshes the label and rebuilds the pages.
     * Latitude and longitude are taken from the text form of the LatLng by the MyLocation helpers.
     * The "" + concatenation turns a null name or id into the text "null".
     */
    private void saveLocationDataPlaces(Place place) {
        session.set_google_place_name("" + place.getName());
        session.set_google_place_id("" + place.getId());
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));
        tv_city_name.setText(session.get_google_place_name());
        // The cached product array is dropped before the pages are rebuilt, so each asks again.
        Constant.jsonArrayAllProducts = null;
        setupViewPager(viewPager);
    }

    /**
     * Legacy counterpart of saveLocationDataPlaces, taking the Play Services Place type; it writes
     * the same four session values and rebuilds the pages.
     */
    private void saveLocationData(com.google.android.gms.location.places.Place place) {
        session.set_google_place_name("" + place.getName());
        session.set_google_place_id("" + place.getId());
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));
        tv_city_name.setText(session.get_google_place_name());
        setupViewPager(viewPager);
        Constant.jsonArrayAllProducts = null;
    }


    /**
     * Each chip stores its own number in Constant.discoverCategory: Beginners 1, Professional 2,
     * Video 3, Films 4, Semi 5. It rebuilds the pages under that value, shows the chip's label and
     * swaps the rows. For example, tapping Video stores 3 and shows "Video".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llBeginners:
                Constant.discoverCategory = 1;
                setupViewPager(viewPager);

                tvSelectedCategry.setText("Beginners");

                llSelectedCategory.setVisibility(View.VISIBLE);
                llAllCategory.setVisibility(View.GONE);
                break;
            case R.id.llProfessional:
                Constant.discoverCategory = 2;
                setupViewPager(viewPager);
                tvSelectedCategry.setText("Professional");

                llSelectedCategory.setVisibility(View.VISIBLE);
                llAllCategory.setVisibility(View.GONE);
                break;
            case R.id.llVideo:
                Constant.discoverCategory = 3;
                setupViewPager(viewPager);
                tvSelectedCategry.setText("Video");

                llSelectedCategory.setVisibility(View.VISIBLE);
                llAllCategory.setVisibility(View.GONE);
                break;
            case R.id.llFilms:
                Constant.discoverCategory = 4;
                setupViewPager(viewPager);

                tvSelectedCategry.setText("Films");

                llSelectedCategory.setVisibility(View.VISIBLE);
                llAllCategory.setVisibility(View.GONE);
                break;
            case R.id.llSemi:
                Constant.discoverCategory = 5;
                setupViewPager(viewPager);

                tvSelectedCategry.setText("Semi");

                llSelectedCategory.setVisibility(View.VISIBLE);
                llAllCategory.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because setRetainInstance keeps the instance through configuration changes, onDestroy
        // runs only when the fragment really goes away. Filters therefore survive rotation but are
        // reset when the screen is left.
        clearFilters();
    }
}
