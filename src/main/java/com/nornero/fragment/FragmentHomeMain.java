/*
 * Builds the app's home screen as a fragment. It inflates the layout, wires click handlers that
 * open other activities, and fills several RecyclerViews and a banner slider from JSON. Home data,
 * events, tags and user services come from Volley POST requests that each send a Basic
 * authorization header. The results are cached in static fields of Constant, so a later view
 * creation can bind from the cache instead of fetching again. Adapters are built over the
 * fragment's list fields, so the bind methods clear and refill those same lists and then call
 * notifyDataSetChanged. Picking a city through a Places autocomplete screen stores the place in
 * Session and requests fresh home data for its coordinates.
 */
package com.nornero.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nornero.R;
import com.nornero.activity.AddUserService;
import com.nornero.activity.AssignmentDashboard;
import com.nornero.activity.HomeScreen;
import com.nornero.activity.OtherUserProfile;
import com.nornero.activity.Photogrphy_nerby;
import com.nornero.activity.UserMyProductDescription;
import com.nornero.activity.SearchAll;
import com.nornero.activity.UserCreatService;
import com.nornero.activity.UserLogin;
import com.nornero.activity.UserMyFavouriteProducts;
import com.nornero.activity.ViewAllCategory;
import com.nornero.activity.ViewAllFeaturedProducts;
import com.nornero.activity.ViewAllProducts;
import com.nornero.activity.ViewAllServices;
import com.nornero.activity.ViewAllUserService;
import com.nornero.adapter.AllServicesAdapter;
import com.nornero.adapter.CategoryThumbnailAdapter;
import com.nornero.adapter.HomeFeaturedAdapter;
import com.nornero.adapter.TopProductsAdapter;
import com.nornero.adapter.TopRentersAdapter;
import com.nornero.adapter.TopServicesAdapter;
import com.nornero.model.ProductCategoryClass;
import com.nornero.model.ProductMainClass;
import com.nornero.model.ServiceClass;
import com.nornero.model.ServiceCreate;
import com.nornero.model.Tags;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;
import com.nornero.utils.MyLocation;
import com.nornero.utils.Session;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own slider click and page-change listener. Those callbacks are registered in
 * onCreateView and bindBannersData, but their bodies near the end of the class are empty.
 */
public class FragmentHomeMain extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Request code for the legacy PlaceAutocomplete screen opened by openCitySelection. The newer
     * Autocomplete screen uses the literal 100, and onActivityResult tells the two results apart
     * by these codes.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    private static final String TAG = "FragmentHomeMain:";
    TextView tv_view_all_products, tv_view_all_category, tv_view_all_services, tvVeiwAllFeatured, tvFavouriteCount, tv_city_name, tv_invite, tvSectionHeading, tv_view_all_Userservice;
    View view;
    Activity context;
    LinearLayout llPostRequirement, llPostAsignMent, llBrowsePackage, linearLayoutcity, llTopRenters, llistservice, llEnrollNow, llExplore, llsingupNow;
    CategoryThumbnailAdapter category_adapter;
    TopProductsAdapter product_adapter;
    TopRentersAdapter renters_adapter;
    TopServicesAdapter topServicesAdapter;
    AllServicesAdapter service_adapter;
    HomeFeaturedAdapter topFeaturedProductsAdapter;
    RecyclerView.LayoutManager mLayoutManager1, mLayoutManager2, mLayoutManager3, mLayoutManager4, mLayoutManager5, mLayoutManager6;
    RecyclerView RecycleViewProducts, RecycleViewCategory, RecycleViewServices, RecycleViewTopservice, RecycleViewRenters, RecycleViewFeaturedProducts;
    /**
     * Backing lists handed to the adapters by reference in onCreateView. The bind methods must
     * clear and add to these same objects, because assigning a new list would leave its adapter
     * showing the old one.
     */
    List<ProductMainClass> TopProductsList = new ArrayList<>();
    List<ProductMainClass> TopFeaturedProductsList = new ArrayList<>();
    List<UserClass> TopRentersList = new ArrayList<>();
    List<ProductCategoryClass> CategoryList = new ArrayList<>();
    /**
     * bindEvents replaces this with a fresh copy, which is why that method also builds a new
     * AllServicesAdapter rather than notifying an existing one.
     */
    List<ServiceClass> serviceList = new ArrayList<>();
    /**
     * Filled by getAllUserService, which keeps at most four user services for the horizontal
     * top-services row.
     */
    List<ServiceCreate> serviceCreates = new ArrayList<>();
    Session session;
    CardView cvProducts, cvServices, cvPackages, cvLeads, cvLiveBids;
    /**
     * Maps banner name to full image URL. Names are the keys, so two banners with the same name
     * keep only the later URL. HashMap iteration, not server order, decides the order of the
     * slides.
     */
    HashMap<String, String> HashMapBannerList = new HashMap<>();
    YouTubePlayer YPlayer;
    SliderLayout sliderLayout;
    ImageView img_home_search, imgShortListed;
    CustomItemClickListener clickListener;
    private LinearLayout llFeaturedAds;
    private Realm realm;
    UserClass user;

    public FragmentHomeMain() {

    }

    /**
     * Returns a plain fragment with no argument bundle. Everything it shows is read from Session,
     * Realm and Constant when the view is created.
     */
    public static FragmentHomeMain newInstance(CustomItemClickListener customItemClickListener) {
        FragmentHomeMain fragmentHome = new FragmentHomeMain();
        return fragmentHome;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. Fields such as the lists and adapters
        // survive, while onCreateView runs again to build the new view.
        this.setRetainInstance(true);
        context = getActivity();
        // Reset to 0 each time the fragment is created. The products card sets it to 1 just before
        // restarting HomeScreen.
        Constant.fragment = 0;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, which assigns the same field again from getActivity().
        // The cast requires an Activity host, which the products card also needs for finish().
        this.context = (Activity) context;
    }

    /**
     * Reads the users returned by RealmController.getUsers() and writes the id, name, email and
     * mobile of each to the error log. Nothing on screen changes.
     */
    private void getAllUser() {
        RealmResults<UserClass> userClassRealm = RealmController.with(this).getUsers();
        Log.e(TAG, "getAllUser: size : " + userClassRealm.size());
        for (int i = 0; i < userClassRealm.size(); i++) {
            UserClass userClass = userClassRealm.get(i);
            Log.e(TAG, "getAllUser: userid " + userClass.getUser_id());
            Log.e(TAG, "getAllUser: name " + userClass.getName());
            Log.e(TAG, "getAllUser: email " + userClass.getEmail_id());
            Log.e(TAG, "getAllUser: mobile " + userClass.getMobile_no());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home_main, container, false);
        AppController.ReportAnylytics(this.getClass().getSimpleName(), "Screen", "View");

        tv_view_all_products = (TextView) view.findViewById(R.id.tv_view_all_products);
        tv_view_all_category = (TextView) view.findViewById(R.id.tv_view_all_category);
        tv_view_all_services = (TextView) view.findViewById(R.id.tv_view_all_services);
        tvVeiwAllFeatured = (TextView) view.findViewById(R.id.tvVeiwAllFeatured);
        tvFavouriteCount = (TextView) view.findViewById(R.id.tvFavouriteCount);
        llPostRequirement = view.findViewById(R.id.llPostRequirement);
        llPostAsignMent = view.findViewById(R.id.llPostAsignMent);
        llBrowsePackage = view.findViewById(R.id.llBrowsePackage);
        tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
        tv_invite = (TextView) view.findViewById(R.id.tv_invite);
        tvSectionHeading = (TextView) view.findViewById(R.id.tvSectionHeading);
        img_home_search = (ImageView) view.findViewById(R.id.img_home_search);
        imgShortListed = (ImageView) view.findViewById(R.id.imgShortListed);
        sliderLayout = (SliderLayout) view.findViewById(R.id.slider);

        RecycleViewCategory = (RecyclerView) view.findViewById(R.id.RecycleViewCategory);
        RecycleViewServices = (RecyclerView) view.findViewById(R.id.RecycleViewServices);
        RecycleViewProducts = (RecyclerView) view.findViewById(R.id.RecycleViewProducts);
        RecycleViewRenters = (RecyclerView) view.findViewById(R.id.RecycleViewRenters);
        llTopRenters = view.findViewById(R.id.llTopRenters);
        llistservice = view.findViewById(R.id.llistservice);
        RecycleViewFeaturedProducts = (RecyclerView) view.findViewById(R.id.RecycleViewFeaturedProducts);
        linearLayoutcity = view.findViewById(R.id.linearLayoutcity);
        llEnrollNow = view.findViewById(R.id.llEnrollNow);
        llFeaturedAds = (LinearLayout) view.findViewById(R.id.llFeaturedAds);
        RecycleViewTopservice = (RecyclerView) view.findViewById(R.id.RecycleViewTopservice);
        llExplore = view.findViewById(R.id.llExplore);
        llsingupNow = view.findViewById(R.id.llsingupNow);
        tv_view_all_Userservice = (TextView) view.findViewById(R.id.tv_view_all_Userservice);

        // The player lives in a child fragment placed into R.id.youtube_fragment, so it follows
        // this fragment's lifecycle rather than the activity's. The key and video code both come
        // from Constant.
        final YouTubePlayerSupportFragmentX youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.youtube_fragment, youTubePlayerFragment).commit();
        youTubePlayerFragment.initialize(Constant.DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer ypbp, boolean b) {
                // The flag is wasRestored. A restored player keeps its earlier state, so the video
                // is cued only after a fresh initialization.
                if (!b) {
                    YPlayer = ypbp;
                    YPlayer.setFullscreen(false);
                    try {
                        YPlayer.cueVideo(Constant.YOUTUBE_VIDEO_CODE);
                    } catch (IllegalStateException ise) {
                        // If cueVideo throws IllegalStateException, the player fragment is
                        // initialized again with this same listener. The next success callback
                        // then retries the cue.
                        youTubePlayerFragment.initialize(Constant.DEVELOPER_KEY, this);
                    }
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
                // A recoverable failure shows the library's own error dialog. Any other failure
                // shows a long toast with the result's text.
                if (error.isUserRecoverableError()) {
                    error.getErrorDialog(getActivity(), 1).show();
                } else {
                    String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", error.toString());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });


        //  Set Up RealmDb
        session = new Session(getActivity());
        // Refreshes Realm before reading, so getUser sees data written since the last read.
        RealmController.with(this).refresh();
        realm = RealmController.with(this).getRealm();
        user = RealmController.with(this).getUser();
        // With no stored user, the session is marked logged out and its start screen is set. Later
        // login checks on this screen then take the not-logged-in path. The service row is visible
        // in both branches.
        if (user == null) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            session.isLoggedIn(false);
            session.setStartScreen("AddUserService");
            llistservice.setVisibility(View.VISIBLE);
        } else {
            llistservice.setVisibility(View.VISIBLE);
        }

        // Clears the search selections held in Constant each time the home view is built.
        // clearFilters near the end of onCreateView empties the same three lists again along with
        // the price and radius values.
        Constant.selectedCategoryList.clear();
        Constant.selectedBrandList.clear();
        Constant.selectedModelList.clear();
        Constant.jsonArraySearch = null;

        // Opens the nearby-photography screen from the host activity held in the context field.
        llExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentPhoto = new Intent(FragmentHomeMain.this.context, Photogrphy_nerby.class);
                startActivity(intentPhoto);
            }
        });

        llsingupNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentlogin = new Intent(FragmentHomeMain.this.context, UserLogin.class);
                startActivity(intentlogin);
            }
        });

        // OnClick View all
        tv_view_all_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(ViewAllProducts.class);
            }
        });
        tv_view_all_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(ViewAllCategory.class);
            }
        });
        tv_view_all_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(ViewAllServices.class);
            }
        });

        llPostRequirement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        llPostAsignMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        llBrowsePackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        tv_view_all_Userservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(ViewAllUserService.class);
            }
        });

        tvVeiwAllFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(ViewAllFeaturedProducts.class);
            }
        });

        // When the session is logged in, the tap calls addNewProduct on the host, which requires
        // the host to be a HomeScreen. Otherwise HomeScreen is stored as the screen to return to,
        // the login screen opens, and a long toast explains why.
        llistservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    ((HomeScreen) getActivity()).addNewProduct();
                } else {
                    session.setStartScreen("HomeScreen");
                    Intent intent = new Intent(getActivity(), UserLogin.class);
                    startActivity(intent);
                    Toast.makeText(context, "Please login to add a product...", Toast.LENGTH_LONG).show();
                }

            }
        });

//        set adapter
        product_adapter = new TopProductsAdapter(context, TopProductsList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Looks up the item by adapter position in the same list the adapter shows. That
                // list must not be swapped for another object, or positions would point into stale
                // data.
                ProductMainClass productMainClass = TopProductsList.get(position);

                Intent intent = new Intent(getActivity(), UserMyProductDescription.class);

                // The whole product object travels as an extra, so ProductMainClass must be
                // Serializable or Parcelable for this putExtra overload to compile.
                intent.putExtra("product_object", productMainClass);
                context.startActivity(intent);
            }
        });
        // Featured products open the same description screen as top products, using the same extra
        // key "product_object".
        topFeaturedProductsAdapter = new HomeFeaturedAdapter(getActivity(), TopFeaturedProductsList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ProductMainClass productMainClass = TopFeaturedProductsList.get(position);

                Intent intent = new Intent(getActivity(), UserMyProductDescription.class);

                intent.putExtra("product_object", productMainClass);
                context.startActivity(intent);

                if (TopFeaturedProductsList.size() > 0) {
                    llFeaturedAds.setVisibility(View.VISIBLE);
                } else {
                    llFeaturedAds.setVisibility(View.GONE);
                }
            }
        });

        // TopServicesAdapter takes the list first and the context second, unlike the other
        // adapters. Its callback hands over the clicked ServiceCreate directly instead of a
        // position.
        topServicesAdapter = new TopServicesAdapter(serviceCreates, context, new TopServicesAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ServiceCreate post) {
                Intent intent = new Intent(context, UserCreatService.class);
                // NEW_TASK with CLEAR_TOP means that, if UserCreatService is already in the task,
                // the activities above it are closed and it comes to the front instead of being
                // stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceCreate", post);
                context.startActivity(intent);
            }
        });

        // Renter clicks open a profile screen; the list behind this adapter is filled only with
        // users whose status is "1".
        renters_adapter = new TopRentersAdapter(getActivity(), TopRentersList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                UserClass userClass = TopRentersList.get(position);

                Intent intent = new Intent(context, OtherUserProfile.class);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Only the user id is passed. The profile screen gets no other field from this
                // list entry.
                intent.putExtra("userId", userClass.getUser_id());
                context.startActivity(intent);

                if (TopRentersList.size() > 0) {
                    llTopRenters.setVisibility(View.VISIBLE);
                } else {
                    llTopRenters.setVisibility(View.GONE);
                }
            }
        });

        // The category grid is limited to nine entries by bindCategoryData, so positions here
        // range from 0 to 8 at most.
        category_adapter = new CategoryThumbnailAdapter(getActivity(), CategoryList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ProductCategoryClass productCategoryClass = CategoryList.get(position);

                // Replaces any earlier category choice with this one id. Exactly one entry is left
                // in Constant.selectedCategoryList when ViewAllProducts opens.
                Constant.selectedCategoryList.clear();
                Constant.selectedCategoryList.add(productCategoryClass.getProduct_category_id());
                goToScreen(ViewAllProducts.class);
            }
        });

        // A LayoutManager can serve only one RecyclerView, so each list gets its own. Products,
        // renters and top services use horizontal rows; categories, events and featured products
        // use grids of 3, 3 and 4 columns.
        mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager6 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager4 = new GridLayoutManager(getActivity(), 4);
        mLayoutManager5 = new GridLayoutManager(getActivity(), 3);
        mLayoutManager3 = new GridLayoutManager(getActivity(), 3);
        RecycleViewProducts.setLayoutManager(mLayoutManager1);
        RecycleViewRenters.setLayoutManager(mLayoutManager2);
        RecycleViewCategory.setLayoutManager(mLayoutManager3);
        RecycleViewServices.setLayoutManager(mLayoutManager5);
        RecycleViewFeaturedProducts.setLayoutManager(mLayoutManager4);
        RecycleViewTopservice.setLayoutManager(mLayoutManager6);

        RecycleViewProducts.setItemAnimator(new DefaultItemAnimator());
        RecycleViewRenters.setItemAnimator(new DefaultItemAnimator());
        RecycleViewTopservice.setItemAnimator(new DefaultItemAnimator());

        RecycleViewCategory.setItemAnimator(new DefaultItemAnimator());

        RecycleViewServices.setItemAnimator(new DefaultItemAnimator());
        // Events keep up to nine off-screen item views cached. setHasFixedSize tells the
        // RecyclerView that adapter changes do not alter its own size, so it can skip relaying
        // itself out.
        RecycleViewServices.setItemViewCacheSize(9);
        RecycleViewServices.setHasFixedSize(true);

        RecycleViewFeaturedProducts.setItemAnimator(new DefaultItemAnimator());

        RecycleViewTopservice.setAdapter(topServicesAdapter);
        RecycleViewProducts.setAdapter(product_adapter);
        RecycleViewRenters.setAdapter(renters_adapter);
        RecycleViewCategory.setAdapter(category_adapter);
        // On the first creation service_adapter is still null, so no adapter is set here.
        // bindEvents builds one and attaches it, either right away from cache or when getEvents
        // returns.
        RecycleViewServices.setAdapter(service_adapter);
        RecycleViewFeaturedProducts.setAdapter(topFeaturedProductsAdapter);


        // Slides change every 3000 ms with a depth transform and description animation. The pager
        // indicator comes from this layout, and page changes are reported to this fragment.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);

        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);

        PagerIndicator pagerIndicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        sliderLayout.setCustomIndicator(pagerIndicator);
        sliderLayout.addOnPageChangeListener(this);

        img_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToScreen(SearchAll.class);
            }
        });
        // Favourites require login. Without it, UserMyFavouriteProducts is stored as the start
        // screen before the login screen opens.
        imgShortListed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.isLoggedIn()) {
                    goToScreen(UserMyFavouriteProducts.class);
                } else {
                    Toast.makeText(context, "Please login first", Toast.LENGTH_SHORT).show();
                    session.setStartScreen("UserMyFavouriteProducts");
                    goToScreen(UserLogin.class);
                }
            }
        });

        // Shows the stored place name before any tap; onResume calls it again whenever the
        // fragment returns to the front.
        bindPlace();
        linearLayoutcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //        open places autocomplete api

                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);

                // Requests only id, address, coordinates and name, limits results to India, and
                // opens a full-screen search. The chosen place comes back to onActivityResult
                // under request code 100.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, fields).setCountry("IN").build(context);
                startActivityForResult(intent, 100);
            }
        });

        // Opens the screen for adding a user service, with the same flags goToScreen applies
        // everywhere.
        llEnrollNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(AddUserService.class);
            }
        });
        cvProducts = view.findViewById(R.id.cvProducts);
        cvServices = view.findViewById(R.id.cvServices);
        cvPackages = view.findViewById(R.id.cvPackages);
        cvLeads = view.findViewById(R.id.cvLeads);
        cvLiveBids = view.findViewById(R.id.cvLiveBids);
        cvProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets Constant.fragment to 1 and starts HomeScreen with CLEAR_TOP. It then
                // finishes the current host activity so it is not left in the task behind the new
                // one.
                Constant.fragment = 1;
                goToScreen(HomeScreen.class);
                context.finish();
            }
        });
        cvLiveBids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        cvServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToScreen(AssignmentDashboard.class);
            }
        });
        cvPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        cvLeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text share intent with a subject and body. The system chooser
                // lets the user pick the app that sends it.
                Intent inviteIntent = new Intent(Intent.ACTION_SEND);
                inviteIntent.setType("text/plain");
                inviteIntent.putExtra(Intent.EXTRA_SUBJECT, "Go Camle (Open it in Google Play Store to Download the Application)");
                inviteIntent.putExtra(Intent.EXTRA_TEXT, "Hii I am using this application for renting camera, lens and equipment.\n\nJoin me only at https://play.google.com/store/apps/details?id=com.nornero");
                startActivity(Intent.createChooser(inviteIntent, "Share via"));
            }
        });

        // Resets price, radius, category, brand and model filters in Constant to their starting
        // values.
        clearFilters();

        Log.e(TAG, "bindHomeScreenData: "+session.isLoggedIn());
        // The greeting uses the stored user's name when it is non-null and non-empty. It falls
        // back to "friend?" when the session is logged out, when no user is stored, or when the
        // name is missing.
        if (session.isLoggedIn()) {

            RealmController.getInstance().refresh();
            UserClass userClass = RealmController.with(this).getUser();
            if (userClass != null) {
                Log.e(TAG, "bindHomeScreenData: user not null" );
                // isEmpty() and equals("") test the same condition, so a name is shown only when
                // it is non-null and has at least one character.
                if (userClass.getName() != null && !userClass.getName().isEmpty() && !userClass.getName().equals("")) {
                    tvSectionHeading.setText(userClass.getName() + "?");
                } else {
                    tvSectionHeading.setText("friend?");
                }

            }else {
                Log.e(TAG, "bindHomeScreenData: user null" );
                tvSectionHeading.setText("friend?");
            }
        } else {
            tvSectionHeading.setText("friend?");
        }

//        show all directly from constant
        if (Constant.serviceHomeList == null) {
            // Events are fetched only when Constant.serviceHomeList is null or empty. Otherwise
            // the cached home events are bound without any request.
            getEvents();
        } else if (Constant.serviceHomeList != null) {
            if (Constant.serviceHomeList.size() <= 0) {
                getEvents();
            } else {
                bindEvents();
            }
        }



        // If any of the checked Constant arrays is null, the home data is requested and binding
        // happens in the response. Otherwise lists and banners are rebuilt from the cache before
        // this method returns.
        if (Constant.jsonArrayBanners == null || Constant.jsonArrayTopProduct == null || Constant.jsonArrayTopRenters == null || Constant.jsonArrayCategory == null || Constant.jsonArrayFeaturedRenters == null) {
            getHomeScreenData();
        } else {
            bindHomeScreenData();
            bindBannersData();
        }
        // These three run on every view creation, whatever the cache holds. Tags and user services
        // are network requests whose results arrive later on the main thread.
        getAllTags();
        getAllUser();
        getAllUserService();
        // Logged before the user-service response can arrive, so the count shows the list as it
        // stood before this request.
        Log.e(TAG, "getAllUserService: " + serviceCreates.size());
        return view;
    }

    /**
     * Starts the given activity from the host with NEW_TASK and CLEAR_TOP. An instance already in
     * the task comes to the front, and the activities above it are closed.
     */
    private void goToScreen(Class screen) {
        Intent intent = new Intent(context, screen);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Swaps the content of the host's R.id.frame_layout for the given fragment and records the
     * change on the back stack, so Back restores the previous fragment. The host layout must
     * contain that container.
     */
    public void replace_fragment(Fragment fragment) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void clearFilters() {
        // Each filter is stored both as text and as a number, and the two forms are reset in
        // pairs, for example price "0"/"15000" with 0/150 and radius "30" with 3. A change to one
        // form should keep its partner consistent.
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

    @Override
    public void onResume() {
        super.onResume();

        // The place name may have changed while another screen was in front, so it is read again
        // from Session. The slider's auto cycle resumes here and stops in onPause.
        bindPlace();
        sliderLayout.startAutoCycle();
    }

    private void getHomeScreenData() {

        final String user_lat, user_long;
        // Session coordinates are used only when both are non-null. Otherwise both come from the
        // fallback pair in Constant, so latitude and longitude never come from different sources.
        if (session.get_google_latitude() != null && session.get_google_longitude() != null) {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        } else {
            user_lat = Constant.mumbaiLatitude;
            user_long = Constant.mumbaiLongitude;
        }


        Log.e(TAG, "getHomeScreenData");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.getHomeScreenData, new Response.Listener<String>() {
            // Volley delivers this callback on the main thread, so the adapters and views can be
            // updated directly.
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "getHomeScreenData: response length " + response.length());
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    // On status 1, the five arrays under result replace the Constant caches and
                    // the screen is rebound. Any other status, or JSON that fails to parse, leaves
                    // the caches and views as they were. optJSONArray gives null for a missing
                    // key, which the null check in onCreateView treats as not loaded.
                    if (status == 1) {
                        JSONObject resultObj = jObj.getJSONObject("result");
                        Constant.jsonArrayBanners = resultObj.optJSONArray("bannerArray");
                        Constant.jsonArrayTopProduct = resultObj.optJSONArray("topProductArray");
                        Constant.jsonArrayTopRenters = resultObj.optJSONArray("topRentersArray");
                        Constant.jsonArrayHomeCategory = resultObj.optJSONArray("categoriesArray");
                        Constant.jsonArrayFeaturedRenters = resultObj.optJSONArray("featuredProductArray");
                        bindHomeScreenData();
                        bindBannersData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures here are only logged. Nothing is shown to the user, and any cached data
                // stays as it was.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The coordinates go as form fields, matching the urlencoded Content-Type set in
                // getHeaders.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userLatitude", user_lat);
                params.put("userLongitude", user_long);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Builds Basic authorization from Constant.credentials, Base64-encoded with
                // NO_WRAP so the header value contains no line break.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // States the default timeout, retry count and backoff multiplier explicitly, so timing
        // matches the other requests in this class.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Clears the four backing lists before refilling them, so rebinding after a city change
     * replaces items instead of appending. Banners are rebuilt separately by bindBannersData,
     * which creates its own map. The order is categories, top products, featured products, then
     * renters.
     */
    private void bindHomeScreenData() {

        TopRentersList.clear();
        CategoryList.clear();
        TopProductsList.clear();
        TopFeaturedProductsList.clear();
        HashMapBannerList = new HashMap<>();
        HashMapBannerList.clear();

        bindCategoryData();
        bindTopProductsData();
        bindFeaturedProductsData();
        bindTopRentersData();
    }

    /**
     * Copies Constant.serviceHomeList into a new list, builds a new adapter over it, and attaches
     * it to the events grid. Item clicks do nothing. The log line prints the size of the full
     * event list, not the home list.
     */
    private void bindEvents() {
        Log.e(TAG, "bindEvents: " + Constant.serviceList.size());
        serviceList.clear();
        serviceList = new ArrayList<>(Constant.serviceHomeList);
        service_adapter = new AllServicesAdapter(getActivity(), serviceList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

        RecycleViewServices.setAdapter(service_adapter);
        service_adapter.notifyDataSetChanged();
    }


    /**
     * Empties Constant.Tagslist and Constant.selectedTAgs before the request. The response stores
     * the raw TagsList array in Constant.events and appends each tag_id, as a string, to
     * Constant.Tagslist.
     */
    private void getAllTags() {
        Constant.Tagslist.clear();
        Constant.selectedTAgs.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.getAllTags, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getJSONObject and getJSONArray throw if result or TagsList is missing.
                    // Parsing then ends in the catch, and no tag ids are added.
                    Constant.events = jObj.getJSONObject("result").getJSONArray("TagsList");
                    int value = jObj.optInt("status");
                    String message = jObj.getString("message");

                    for (int i = 0; i < Constant.events.length(); i++) {

                        JSONObject tagobj = Constant.events.optJSONObject(i);

                        Tags Tags = new Tags();
                        Tags.setTag_id(tagobj.optInt("tag_id"));
                        Tags.setTag_name(tagobj.optString("tag_name"));
                        Constant.Tagslist.add(tagobj.optString("tag_id"));

                        if (Constant.selectedTAgs.contains(tagobj.optString("tag_id"))) {
                            Tags.setSelected(true);
                        }
                        Log.e(TAG, "onResponse: " + Constant.Tagslist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                // Unlike the home-data request, a failure here shows the error message as a short
                // toast. A null message appears as the text "null" because of the string
                // concatenation.
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Empties serviceList and Constant.serviceList before the request. The response adds every
     * event to Constant.serviceList, and those with home_status "1" also to serviceList and
     * Constant.serviceHomeList. bindEvents then shows the home events.
     */
    private void getEvents() {
        serviceList.clear();
        Constant.serviceList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.getEvents, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        JSONObject jsonObject = jObj.getJSONObject("result");
                        JSONArray array = jsonObject.getJSONArray("events");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultObj = array.getJSONObject(i);
                            ServiceClass serviceClass = new ServiceClass();
                            serviceClass.setService_id(resultObj.optString("service_id"));
                            serviceClass.setService_name(resultObj.optString("service_name"));
                            serviceClass.setService_image(resultObj.optString("service_image"));
                            serviceClass.setHome_status(resultObj.optString("home_status"));
                            // For example, three events with home_status "1", "0", "1" give three
                            // entries in Constant.serviceList and two in each home list. A missing
                            // home_status reads as "" and is not treated as a home event.
                            if (resultObj.optString("home_status").equals("1")) {
                                serviceList.add(serviceClass);
                                Constant.serviceHomeList.add(serviceClass);
                            }
                            Constant.serviceList.add(serviceClass);
                        }

                        bindEvents();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());

            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Builds the renter row from the cached array, keeping entries whose user_status is "1". For
     * example, five renters of which two have status "0" leave three in the row. The section is
     * hidden when none remain.
     */
    private void bindTopRentersData() {
        Log.e(TAG, "bindTopRentersData: " + Constant.jsonArrayTopRenters);
        int len = Constant.jsonArrayTopRenters.length();
        for (int ii = 0; ii < len; ii++) {

            JSONObject object = Constant.jsonArrayTopRenters.optJSONObject(ii);
            // optString returns "" for a missing key, so an entry without user_status is skipped
            // like any non-"1" status.
            if (object.optString("user_status").equals("1")) {
                UserClass userClass = new UserClass();
                userClass.setUser_id(object.optString("user_id"));
                userClass.setName(object.optString("name"));
                userClass.setGender(object.optString("gender"));
                userClass.setDob(object.optString("dob"));
                userClass.setMobile_no(object.optString("mobile_no"));
                userClass.setEmail_id(object.optString("email_id"));
                userClass.setExperience(object.optString("experience"));
                userClass.setProfession(object.optString("profession"));
                userClass.setBusiness_title(object.optString("business_title"));
                userClass.setAbout_you(object.optString("about_you"));
                userClass.setAddress(object.optString("address"));
                userClass.setCity(object.optString("city"));
                userClass.setCity_fullname(object.has("city_fullname") ? object.optString("city_fullname") : ("") );
                userClass.setState(object.optString("state"));
                userClass.setCountry(object.optString("country"));
                userClass.setPincode(object.optString("pincode"));
                userClass.setProfile_tag(object.optString("profile_tag"));
                userClass.setAge_group(object.optString("age_group"));
                userClass.setEducation(object.optString("education"));
                userClass.setAchievements(object.optString("achievements"));
                userClass.setCashPayment(object.optString("cashPayment"));
                userClass.setCardPayment(object.optString("cardPayment"));
                userClass.setNetPayment(object.optString("netPayment"));
                userClass.setFacebook_link(object.optString("facebook_link"));
                userClass.setTwitter_link(object.optString("twitter_link"));
                userClass.setGoogleplus_link(object.optString("googleplus_link"));
                userClass.setWebsite_link(object.optString("website_link"));
                userClass.setProfile_pic_link(object.optString("profile_pic_link"));
                userClass.setCover_pic_link(object.optString("cover_pic_link"));
                userClass.setProfile_pic_link_thumb(object.optString("profile_pic_link_thumb"));
                userClass.setCover_pic_link_thumb(object.optString("cover_pic_link_thumb"));
                userClass.setDate_time_added(object.optString("date_time_added"));
                userClass.setDate_time_modified(object.optString("date_time_modified"));
                userClass.setGps_longitude(object.optString("gps_longitude"));
                userClass.setGps_latitude(object.optString("gps_latitude"));
                userClass.setIs_mobile_verified(object.optString("is_mobile_verified"));
                userClass.setIs_email_id_verified(object.optString("is_email_id_verified"));
                userClass.setTemporary_mobile_otp(object.optString("temporary_mobile_otp"));
                userClass.setPassword(object.optString("password"));
                userClass.setVerification_type(object.optString("verification_type"));
                userClass.setUser_status(object.optString("user_status"));
                TopRentersList.add(userClass);
            }
        }
        // Notifies once after the loop instead of once per insert. The adapter was built over this
        // same list, so one full refresh shows every added renter.
        renters_adapter.notifyDataSetChanged();

        if (TopRentersList.size() > 0) {
            llTopRenters.setVisibility(View.VISIBLE);
        } else {
            llTopRenters.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike renters and featured products, every entry in the cached array is added, with no
     * status filter and no size limit.
     */
    private void bindTopProductsData() {

        Log.e(TAG, "bindTopProductsData: " + Constant.jsonArrayTopProduct);
        for (int ii = 0; ii < Constant.jsonArrayTopProduct.length(); ii++) {

            JSONObject object = Constant.jsonArrayTopProduct.optJSONObject(ii);

            ProductMainClass productMainClass = new ProductMainClass();
            productMainClass.setProduct_id(object.optString("product_id"));
            productMainClass.setUser_id(object.optString("user_id"));
            productMainClass.setTitle(object.optString("title"));
            productMainClass.setProduct_category_id(object.optString("product_category_id"));
            productMainClass.setProduct_brand_id(object.optString("product_brand_id"));
            productMainClass.setModel_id(object.optString("model_id"));
            productMainClass.setYear(object.optString("year"));
            productMainClass.setImage1_url(object.optString("image1_url"));
            productMainClass.setImage2_url(object.optString("image2_url"));
            productMainClass.setImage3_url(object.optString("image3_url"));
            productMainClass.setImage4_url(object.optString("image4_url"));
            productMainClass.setThumb1_url(object.optString("thumb1_url"));
            productMainClass.setThumb2_url(object.optString("thumb2_url"));
            productMainClass.setThumb3_url(object.optString("thumb3_url"));
            productMainClass.setThumb4_url(object.optString("thumb4_url"));
            productMainClass.setDescription(object.optString("description"));
            productMainClass.setTerms_conditions_id(object.optString("terms_conditions_id"));
            productMainClass.setRent_price_1day(object.optString("rent_price_1day"));
            productMainClass.setRent_price_1daytype(object.optString("rent_price_1daytype"));
            productMainClass.setRent_price_3days(object.optString("rent_price_3days"));
            productMainClass.setRent_price_5days(object.optString("rent_price_5days"));
            productMainClass.setRent_price_7days(object.optString("rent_price_7days"));
            productMainClass.setSalePrice(object.optString("salePrice"));
            productMainClass.setTag(object.optString("tag"));
            productMainClass.setProduct_lat(object.optString("product_lat"));
            productMainClass.setProduct_long(object.optString("product_long"));
            productMainClass.setDate_time_aded(object.optString("date_time_aded"));
            productMainClass.setDate_time_modified(object.optString("date_time_modified"));
            productMainClass.setStatus(object.optString("status"));
            productMainClass.setFeatured_status(object.optString("featured_status"));
            productMainClass.setProduct_status(object.optString("product_status"));
            productMainClass.setView_count(object.optString("view_count"));
            TopProductsList.add(productMainClass);
        }
        product_adapter.notifyDataSetChanged();

    }

    /**
     * Requests all user services. The response clears serviceCreates, keeps the full array in
     * Constant.jsonArraygetAllUSerService, and adds entries to the row only while the list holds
     * three or fewer.
     */
    private void getAllUserService() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.getAllUserService, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    serviceCreates.clear();
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jsonObject = jObj.getJSONObject("result");
                    Log.e(TAG, "onResponse: " + jsonObject);
                    Constant.jsonArraygetAllUSerService = jsonObject.getJSONArray("ServiceList");
                    Log.e(TAG, "onResponse: " + Constant.jsonArraygetAllUSerService);
                    for (int i = 0; i < Constant.jsonArraygetAllUSerService.length(); i++) {


                        JSONObject object = Constant.jsonArraygetAllUSerService.optJSONObject(i);

                        ServiceCreate serviceCreate = new ServiceCreate();
                        serviceCreate.setId(object.optString("id"));
                        serviceCreate.setUser_id(object.optString("user_id"));
                        serviceCreate.setUsername(object.optString("user_name"));
                        serviceCreate.setUserPRofile(object.optString("user_profile_pic_link"));
                        serviceCreate.setService_id(object.optString("service_id"));
                        serviceCreate.setTitle(object.optString("title"));
                        serviceCreate.setImage1_url(object.optString("image1_url"));
                        serviceCreate.setImage2_url(object.optString("image2_url"));
                        serviceCreate.setImage3_url(object.optString("image3_url"));
                        serviceCreate.setImage4_url(object.optString("image4_url"));
                        serviceCreate.setThumb1_url(object.optString("thumb1_url"));
                        serviceCreate.setThumb2_url(object.optString("thumb2_url"));
                        serviceCreate.setThumb3_url(object.optString("thumb3_url"));
                        serviceCreate.setThumb4_url(object.optString("thumb4_url"));
                        serviceCreate.setManprice(object.optString("min_price"));
                        serviceCreate.setMaxprice(object.optString("max_price"));
                        serviceCreate.setTag(object.optString("tag_id"));
                        serviceCreate.setGoogle_place_id(object.optString("google_place_id"));
                        serviceCreate.setCity_name(object.optString("city_name"));
                        serviceCreate.setService_lat(object.optString("service_lat"));
                        serviceCreate.setService_long(object.optString("service_long"));
                        serviceCreate.setDate_time_added(object.optString("date_time_added"));

                        // The size is checked before adding, so sizes 0 to 3 pass and the row
                        // stops at four. For example, ten services from the server give four in
                        // the row.
                        if (serviceCreates.size() <= 3) {
                            serviceCreates.add(serviceCreate);
                        }

                    }
                    // Refreshes the top-services row once, after all entries have been read; on a
                    // parse failure this line is not reached and the row stays cleared.
                    topServicesAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void bindFeaturedProductsData() {
        // A null cache hides the featured section without touching the list.
        if (Constant.jsonArrayFeaturedRenters != null) {
            Log.e(TAG, "bindFeaturedProductsData: " + Constant.jsonArrayFeaturedRenters);
            for (int ii = 0; ii < Constant.jsonArrayFeaturedRenters.length(); ii++) {

                JSONObject object = Constant.jsonArrayFeaturedRenters.optJSONObject(ii);

                ProductMainClass productMainClass = new ProductMainClass();
                productMainClass.setProduct_id(object.optString("product_id"));
                productMainClass.setUser_id(object.optString("user_id"));
                productMainClass.setTitle(object.optString("title"));
                productMainClass.setProduct_category_id(object.optString("product_category_id"));
                productMainClass.setProduct_brand_id(object.optString("product_brand_id"));
                productMainClass.setModel_id(object.optString("model_id"));
                productMainClass.setYear(object.optString("year"));
                productMainClass.setImage1_url(object.optString("image1_url"));
                productMainClass.setImage2_url(object.optString("image2_url"));
                productMainClass.setImage3_url(object.optString("image3_url"));
                productMainClass.setImage4_url(object.optString("image4_url"));
                productMainClass.setThumb1_url(object.optString("thumb1_url"));
                productMainClass.setThumb2_url(object.optString("thumb2_url"));
                productMainClass.setThumb3_url(object.optString("thumb3_url"));
                productMainClass.setThumb4_url(object.optString("thumb4_url"));
                productMainClass.setDescription(object.optString("description"));
                productMainClass.setTerms_conditions_id(object.optString("terms_conditions_id"));
                productMainClass.setRent_price_1day(object.optString("rent_price_1day"));
                productMainClass.setRent_price_1daytype(object.optString("rent_price_1daytype"));
                productMainClass.setRent_price_3days(object.optString("rent_price_3days"));
                productMainClass.setRent_price_5days(object.optString("rent_price_5days"));
                productMainClass.setRent_price_7days(object.optString("rent_price_7days"));
                productMainClass.setSalePrice(object.optString("salePrice"));
                productMainClass.setTag(object.optString("tag"));
                productMainClass.setProduct_lat(object.optString("product_lat"));
                productMainClass.setProduct_long(object.optString("product_long"));
                productMainClass.setDate_time_aded(object.optString("date_time_aded"));
                productMainClass.setDate_time_modified(object.optString("date_time_modified"));
                productMainClass.setStatus(object.optString("status"));
                productMainClass.setFeatured_status(object.optString("featured_status"));
                productMainClass.setProduct_status(object.optString("product_status"));
                productMainClass.setView_count(object.optString("view_count"));
                // The size is checked before adding, so the list grows to nine at most. For
                // example, twelve featured products show the first nine in the four-column grid.
                if (TopFeaturedProductsList.size() <= 8) {

                    TopFeaturedProductsList.add(productMainClass);
                }
            }
            topFeaturedProductsAdapter.notifyDataSetChanged();

            // The section is visible only when at least one featured product was added.
            if (TopFeaturedProductsList.size() > 0) {
                llFeaturedAds.setVisibility(View.VISIBLE);
            } else {
                llFeaturedAds.setVisibility(View.GONE);
            }

        } else {
            llFeaturedAds.setVisibility(View.GONE);
        }
    }

    private void bindBannersData() {
        // Reads at most the first five banners. For example, seven banners give len 5, while three
        // banners give len 3.
        int len = 5;
        len = Constant.jsonArrayBanners.length();
        HashMapBannerList = new HashMap<>();
        HashMapBannerList.clear();
        if (len > 5) {
            len = 5;
        }
        Log.e(TAG, "bindBannersData: len " + len);
        for (int i = 0; i < len; i++) {
            JSONObject object1 = Constant.jsonArrayBanners.optJSONObject(i);

            String banner_id = object1.optString("banner_id");
            String banner_title = object1.optString("name");
            // Each banner's image link is appended to Constant.AdminBaseURL to form the URL the
            // slide loads.
            String banner_image_url = Constant.AdminBaseURL + object1.optString("banner_image_link");
            // Because entries are keyed by name, banners that share a name collapse into one
            // slide, so fewer than len slides can appear.
            HashMapBannerList.put(banner_title, banner_image_url);
            Log.e(TAG, "bindBannersData: " + HashMapBannerList.size());
        }


        // Removes the old slides first, so rebinding after a city change does not stack new slides
        // on top of them.
        sliderLayout.removeAllSliders();
        for (String name : HashMapBannerList.keySet()) {
            Log.e(TAG, "bindBannersData: " + HashMapBannerList.get(name));
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            // initialize a SliderLayout
            textSliderView
                    .image(HashMapBannerList.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Stores the banner name in the slide's bundle under "extra", where onSliderClick
            // could read it through the slider view.
            textSliderView.getBundle()
                    .putString("extra", name);

            sliderLayout.addSlider(textSliderView);


        }
    }

    private void bindCategoryData() {
        Log.e(TAG, "bindCategoryData: " + Constant.jsonArrayHomeCategory);

        JSONArray array = Constant.jsonArrayHomeCategory;
        // Caps categories at nine. For example, twelve categories give nine thumbnails in the
        // three-column grid.
        int len = array.length() > 9 ? 9 : array.length();
        for (int ii = 0; ii < len; ii++) {

            try {
                // getString throws when a key is missing. That entry is then logged and skipped,
                // while later entries are still read.
                JSONObject object = array.getJSONObject(ii);
                ProductCategoryClass productCategoryClass = new ProductCategoryClass();
                productCategoryClass.setProduct_category_id(object.getString("product_category_id"));
                productCategoryClass.setProduct_category_name(object.getString("product_category_name"));
                productCategoryClass.setProduct_category_image(Constant.AdminBaseURL + object.getString("product_category_image"));
                CategoryList.add(productCategoryClass);
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
                e.printStackTrace();
            }
        }
        // A single notify after the loop covers every category added, including when skipped
        // entries leave fewer than len.
        category_adapter.notifyDataSetChanged();
    }


    /**
     * Shows the place name stored in Session, the same value saveLocationData and
     * saveLocationDataPlaces write.
     */
    private void bindPlace() {
        tv_city_name.setText(session.get_google_place_name());
    }

    /**
     * Disables the city row so it cannot be tapped twice while the legacy PlaceAutocomplete screen
     * is open; onActivityResult enables it again. If Play services needs repair, a dialog is
     * shown; if it is unavailable, a toast with the error string is shown.
     */
    private void openCitySelection() {
        linearLayoutcity.setEnabled(false);
        try {

            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .build();
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(typeFilter)
                            .build(getActivity());
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), e.getConnectionStatusCode(), 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e(TAG, message);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The row is enabled again for any result, including a cancel or an unrelated request
        // code.
        linearLayoutcity.setEnabled(true);
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {
                // The legacy Place type is fully qualified because the imported Place is the newer
                // Places SDK type.
                com.google.android.gms.location.places.Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                saveLocationData(place);
            }
        }

        // Handles the full-screen search opened by the city row. Only RESULT_OK changes the stored
        // place; error and cancel results are only logged.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                saveLocationDataPlaces(place);
                Log.i(TAG, "Place: " + place.getName() + ", " + place.getId());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // The status explains why the search failed; its message is logged, and the stored
                // place stays unchanged.
                com.google.android.gms.common.api.Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, String.valueOf(status.getStatusMessage()));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user canceled the operation.
                Log.e(TAG, String.valueOf(resultCode));
            }
        }
    }

    /**
     * Stores the chosen place's name and id, then derives latitude and longitude from the string
     * form of getLatLng through MyLocation. It then updates the city label and requests home data
     * for the new coordinates, which rebinds lists and banners if the request succeeds.
     */
    private void saveLocationData(com.google.android.gms.location.places.Place place) {
        session.set_google_place_name(String.valueOf(place.getName()));
        session.set_google_place_id(String.valueOf(place.getId()));
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));
        bindPlace();
        getHomeScreenData();
    }

    /**
     * Performs the same steps for the newer Places SDK type returned under request code 100.
     */
    private void saveLocationDataPlaces(Place place) {
        session.set_google_place_name(String.valueOf(place.getName()));
        session.set_google_place_id(String.valueOf(place.getId()));
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));
        bindPlace();
        getHomeScreenData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the auto cycle before super.onPause, so the slider stops turning pages while the
        // fragment is not in front.
        sliderLayout.stopAutoCycle();
        super.onPause();
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener. Page events from the slider are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Required by BaseSliderView.OnSliderClickListener. Tapping a banner does nothing.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
}
