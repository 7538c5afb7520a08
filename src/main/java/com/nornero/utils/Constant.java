/*
 * Gathers the app's shared global state as public static fields: server addresses built from one
 * base URL, fixed ids and defaults, cached server responses, and the selections and flags that one
 * screen writes and another reads. Nothing here is final or synchronized, so any code can reassign
 * a value and the next reader sees it. Each list is a single shared instance, so adding to or
 * clearing it through one reference changes it for every holder. The URL fields are computed once,
 * in declaration order, when the class is first loaded, which is why BaseURL must stay declared
 * above them: a forward reference in an initializer would not compile.
 */
package com.nornero.utils;

import com.nornero.model.Event;
import com.nornero.model.ServiceClass;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Server addresses, credentials and the state the screens share.
 */
public class Constant {
    // Server: every address is built from the base URL (system property nornero.api)
    public static String BaseURL = System.getProperty("nornero.api", "http://localhost:8080/");
    /**
     * Folder names are appended straight to the base URL, so a base of X/ gives X/uploads/, but a
     * nornero.api value set without a trailing slash would give Xuploads/.
     */
    public static String ImageBaseURL = BaseURL + "uploads/";
    public static String ServiceImageBaseURL = BaseURL + "service_uploads/";
    public static String AdminBaseURL = BaseURL + "admin/";
    /**
     * DomainUrl gets the same string as BaseURL at load time; assigning either one later changes
     * neither the other nor any URL already built from it.
     */
    public static String DomainUrl = BaseURL;

    // Basic-auth "user:password" the server checks; YouTube key and intro video
    public static String credentials = "nornero:nornero-app";
    public static String DEVELOPER_KEY = "nornero-youtube-key";
    public static String YOUTUBE_VIDEO_CODE = "nornero-intro";

    // Endpoints (POST; path = field name)
    public static String acceptProductRequest = BaseURL + "acceptProductRequest";
    /**
     * Each endpoint is just the base URL followed by the literal text after it, so a base of X/
     * makes this X/addFavouriteProduct; renaming the field does not change the path, and editing
     * that text does.
     */
    public static String addFavouriteProduct = BaseURL + "addFavouriteProduct";
    public static String addProduct = BaseURL + "addProduct";
    public static String allowLinkRequest = BaseURL + "allowLinkRequest";
    public static String AllowServiceReqest = BaseURL + "AllowServiceReqest";
    public static String cancelLinkRequest = BaseURL + "cancelLinkRequest";
    public static String cancelProdRequest = BaseURL + "cancelProdRequest";
    public static String cancelServiceRequest = BaseURL + "cancelServiceRequest";
    public static String changeNumber = BaseURL + "changeNumber";
    public static String checkFeatureStatus = BaseURL + "checkFeatureStatus";
    public static String createAssignment = BaseURL + "createAssignment";
    public static String createPhotographyProfile = BaseURL + "createPhotographyProfile";
    public static String createProfile = BaseURL + "createProfile";
    public static String creatService = BaseURL + "creatService";
    public static String deleteProduct = BaseURL + "deleteProduct";
    public static String deleteUserService = BaseURL + "deleteUserService";
    public static String denyLinkRequest = BaseURL + "denyLinkRequest";
    public static String denyProductRequest = BaseURL + "denyProductRequest";
    public static String denyServiceRequest = BaseURL + "denyServiceRequest";
    public static String editAssignment = BaseURL + "editAssignment";
    public static String editIdentity = BaseURL + "editIdentity";
    public static String editProduct = BaseURL + "editProduct";
    public static String editUserServices = BaseURL + "editUserServices";
    public static String finalizeProfile = BaseURL + "finalizeProfile";
    public static String forgotPassword = BaseURL + "forgotPassword";
    public static String GenerateHash = BaseURL + "GenerateHash";
    public static String getAllAsiments2 = BaseURL + "getAllAsiments2";
    public static String getAllCategoriesBrandsModels = BaseURL + "getAllCategoriesBrandsModels";
    public static String getAllCities = BaseURL + "getAllCities";
    public static String getAllFeaturedProducts = BaseURL + "getAllFeaturedProducts";
    public static String getAllMyFriends = BaseURL + "getAllMyFriends";
    public static String getAllProducts = BaseURL + "getAllProducts";
    public static String getAllServices = BaseURL + "getAllServices";
    public static String getAllTags = BaseURL + "getAllTags";
    public static String getAllUserService = BaseURL + "getAllUserService";
    public static String getAsignMent = BaseURL + "getAsignMent";
    public static String getAssignments = BaseURL + "getAssignments";
    public static String getEvents = BaseURL + "getEvents";
    public static String getHomeScreenData = BaseURL + "getHomeScreenData";
    public static String getIdentityData = BaseURL + "getIdentityData";
    public static String getLinkRequests = BaseURL + "getLinkRequests";
    public static String getMyFavouriteProducts = BaseURL + "getMyFavouriteProducts";
    public static String getMyProducts = BaseURL + "getMyProducts";
    public static String getMyProfile = BaseURL + "getMyProfile";
    public static String getMyServices = BaseURL + "getMyServices";
    public static String getOtherProduct = BaseURL + "getOtherProduct";
    public static String getOtherProfile = BaseURL + "getOtherProfile";
    public static String getProductById = BaseURL + "getProductById";
    public static String getProductRequests = BaseURL + "getProductRequests";
    public static String getProductTags = BaseURL + "getProductTags";
    public static String getServiceTags = BaseURL + "getServiceTags";
    /**
     * Like every endpoint, login is fixed when the class loads, so assigning BaseURL afterwards at
     * run time leaves it pointing at the old server.
     */
    public static String login = BaseURL + "login";
    public static String logout = BaseURL + "logout";
    public static String makeProductFeatured = BaseURL + "makeProductFeatured";
    public static String PartnerRegistrtion = BaseURL + "PartnerRegistrtion";
    public static String purchasePackage = BaseURL + "purchasePackage";
    public static String readMyFriends = BaseURL + "readMyFriends";
    public static String removeFavouriteProduct = BaseURL + "removeFavouriteProduct";
    public static String resendOTP = BaseURL + "resendOTP";
    public static String saveServices = BaseURL + "saveServices";
    public static String searchProducts = BaseURL + "searchProducts";
    public static String sendAssignServiceRequest = BaseURL + "sendAssignServiceRequest";
    public static String sendEmailForVerification = BaseURL + "sendEmailForVerification";
    public static String sendFriendRequest = BaseURL + "sendFriendRequest";
    public static String sendOTPforSocialLogin = BaseURL + "sendOTPforSocialLogin";
    public static String sendProductRequest = BaseURL + "sendProductRequest";
    public static String SerchUserLocService = BaseURL + "SerchUserLocService";
    public static String SerchUserService = BaseURL + "SerchUserService";
    public static String signup = BaseURL + "signup";
    public static String socialLogin = BaseURL + "socialLogin";
    public static String updateEmail = BaseURL + "updateEmail";
    public static String updateProfile = BaseURL + "updateProfile";
    public static String uploadIdentity = BaseURL + "uploadIdentity";
    public static String validateUsername = BaseURL + "validateUsername";
    public static String verifyLocation = BaseURL + "verifyLocation";
    public static String verifyOTP = BaseURL + "verifyOTP";

    // Category ids of Camera and Lens; fallback location (Mumbai)
    public static String camera_id = "1";
    /**
     * Category ids are strings, so comparisons against them need equals rather than ==.
     */
    public static String lens_id = "2";
    /**
     * The fallback coordinates are text, not numbers; code that needs a double must parse them,
     * for example Double.parseDouble(mumbaiLatitude) gives 19.076.
     */
    public static String mumbaiLatitude = "19.0760";
    public static String mumbaiLongitude = "72.8777";

    // Server lists cached between screens (null = not fetched yet)
    public static JSONArray events, jsonArrayAllAssignments, jsonArrayAllFeaturedProducts, jsonArrayAllProducts, jsonArrayAssignments, jsonArrayBanners, jsonArrayBrand, jsonArrayCategory, jsonArrayFeaturedRenters, jsonArraygetAllUSerService, jsonArrayHomeCategory, jsonArrayModel, jsonArrayMyProducts, jsonArrayMyServices, jsonArrayPackage, jsonArraySearch, jsonArrayService, jsonArrayTopProduct, jsonArrayTopRenters;

    // Lists shared between screens and adapters
    public static ArrayList<Event> eventsList = new ArrayList<>();
    /**
     * These lists are created once with the class and are never replaced here, so any code that
     * keeps a reference sees later changes made by any screen.
     */
    public static ArrayList<ServiceClass> serviceList = new ArrayList<>();
    public static List<ServiceClass> serviceHomeList = new ArrayList<>();
    public static List<String> myoldservices = new ArrayList<>();
    public static List<String> ProductSelectedTagslist = new ArrayList<>();
    public static List<String> ProductTagslist = new ArrayList<>();
    public static List<String> selectedBrandList = new ArrayList<>();
    public static List<String> selectedCategoryList = new ArrayList<>();
    public static List<String> selectedModelList = new ArrayList<>();
    public static List<String> selectedStrings = new ArrayList<>();
    public static List<String> selectedTAgs = new ArrayList<>();
    public static List<String> Tagslist = new ArrayList<>();

    // Screen state: home tab, pager tab, filter target, range-bar pins, web page
    public static int fragment = 0;
    /**
     * Unlike the other int state, the pager tab starts at 1 rather than 0.
     */
    public static int sub_fragment = 1;
    public static int filter = 0;
    public static int discoverCategory = 0;
    /**
     * The int pins start at 0 and 150 and the radius pin at 3, while the text filter values below
     * start at "0", "15000" and "30"; nothing in this class links the int pins to those strings.
     */
    public static int selectedMinInt = 0;
    public static int selectedMaxInt = 150;
    public static int selectedRadiusInt = 3;
    public static int website = 0;

    // Flags
    public static boolean addproduct, discoverBeginnersFlag, featuredAd, flagContinue, flagDialog, flagFeaturedAd, flagMyServices, flagOther, flagVerify, fragmentRequest;

    // Filter and picker selections
    public static String selectedMinPrice = "0";
    /**
     * Price bounds are strings, so comparing them as text puts "9" after "15000"; parse them
     * before any numeric comparison.
     */
    public static String selectedMaxPrice = "15000";
    public static String selectedRadius = "30";
    /**
     * An empty string, not null, marks "nothing chosen" for these text fields, so isEmpty() works
     * without a null check unless some code assigns null.
     */
    public static String selected_Service = "";
    public static String selectedAddBrands = "";
    public static String selectedAddBrandsId = "";
    public static String selectedAddCategories = "";
    public static String selectedAddCategoriesId = "";
    public static String selectedAddModels = "";
    public static String selectedAddModelsId = "";
    public static String selectedBrands = "";
    public static String selectedCategories = "";
    /**
     * The city name and its id are stored separately; setting one does not update the other.
     */
    public static String selectedCity = "";
    public static String selectedCityId = "";
    public static String selectedModels = "";
    public static String selectedServiceid = "";
    public static String selectedSort = "";
    public static String selecteServiceName = "";
    public static String service_id = "";

    // Profile draft (CreateProfile to FragmentViewServices)
    public static String businessName = "";
    /**
     * The draft lives only in these static fields, so it is lost if the process ends.
     */
    public static String city = "";
    public static String email = "";
    public static String mobile = "";
    public static String profileType = "";
    /**
     * user_id here and userId in the package block are two distinct fields; writing one leaves the
     * other unchanged.
     */
    public static String user_id = "";

    // Featured-package choice
    public static String feature_plan_days = "";
    /**
     * Package details are all strings, the day and product counts included, so a remaining count
     * of "3" needs Integer.parseInt before any arithmetic.
     */
    public static String feature_plan_description = "";
    public static String feature_plan_id = "";
    public static String feature_result = "";
    public static String feature_status = "";
    public static String prodId = "";
    public static String remaining_num_of_products = "";
    public static String total_num_of_products = "";
    public static String user_feature_package_id = "";
    public static String userId = "";
}
