/*
 * Shows the user's product list fragment and decides, when the add button is tapped, whether the
 * user may add a product. onCreate sets up the session and views, then, for a logged-in session,
 * caches package and count fields from the first stored UserClass record. initializeViews places
 * FragmentUserMyProducts in user_frame_layout and wires the add and back buttons. A tap on add
 * calls addNewProduct, which re-reads the user and routes to a verification dialog, the terms
 * dialog, UserAddProduct or PriceChart. The verification dialogs rebuild the list fragment when
 * dismissed, and every screen change goes through goToScreen, which also closes this activity.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nornero.R;
import com.nornero.fragment.FragmentUserMyProducts;
import com.nornero.fragment.FragmentVerifyEmail;
import com.nornero.fragment.FragmentVerifyNumber;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserMyProducts extends AppCompatActivity {
    private static final String TAG = "UserMyProducts";
    /**
     * Package name, start and end dates and the two counts mirror the first stored UserClass
     * record. addNewProduct reloads them on each tap, so the values set in onCreate are only a
     * starting state.
     */
    private String current_package = "";
    private String package_start_date = "";
    private String package_end_date = "";
    private String user_id = "";
    private int myProductsCount = 0;
    private int myServicesCount = 0;
    private ImageView img_back;
    private TextView tvAddNewProduct;
    private Realm realm;

    private UserClass userClass;

    private FragmentManager fm;
    private Context context;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_products);
        context = getApplicationContext();

        // Session is created before initializeViews because the add-button listener set up there
        // reads it on every tap.
        session = new Session(context);

        initializeViews();
        fm = getSupportFragmentManager();

        // Only a logged-in session reads the local Realm; with no stored user record the fields
        // keep their empty-string and zero defaults.
        if (session.isLoggedIn()) {
            realm = RealmController.with(this).getRealm();
            userClass = realm.where(UserClass.class).findFirst();
            if (userClass != null) {
                current_package = userClass.getCurrent_package();
                package_start_date = userClass.getPackage_start_date();
                package_end_date = userClass.getPackage_end_date();
                myProductsCount = userClass.getMyProductsCount();
                myServicesCount = userClass.getMyServicesCount();
            }
        }
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        tvAddNewProduct = findViewById(R.id.tvAddNewProduct);

        try {
            RealmController.getInstance().refresh();

            UserClass user = RealmController.with(this).getUser();
            if (user != null) {
                user_id = user.getUser_id();
            }

            Bundle bundle = new Bundle();
            // Constant.fragment is set to 4 before the list fragment is created, and the
            // verification dialogs set the same value again whenever they rebuild this fragment.
            Constant.fragment = 4;
            Fragment fragment = new FragmentUserMyProducts();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.user_frame_layout, fragment);
            // The transaction goes on the back stack, which is why onBackPressed calls finish
            // directly instead of letting the default handling pop it first.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            tvAddNewProduct.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // Any failure while loading the user or committing the fragment is only logged; the
            // listeners below are still attached.
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }

        tvAddNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs at tap time, not in onCreate. A logged-out user gets
                // UserAddProduct recorded as the start screen in Session and a toast, and stays on
                // this screen.
                if(session.isLoggedIn()) {
                    addNewProduct();
                }
                else {
                    session.setStartScreen("UserAddProduct");
                    Toast.makeText(context, "Please login to add a product...", Toast.LENGTH_LONG).show();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reloads the first stored user and checks, in order, the package end date, a verified mobile
     * number, a verified email, then the package quota and the product count. The outcome is one
     * of a verification dialog, the terms dialog, UserAddProduct, or PriceChart with an upgrade
     * toast.
     */
    private void addNewProduct(){
        realm = RealmController.with(this).getRealm();
        userClass = realm.where(UserClass.class).findFirst();

        // With no stored user the session is marked logged out, the start screen is reset to
        // HomeScreen and UserLogin opens. goToScreen already finishes this activity, and return
        // keeps the checks below from reading a null user.
        if(userClass == null){
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            Constant.fragment = 0;
            session.isLoggedIn(false);
            session.setStartScreen("HomeScreen");
            goToScreen(UserLogin.class);
            finish();
            return;
        }
        else {
            current_package = userClass.getCurrent_package();
            package_start_date = userClass.getPackage_start_date();
            package_end_date = userClass.getPackage_end_date();
            myProductsCount = userClass.getMyProductsCount();
            myServicesCount = userClass.getMyServicesCount();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Boolean boolenddt = false;

        Log.e("myProductsCount:", "" + myProductsCount);
        Log.e("End_Date:", package_end_date);

        // The end date may arrive as the literal text "null"; it and the empty string both take
        // the no-end-date branch at the bottom.
        if (!package_end_date.equals("null") && !package_end_date.isEmpty()) {
            Date dateEndDate = null;
            try {
                // The date must be yyyy-MM-dd. A stored 2030-01-01 gives true only while the
                // current time is before the start of that day; a parse failure leaves boolenddt
                // false, which sends the user to PriceChart.
                dateEndDate = sdf.parse(package_end_date); //EndDate formate start
                boolenddt = new Date().before(dateEndDate); //Current Date with Enddate comare
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (boolenddt) {
                Log.e(TAG, "onClick:" + userClass.getMobile_no());
                // Mobile comes before email: a missing number or an is_mobile_verified value other
                // than "1" opens the number dialog, and the email is checked only once the number
                // passes.
                if (userClass.getMobile_no() == null || userClass.getMobile_no().isEmpty() || userClass.getMobile_no().equals("") || !userClass.getIs_mobile_verified().equals("1")) {
                    //check number is available and not verified;
                    showNumberPopup();
                    Log.e(TAG, "onClick: if" + userClass.getMobile_no());
                } else {
                    if (userClass.getEmail_id() == null || userClass.getEmail_id().isEmpty() || userClass.getEmail_id().equals("") || !userClass.getIs_email_id_verified().equals("1")) {
                        //check Email is available and not verified;
                        showEmailPopup();
                    } else {
                        if (!current_package.equals("null") && !current_package.isEmpty()) {
                            // All three quota fields must be decimal integer strings, since
                            // Integer.parseInt throws otherwise. For example uploaded 3 of total 5
                            // with 2 remaining passes; uploaded 5 of 5, or remaining 0, leads to
                            // the upgrade screen.
                            if (Integer.parseInt(userClass.getUploaded_products()) < Integer.parseInt(userClass.getTotal_no_of_products()) && Integer.parseInt(userClass.getRemaining_no_of_products()) != 0) {
                                // The terms dialog appears only while myProductsCount is 0, so a
                                // first product needs the terms accepted and later ones go
                                // straight to UserAddProduct.
                                if (myProductsCount >= 1) {
                                    goToScreen(UserAddProduct.class);
                                } else {
                                    alertTerms();
                                }
                            } else {
                                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                                goToScreen(PriceChart.class);
                            }
                        }
                        else {
                            // With a future end date but no package name, only a first product is
                            // allowed, after the terms; any existing product leads to PriceChart.
                            if (myProductsCount >= 1) {
                                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                                goToScreen(PriceChart.class);
                            } else {
                                alertTerms();
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                goToScreen(PriceChart.class);
            }
        } else {
            // Without an end date the user may add only while the count is 0: a count of 1 or more
            // leads to PriceChart, and 0 re-reads the user from the controller and runs the same
            // mobile and email checks.
            if (myProductsCount >= 1) {
                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                goToScreen(PriceChart.class);
            } else {
                RealmController.getInstance().refresh();
                userClass = RealmController.getInstance().getUser();
                Log.e(TAG, "onClick:" + userClass.getMobile_no());
                if (userClass.getMobile_no() == null || userClass.getMobile_no().isEmpty() || userClass.getMobile_no().equals("") || !userClass.getIs_mobile_verified().equals("1")) {
                    //check number is available and not verified;
                    showNumberPopup();
                    Log.e(TAG, "onClick: if" + userClass.getMobile_no());
                } else {
                    if (userClass.getEmail_id() == null || userClass.getEmail_id().isEmpty() || userClass.getEmail_id().equals("") || !userClass.getIs_email_id_verified().equals("1")) {
                        //check Email is available and not verified;
                        showEmailPopup();
                    } else {
                        if (myProductsCount >= 1) {
                            goToScreen(UserAddProduct.class);
                        } else {
                            alertTerms();
                        }
                    }
                }
            }
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it or by back; Ok opens UserAddProduct and
     * closes this screen, while Cancel only closes the dialog.
     */
    void alertTerms(){
        final AlertDialog alertDialog = new AlertDialog.Builder(UserMyProducts.this)
                .setMessage(Html.fromHtml("By becoming renter you accept the "
                        + "<a href='http://rental-app.example/terms.php'> terms of use </a>"))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToScreen(UserAddProduct.class);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .create();

        alertDialog.show();

        // Make the textview clickable. Must be called after show()
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        // Html.fromHtml turns the anchor into a link span, and setting LinkMovementMethod is what
        // makes a tap on it open the link.
        messageView.setLinksClickable(true);
        messageView.setClickable(true);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The dismiss callback ignores isVerified: it always reloads the user from Realm and replaces
     * the list fragment, and the user must tap the add button again to re-run the checks in
     * addNewProduct.
     */
    private void showNumberPopup() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentVerifyNumber dialogFragment = new FragmentVerifyNumber(new com.nornero.fragment.FragmentVerifyNumber.DismissListener() {
            @Override
            public void onDismiss(Boolean isVerified) {
                RealmController.with(UserMyProducts.this).refresh();
                realm = RealmController.with(UserMyProducts.this).getRealm();
                userClass = realm.where(UserClass.class).findFirst();

                try {
                    Constant.fragment = 4;
                    Fragment fragment = new FragmentUserMyProducts();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.user_frame_layout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    tvAddNewProduct.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Log.e("Error:", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        dialogFragment.show(fragmentManager, "Dialog Fragment");
    }

    /**
     * Same flow as showNumberPopup but for the email dialog; on dismiss the user is reloaded and
     * the list fragment rebuilt whatever the result.
     */
    private void showEmailPopup() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentVerifyEmail dialogFragment = new FragmentVerifyEmail(new com.nornero.fragment.FragmentVerifyEmail.DismissListener() {
            @Override
            public void onDismiss(Boolean isVerified) {
                RealmController.with(UserMyProducts.this).refresh();
                realm = RealmController.with(UserMyProducts.this).getRealm();
                userClass = realm.where(UserClass.class).findFirst();

                try {
                    Constant.fragment = 4;
                    Fragment fragment = new FragmentUserMyProducts();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.user_frame_layout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    tvAddNewProduct.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Log.e("Error:", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        dialogFragment.show(fragmentManager, "Dialog Fragment");
    }

    /**
     * Starting the next screen also finishes this one, so returning from UserAddProduct or
     * PriceChart does not land back here.
     */
    private void goToScreen(Class<?> className) {
        Intent intent = new Intent(context, className);
        startActivity(intent);
        finish();
    }

    /**
     * finish skips the default back handling, which would otherwise first pop the list-fragment
     * transactions added to the back stack one by one.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
