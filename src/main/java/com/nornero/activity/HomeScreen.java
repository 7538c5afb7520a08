/*
 * Hosts the app's main screen: a bottom bar whose tabs swap the feed, discover and profile
 * fragments into one frame, open the nearby photography screen, or start the add-product flow. The
 * static Constant.fragment holds the index of the current tab. onCreate restores both tab and
 * fragment from it through selectNavigation, while onResume re-selects only the tab through
 * selectMenu. Adding a product goes through addNewProduct, which reads the stored user from Realm.
 * Based on package expiry, product quota and mobile and email verification, it leads to the price
 * chart, a verification dialog, the terms dialog or the add-product screen.
 */
package com.nornero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nornero.R;
import com.nornero.fragment.FragmentDiscover;
import com.nornero.fragment.FragmentUserProfile;
import com.nornero.fragment.FragmentUserProfileWithoutLogin;
import com.nornero.fragment.FragmentVerifyEmail;
import com.nornero.fragment.FragmentVerifyNumber;
import com.nornero.fragment.FragmentWittyFeed;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;
import com.google.android.libraries.places.api.Places;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabSelectionInterceptor;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeScreen extends AppCompatActivity {


    private static final String TAG = "HomeScreen";
    Context context;
    BottomBar bottomBar;
    private FragmentManager fm;

    Session session;
    Date curDate;
    String DateToStr;

    /**
     * Package name and its start and end dates, copied from the Realm user each time addNewProduct
     * runs; the end date is read as yyyy-MM-dd text, or as the literal text "null" when there is
     * none.
     */
    private String current_package = "", package_start_date = "", package_end_date = "";

    /**
     * Time in milliseconds of the last back press. It is static, so every instance shares it and
     * it lasts while the process lives; it starts at 0, so the first press never exits.
     */
    public static long back;
    private LinearLayout llAddProduct, llCreateAssignment, llCreatePost;

    /**
     * Counts copied from the user in addNewProduct; only myProductsCount drives decisions there,
     * where 1 or more sends a user without a current package to the price chart.
     */
    private int myProductsCount = 0, myServicesCount = 0;
    /**
     * Whether the add-product sub-menu counts as open; the add-product tab toggles between
     * closeSubMenusFab and openSubMenusFab based on it, and closeSubMenusFab resets it to false.
     */
    private boolean fabExpanded = false;
    private UserClass userClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        curDate = new Date();
        SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
        DateToStr = fmtOut.format(curDate);
        setContentView(R.layout.activity_home);

        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");

        bottomBar = findViewById(R.id.bottomBar);
        llAddProduct = findViewById(R.id.llAddProduct);
        llCreateAssignment = findViewById(R.id.llCreateAssignment);
        llCreatePost = findViewById(R.id.llCreatePost);
        // The Places SDK is initialised once per process with the key from resources; the check
        // stops a recreated activity from initialising it a second time.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.places_api_key));

        }

        // Listener bodies run only after onCreate returns, by which point session has been
        // assigned further down. Logged-in users go into the add-product checks; others have
        // HomeScreen stored as the start screen and are sent to UserLogin.
        llAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.isLoggedIn()) {
                    addNewProduct();
                } else {
                    session.setStartScreen("HomeScreen");
                    Intent intent = new Intent(HomeScreen.this, UserLogin.class);
                    startActivity(intent);
                    Toast.makeText(context, "Please login to add a product...", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The assignment and post entries both only show a short toast.
        llCreateAssignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        llCreatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        // Show the bottom bar tabs as centered icons without titles
        for (int i = 0; i < bottomBar.getTabCount(); i++) {
            BottomBarTab tab = bottomBar.getTabAtPosition(i);
            tab.setGravity(Gravity.CENTER);
            View icon = tab.findViewById(R.id.bb_bottom_bar_icon);
            icon.setPadding(0, icon.getPaddingTop(), 0, icon.getPaddingTop());
            View title = tab.findViewById(R.id.bb_bottom_bar_title);
            title.setVisibility(View.GONE);
        }


        // Records HomeScreen as the start screen in the session; the same value is written again
        // before each redirect to UserLogin.
        session = new Session(getApplicationContext());
        session.setStartScreen("HomeScreen");
        Log.e(TAG, "onCreate: login"+session.isLoggedIn() );
        fm = getSupportFragmentManager();

        // The rate prompt is attempted only when the stored launch count is exactly 3, not on any
        // other launch.
        if (session.get_launch_cnt() == 3) {
            showRateDialog();
        }
        // Restores the tab and content for the index kept in Constant.fragment; an unknown index
        // falls back to the feed.
        selectNavigation();

        // Tab ids map to the indices kept in Constant.fragment: home 0, discover 1 and profile 4.
        // Nearby opens a separate activity and does not update the index. Profile picks the
        // logged-in or logged-out fragment from the session at the time of the tap.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                switch (tabId) {
                    case R.id.tabHome:
                        Constant.fragment = 0;
                        replace_fragment(new FragmentWittyFeed());
                        break;
                    case R.id.tabDiscover:
                        Constant.fragment = 1;
                        replace_fragment(new FragmentDiscover());
                        break;
                    case R.id.tabAddProduct:
                        Log.e(TAG, "onCreate: "+fabExpanded );
                        if (fabExpanded) {
                            closeSubMenusFab();
                        } else {
                            openSubMenusFab();
                        }
                        break;
                    case R.id.tabNearby:
                        startActivity(new Intent(HomeScreen.this, Photogrphy_nerby.class));
                        break;
                    case R.id.tabProfile:
                        Constant.fragment = 4;
                        if (!session.isLoggedIn()) {
                            replace_fragment(new FragmentUserProfileWithoutLogin());
                        } else {
                            replace_fragment(new FragmentUserProfile());
                        }

                        break;
                    default:
                        Constant.fragment = 0;
                        replace_fragment(new FragmentWittyFeed());
                        break;
                }
            }
        });

        // Returning true for the add-product tab cancels the tab change, so the bar stays on the
        // previous tab while the add-product toggle runs; every other tab returns false and
        // switches normally.
        bottomBar.setTabSelectionInterceptor(new TabSelectionInterceptor() {
            @Override
            public boolean shouldInterceptTabSelection(int oldTabId, int newTabId) {
                switch (newTabId) {
                    case R.id.tabAddProduct:
                        Log.e(TAG, "onCreate: "+fabExpanded );
                        if (fabExpanded) {
                            closeSubMenusFab();
                        } else {
                            openSubMenusFab();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs on create and after a verification dialog closes: selects the tab for Constant.fragment
     * and loads its content. The default case resets an unknown index to 0. Index 3 selects the
     * nearby tab and starts Photogrphy_nerby, while index 2 runs the add-product toggle without
     * moving the tab.
     */
    private void selectNavigation() {
        switch (Constant.fragment) {
            case 0:
                Constant.fragment = 0;
                bottomBar.selectTabAtPosition(Constant.fragment);
                replace_fragment(new FragmentWittyFeed());
                break;
            case 1:
                Constant.fragment = 1;
                bottomBar.selectTabAtPosition(Constant.fragment);
                replace_fragment(new FragmentDiscover());
                break;
            case 2:
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
                break;
            case 3:
                bottomBar.selectTabAtPosition(Constant.fragment);
                startActivity(new Intent(HomeScreen.this, Photogrphy_nerby.class));
                break;
            case 4:
                Constant.fragment = 4;
                bottomBar.selectTabAtPosition(Constant.fragment);
                if (!session.isLoggedIn()) {
                    replace_fragment(new FragmentUserProfileWithoutLogin());
                } else {
                    replace_fragment(new FragmentUserProfile());
                }

                break;
            default:
                Constant.fragment = 0;
                bottomBar.selectTabAtPosition(Constant.fragment);
                replace_fragment(new FragmentWittyFeed());
                break;
        }
    }

    /**
     * Runs from onResume: moves the bottom bar back to the tab stored in Constant.fragment without
     * replacing the fragment, so returning from another activity keeps the current content. Index
     * 2 re-runs the add-product toggle instead of selecting a tab.
     */
    private void selectMenu() {
        switch (Constant.fragment) {
            case 0:
                Constant.fragment = 0;
                bottomBar.selectTabAtPosition(Constant.fragment);
                break;
            case 1:
                Constant.fragment = 1;
                bottomBar.selectTabAtPosition(Constant.fragment);
                break;
            case 2:
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
                break;
            case 3:
                bottomBar.selectTabAtPosition(Constant.fragment);
                break;
            case 4:
                Constant.fragment = 4;
                bottomBar.selectTabAtPosition(Constant.fragment);
                break;
            default:
                Constant.fragment = 0;
                bottomBar.selectTabAtPosition(Constant.fragment);
                break;
        }
    }

    /**
     * Hides the three sub-menu entries and marks the menu closed; INVISIBLE keeps their space in
     * the layout.
     */
    private void closeSubMenusFab() {
        llAddProduct.setVisibility(View.INVISIBLE);
        llCreateAssignment.setVisibility(View.INVISIBLE);
        llCreatePost.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    /**
     * Uses the same gate as the add-product entry's click: logged-in users go into addNewProduct,
     * and others are sent to UserLogin with a toast.
     */
    private void openSubMenusFab() {
        if (session.isLoggedIn()) {
            addNewProduct();
        } else {
            session.setStartScreen("HomeScreen");
            Intent intent = new Intent(HomeScreen.this, UserLogin.class);
            startActivity(intent);
            Toast.makeText(context, "Please login to add a product...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectMenu();
    }

    /**
     * Decides where a request to add a product leads, using the user stored in Realm. With no
     * stored user, it resets the tab index to 0, marks the session logged out and closes this
     * screen. With an end date present, the package must still be running and the mobile and then
     * the email must be present and flagged "1". The quota checks come after that, and a failed
     * check leads to the price chart or the matching verification dialog.
     */
    public void addNewProduct() {
        userClass = RealmController.with(this).getUser();
        if (userClass == null) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            Constant.fragment = 0;
            session.isLoggedIn(false);
            session.setStartScreen("HomeScreen");
            finish();
            return;
        } else {
            current_package = userClass.getCurrent_package();
            package_start_date = userClass.getPackage_start_date();
            package_end_date = userClass.getPackage_end_date();
            myProductsCount = userClass.getMyProductsCount();
            myServicesCount = userClass.getMyServicesCount();
        }
        // The end date text is parsed as midnight at the start of that day, so a package counts as
        // expired from the start of its end date. A parse failure leaves check false, which leads
        // to the price chart.
        Date date = new Date();
        Boolean check = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Log.e("myProductsCount:", "" + myProductsCount);
        Log.e("End_Date:", package_end_date);
        // Both the literal text "null" and an empty value mean the user has no package end date,
        // which takes the last branch.
        if (!package_end_date.equals("null") && !package_end_date.isEmpty()) {
            try {
                Date d1 = sdf.parse(package_end_date);
                check = date.before(d1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (check) { //package not yet expired
                Log.e(TAG, "onClick:" + userClass.getMobile_no());
                // Mobile is checked before email, so a missing or unverified mobile shows the
                // number dialog even when the email is also unverified.
                if (!(userClass.getMobile_no() == null) && !(userClass.getMobile_no().isEmpty()) && !(userClass.getMobile_no().equals("")) && userClass.getIs_mobile_verified().equals("1")) {
                    if (userClass.getEmail_id() != null && !(userClass.getEmail_id().isEmpty()) && !(userClass.getEmail_id().equals("")) && userClass.getIs_email_id_verified().equals("1")) {
                        // An end date without a current package name: a user who already has a
                        // product must upgrade, and otherwise the terms dialog comes first.
                        if (current_package.equals("null") || current_package.isEmpty()) { //no current package
                            if (myProductsCount >= 1) {
                                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                                goToScreen(PriceChart.class);
                            } else {
                                if (myProductsCount < 1) {
                                    alertTerms();
                                } else {
                                    goToScreen(UserAddProduct.class);
                                }
                            }
                        } else if (Integer.parseInt(userClass.getUploaded_products()) < Integer.parseInt(userClass.getTotal_no_of_products()) //check no of product exceeds or
                                && Integer.parseInt(userClass.getRemaining_no_of_products()) != 0) { //not reached the limit
                            // Reached when uploaded is below total and remaining is non-zero, e.g.
                            // uploaded 3, total 5, remaining 2. Uploaded 5 of 5, or remaining 0,
                            // goes to the price chart instead. The counts arrive as text and are
                            // parsed as integers. A user with products goes straight to
                            // UserAddProduct, while one without sees the terms dialog first.
                            if (myProductsCount >= 1) {
                                goToScreen(UserAddProduct.class);
                            } else {
                                alertTerms();
                            }
                        } else {
                            Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                            goToScreen(PriceChart.class);
                        }
                    } else {
                        showEmailPopup();
                    }
                } else {
                    showNumberPopup();
                    Log.e(TAG, "onClick: if" + userClass.getMobile_no());

                }
            } else {
                // The end date has been reached or could not be parsed.
                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                goToScreen(PriceChart.class);
            }
        } else {
            //check if any products
            if (myProductsCount >= 1) {
                // Without an end date, a user who already has one product or more is sent to the
                // price chart.
                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                goToScreen(PriceChart.class);
            } else {
                // The user is reloaded from Realm after a refresh before the verification checks,
                // so flags changed since the first read are seen; the same mobile-then-email order
                // applies.
                RealmController.getInstance().refresh();
                userClass = RealmController.getInstance().getUser();
                Log.e(TAG, "onClick:" + userClass.getMobile_no());
                if (!(userClass.getMobile_no() == null) && !(userClass.getMobile_no().isEmpty()) && !(userClass.getMobile_no().equals("")) && userClass.getIs_mobile_verified().equals("1")) {
                    if (userClass.getEmail_id() != null && !(userClass.getEmail_id().isEmpty()) && !(userClass.getEmail_id().equals("")) && userClass.getIs_email_id_verified().equals("1")) {
                        if (myProductsCount >= 1) {
                            goToScreen(UserAddProduct.class);
                        } else {
                            alertTerms();
                        }
                    } else {
                        showEmailPopup();
                    }
                } else {
                    showNumberPopup();
                    Log.e(TAG, "onClick: if" + userClass.getMobile_no());
                }
            }
        }
    }

    /**
     * Shows the terms notice with a link: Ok opens UserAddProduct and Cancel only closes it.
     * setCancelable(false) stops a back press or outside tap from dismissing it. Html.fromHtml
     * turns the anchor into a span inside the message text.
     */
    void alertTerms() {
        String text = "By becoming renter you accept the ";
        String link = "terms of use";

        AlertDialog dialog = new AlertDialog.Builder(HomeScreen.this)
                .setMessage(Html.fromHtml(text + "<a href='http://rentals.example/terms.php'>" + " " + link + " " + "</a>"))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goToScreen(UserAddProduct.class);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .create();
        dialog.show();
        // Make the textview clickable. Must be called after show()
        ((TextView)dialog.findViewById(android.R.id.message)).setLinksClickable(true);
        ((TextView)dialog.findViewById(android.R.id.message)).setClickable(true);
        ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Starts the given activity from the application context with an explicit intent that carries
     * no extras.
     */
    private void goToScreen(Class myclass) {
        Intent intent = new Intent(context, myclass);
        startActivity(intent);
    }

    /**
     * Shows the mobile verification dialog. When it is dismissed, the user is reloaded from Realm,
     * then selectNavigation and selectMenu re-apply the tab for Constant.fragment and reload its
     * fragment.
     */
    private void showNumberPopup() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentVerifyNumber dialogFragment = new FragmentVerifyNumber(new FragmentVerifyNumber.DismissListener() {
            @Override
            public void onDismiss(Boolean value) {
                RealmController.with(HomeScreen.this).refresh();
                userClass = RealmController.with(HomeScreen.this).getUser();
                selectNavigation();
                selectMenu();
            }
        });
        dialogFragment.show(fm, "Dialog Fragment");

    }

    /**
     * Email counterpart of showNumberPopup, with the same reload and re-selection on dismiss.
     */
    private void showEmailPopup() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentVerifyEmail dialogFragment = new FragmentVerifyEmail(new FragmentVerifyEmail.DismissListener() {
            @Override
            public void onDismiss(Boolean value) {
                RealmController.with(HomeScreen.this).refresh();
                userClass = RealmController.with(HomeScreen.this).getUser();
                selectNavigation();
                selectMenu();
            }
        });
        dialogFragment.show(fm, "Dialog Fragment");
    }


    /**
     * Swaps the given fragment into frame_layout and records the transaction on the back stack, so
     * each tab switch adds an entry. commit schedules the change on the main thread rather than
     * applying it at once.
     */
    public void replace_fragment(Fragment fragment_obj) {

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.frame_layout, fragment_obj);

        ft.addToBackStack(null);

        ft.commit();
    }


    /**
     * Configures AppRate to allow the prompt from install day 0 and the first launch, with a
     * one-day reminder and a later button. monitor records the launch, then the dialog is shown if
     * the library's conditions hold. The pressed button is only logged.
     */
    public void showRateDialog() {
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(TAG, Integer.toString(which));
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Example: a press at 10,000 ms stores back=10,000 and shows the toast. A second press at
     * 11,500 ms satisfies 10,000+2,000 > 11,500 and exits, but one at 12,500 ms only shows the
     * toast again. Exiting runs super, sends the home intent and then kills the process.
     */
    @Override
    public void onBackPressed() {
        // Exit only when back is pressed twice within two seconds
        if (back + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Toast.makeText(this, "Press once again to exit...", Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, exiting or not, so each press opens a new two-second window.
        back = System.currentTimeMillis();
    }
}
