/*
 * Login screen that signs a user in with typed credentials, a Google account or a Facebook
 * account. Each path posts to a backend endpoint through the shared Volley queue. On success it
 * writes the returned profile into the Realm UserClass record and the Session preferences, then
 * picks the next screen from the numeric "status" in the reply and from session flags such as the
 * saved start screen and location state. Typed login runs from the click handler through validate,
 * doLogin and its response listener. Google results arrive in onActivityResult and go through
 * handleSignInResult, while Facebook results go through callbackManager to a Graph "me" request;
 * both social paths end in doSocialLogin. The response handlers share the realm, session and
 * updateFlag fields, and bindData must fill the profile string fields before doUpdateProfile sends
 * them.
 */
package com.nornero.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nornero.R;
import com.nornero.fragment.FragmentVerifyEmail;
import com.nornero.fragment.FragmentVerifyNumber;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.PermissionUtils;
import com.nornero.utils.Session;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the whole login flow. It is the GoogleApiClient connection-failure listener
 * and receives permission results both from the framework and from PermissionUtils through the
 * four callback methods at the bottom of the class.
 */
public class UserLogin extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback {

    /* RequestCode for resolutions involving sign in */
    private static final int RC_SIGN_IN = 7;
    /**
     * Application context, taken in onCreate. goToScreen and most toasts use it, so it must be set
     * before any click handler or network reply can run.
     */
    Context context;
    private static final String TAG = "UserLogin";
    private ProgressDialog mProgressDialog;

    /**
     * Time in milliseconds of the last back press on the exit path. It is static, so the value
     * outlives a single activity instance. onBackPressed compares it against the current time to
     * detect a second press within 2000 ms.
     */
    public static long back;

    /**
     * Preference-backed session state read and written by every routing decision: logged-in flag,
     * start screen, saved and verified location, and place details.
     */
    private Session session;
    /**
     * Realm instance from RealmController. Response handlers open and commit transactions on this
     * instance around each user-record update.
     */
    private Realm realm;
    /**
     * Cached user record. addNewProduct, bindData and the verify-dialog dismiss listeners reload
     * it from Realm because they need current verification and package values.
     */
    private UserClass userClass;
    private GoogleApiClient mGoogleApiClient;
    LoginButton btnFacebookLogin;
    /**
     * Facebook callback dispatcher. onActivityResult forwards every result that is not a Google
     * sign-in result here, which is how the LoginManager callback registered in initializeViews
     * gets invoked.
     */
    CallbackManager callbackManager;
    private static final String EMAIL = "email";
    /**
     * Request code that every permission callback checks. A matching code sends the user to the
     * OTP screen whatever the grant outcome.
     */
    private final int SMS_REQUEST_CODE = 1;

    TextView tvGoToSignup, tv_login_show, tvSkipLogin, tvGoToForgotPassword;
    LinearLayout linearGoToCity, linearGoogleLogin, linearFacebookLogin;
    SignInButton btnGoogleLogin;
    EditText et_login_email, et_login_password;
    /**
     * flag records the password-visibility toggle state, and updateFlag tells a response handler
     * whether it opened a transaction on an existing Realm user or built a new one to copy in.
     * isLoggedIn gets a first value here and is set again in onCreate from the current Facebook
     * token.
     */
    boolean isLoggedIn = AccessToken.getCurrentAccessToken() == null, flag = false, updateFlag = false;

    /**
     * Permission helper created in onCreate. onRequestPermissionsResult forwards raw results to
     * it, and it reports back through PermissionGranted, PartialPermissionGranted,
     * PermissionDenied or NeverAskAgain.
     */
    PermissionUtils permissionUtils;
    ArrayList<String> permissions = new ArrayList<>();

    // BIND DATA
    private String user_id = "",
            email_id = "",
            full_name = "",
            mobile_no = "",
            google_place_id = "",
            gps_latitude = "",
            gps_longitude = "",
            place_name = "",
            address = "",
            pincode = "",
            current_package = "",
            package_start_date = "",
            package_end_date = "";

    /**
     * Counts copied from the stored user in addNewProduct. A value of 1 or more means the user
     * already has products, which skips the terms dialog or forces the upgrade path, depending on
     * package state.
     */
    private int myProductsCount = 0, myServicesCount = 0;

    /**
     * Sets up the layout, analytics, Realm, session and views, then checks the Facebook token. The
     * order matters: initializeViews registers the Facebook callback on callbackManager, so
     * callbackManager must be created first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        // Records a screen-view analytics event under this activity's local class name.
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        mProgressDialog = new ProgressDialog(this);
        callbackManager = CallbackManager.Factory.create();
        // Realm is refreshed straight away so the user lookup below sees writes committed
        // elsewhere, for example by a screen that just closed.
        realm = RealmController.with(this).getRealm();
        realm.refresh();

        RealmController.with(this).refresh();
        // May be null when nobody has logged in before. This value is only a cache, and later code
        // reloads the user before relying on it.
        userClass = RealmController.with(this).getUser();
        session = new Session(context);

        initializeViews();
        //facebook related
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Counts as logged in to Facebook only when a token exists and has not expired. The
        // field's first value only checked for a missing token.
        isLoggedIn = accessToken != null && !accessToken.isExpired();
        // Clears the session's logged-in flag every time this screen is created. Only a successful
        // login reply sets it back to true.
        session.isLoggedIn(false);

        permissionUtils = new PermissionUtils(this);

        // Logs the app's signing-certificate hash each time the screen opens.
        Get_hash_key();
    }

    /**
     * Back handling depends on the saved start screen. With none saved, the first press shows a
     * toast, and a second press within 2000 ms goes to the home launcher and ends the process.
     * With "UserAddProduct" saved it opens HomeScreen. Any other value simply closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (session.getStartScreen().equals("") || session.getStartScreen().isEmpty()) {
            // Example: a press at t=10000 stores back=10000; a second press at t=11500 passes
            // because 12000 > 11500, so the app exits. A second press at t=12500 fails, shows the
            // toast again and resets back. The very first press always fails because back starts
            // at 0.
            if (back + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();

                // Brings the launcher to the front before the process is killed, so the user lands
                // on the home screen and not on an earlier activity.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                // Ends the app process outright, so nothing after this line in the app runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                Toast.makeText(UserLogin.this, "Press once again to exit...", Toast.LENGTH_SHORT).show();
            }
            // Updated on every press in this branch, so the 2000 ms window always counts from the
            // latest press.
            back = System.currentTimeMillis();
        } else if (session.getStartScreen().equals("UserAddProduct")) {
            goToScreen(HomeScreen.class);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Gatekeeper that runs before the add-product screen opens. It reads package dates and counts
     * from the first stored user. Then it checks, in order: the package has not expired, the
     * mobile number is verified ("1"), the email is verified ("1"), a package is set, and upload
     * quota remains. Each failed check leads to a pricing screen, a verify-number or verify-email
     * dialog, the terms dialog, or the add-product screen.
     */
    private void addNewProduct() {
        realm = RealmController.with(this).getRealm();

        // Reads the first UserClass row straight from Realm. The app keeps a single user record,
        // so this is the logged-in user if one exists.
        userClass = realm.where(UserClass.class).findFirst();

        if (userClass != null) {
            current_package = userClass.getCurrent_package();
            package_start_date = userClass.getPackage_start_date();
            package_end_date = userClass.getPackage_end_date();
            myProductsCount = userClass.getMyProductsCount();
            myServicesCount = userClass.getMyServicesCount();

        } else {
            // With no stored user, the session is reset to logged-out with HomeScreen as start
            // screen, and this login screen is started again.
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            Constant.fragment = 0;
            session.isLoggedIn(false);
            session.setStartScreen("HomeScreen");
            goToScreen(UserLogin.class);
            finish();
        }


        // Package dates arrive as text in the form yyyy-MM-dd, for example "2030-06-15". The parse
        // below expects that form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date endDate = null;
        Boolean isPackageValid = false;
        Log.e("myProductsCount:", myProductsCount + "");
        Log.e("End_Date:", package_end_date);
        // Both an empty end date and the literal text "null" mean no package. In that case the
        // user goes to the no-package branch at the bottom and is not checked against an expiry
        // date.
        if (!package_end_date.equals("null") && !package_end_date.isEmpty()) {
            try {
                endDate = dateFormat.parse(package_end_date);
                // The package counts as valid only while now is before the end date, which parses
                // as midnight at the start of that day. A ParseException leaves isPackageValid
                // false, so an unreadable date leads to the upgrade prompt.
                isPackageValid = new Date().before(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (isPackageValid) {
                Log.e(TAG, "onClick:" + userClass.getMobile_no());
                // Mobile must be present and its verified flag must be exactly "1". Otherwise the
                // verify-number dialog opens, and the user has to start the add-product action
                // again after dismissing it.
                if (userClass.getMobile_no() != null && !userClass.getMobile_no().isEmpty() && !userClass.getMobile_no().equals("") && userClass.getIs_mobile_verified().equals("1")) {
                    // Same rule for email: present and flagged "1", otherwise the verify-email
                    // dialog opens.
                    if (userClass.getEmail_id() != null && !userClass.getEmail_id().isEmpty() && !userClass.getEmail_id().equals("") && userClass.getIs_email_id_verified().equals("1")) {
                        // A set package (not empty and not "null") is checked against its quota.
                        // Without one, the decision rests on whether the user already has
                        // products.
                        if (!current_package.equals("null") && !current_package.isEmpty()) {

                            // Quota strings are parsed as integers, so a non-numeric value throws
                            // NumberFormatException. Example: uploaded "3", total "5", remaining
                            // "2" passes; uploaded "5", total "5" fails and sends the user to
                            // PriceChart. Remaining "0" also fails even when uploaded is below
                            // total.
                            if ((Integer.parseInt(userClass.getUploaded_products()) < Integer.parseInt(userClass.getTotal_no_of_products())) && (Integer.parseInt(userClass.getRemaining_no_of_products()) != 0)) {
                                // Users who already have at least one product go straight to the
                                // add-product screen. First-time adders must accept the terms
                                // dialog first.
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
                            // A valid end date but no package name: existing product owners are
                            // sent to upgrade, and first-timers see the terms dialog.
                            if (myProductsCount >= 1) {


                                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                                goToScreen(PriceChart.class);

                            } else {
                                alertTerms();

                            }

                        }

                    } else {

                        showEmailPopup();
                    }

                } else {

                    showNumberPopup();
                    Log.e(TAG, "onClick: if" + userClass.getMobile_no());

                }
            } else {

                // The package has expired (or its date did not parse), so the user is sent to the
                // pricing screen.
                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                goToScreen(PriceChart.class);
            }
        } else {
            // No package end date at all. Owners of one or more products must upgrade, and
            // first-time adders go through the verification checks below.
            if (myProductsCount >= 1) {
                Toast.makeText(context, "Please upgrade your plan...", Toast.LENGTH_LONG).show();
                goToScreen(PriceChart.class);

            } else {

                // Reloads the user through RealmController before the verification checks, so
                // flags changed by a verify dialog are seen.
                RealmController.getInstance().refresh();

                userClass = RealmController.getInstance().getUser();

                Log.e(TAG, "onClick:" + userClass.getMobile_no());
                if (userClass.getMobile_no() != null && !userClass.getMobile_no().isEmpty() && !userClass.getMobile_no().equals("") && userClass.getIs_mobile_verified().equals("1")) {
                    if (userClass.getEmail_id() != null && !userClass.getEmail_id().isEmpty() && !userClass.getEmail_id().equals("") && userClass.getIs_email_id_verified().equals("1")) {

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
     * Terms-of-use dialog shown before a user's first product. OK opens the add-product screen.
     * Cancel only closes the dialog. The dialog cannot be dismissed by tapping outside it or by
     * the back key.
     */
    void alertTerms() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml("By becoming renter you accept the " +
                        "<a href='http://rentals.example/terms.php'> terms of use </a>"))
                .setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToScreen(UserAddProduct.class);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .create();
        dialog.show();


        // The message view is looked up after show(), because the dialog builds its views only at
        // that point. LinkMovementMethod makes the HTML anchor in the message respond to taps.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setLinksClickable(true);
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the phone-verification dialog fragment. When it is dismissed, Realm is refreshed and
     * the cached user and realm fields are reloaded, so the next addNewProduct call sees the new
     * mobile verification state.
     */
    private void showNumberPopup() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentVerifyNumber editNameDialogFragment = new FragmentVerifyNumber(new FragmentVerifyNumber.DismissListener() {
            @Override
            public void onDismiss(Boolean isDismissed) {
                RealmController.with(UserLogin.this).refresh();
                realm = RealmController.with(UserLogin.this).getRealm();

                userClass = RealmController.with(UserLogin.this).getUser();

            }
        });

        editNameDialogFragment.show(fm, "Dialog Fragment");
    }


    /**
     * Email-verification counterpart of showNumberPopup. It likewise reloads the Realm user on
     * dismissal, so later checks read the updated email flag.
     */
    private void showEmailPopup() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentVerifyEmail editNameDialogFragment = new FragmentVerifyEmail(new FragmentVerifyEmail.DismissListener() {
            @Override
            public void onDismiss(Boolean isDismissed) {
                RealmController.with(UserLogin.this).refresh();
                realm = RealmController.with(UserLogin.this).getRealm();

                userClass = RealmController.with(UserLogin.this).getUser();


            }
        });

        editNameDialogFragment.show(fm, "Dialog Fragment");
    }

    /**
     * For each signing certificate of the installed package, this logs the Base64 of its "SHA"
     * (SHA-1) digest, the key-hash form the Facebook SDK uses for app registration. Every
     * exception is caught and logged, so a failure never interrupts onCreate.
     */
    public void Get_hash_key() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.nornero", PackageManager.GET_SIGNATURES);
            // Base64.DEFAULT adds a trailing newline to the logged text. Copy the hash without it.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException e) {

            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {

            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {

            Log.e("exception", e.toString());
        }
    }

    /**
     * Binds the layout views, attaches every click handler, and sets up the Google and Facebook
     * sign-in clients. onCreate calls it once, after callbackManager and session exist.
     */
    private void initializeViews() {
        tvGoToSignup = findViewById(R.id.tvGoToSignup);
        tvGoToForgotPassword = findViewById(R.id.tvGoToForgotPassword);
        tv_login_show = findViewById(R.id.tv_login_show);
        tvSkipLogin = findViewById(R.id.tvSkipLogin);
        et_login_email = findViewById(R.id.et_login_email);
        et_login_password = findViewById(R.id.et_login_password);
        linearGoToCity = findViewById(R.id.linearGoToCity);
        linearGoogleLogin = findViewById(R.id.linearGoogleLogin);
        linearFacebookLogin = findViewById(R.id.linearFacebookLogin);
        btnGoogleLogin = findViewById(R.id.btnGoogleLogin);
        btnFacebookLogin = findViewById(R.id.btnFacebookLogin);

        // Password-visibility toggle. flag starts false, so the first tap masks the password and
        // labels the control "Show". The next tap shows plain text and labels it "Hide", and taps
        // keep alternating.
        tv_login_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag) {
                    flag = true;
                    tv_login_show.setText("Show");
                    et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    flag = false;
                    tv_login_show.setText("Hide");
                    et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the entered text.
                et_login_password.setSelection(et_login_password.getText().length());

            }
        });

        // Opens signup and closes this screen, so back from signup does not return here.
        tvGoToSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToScreen(UserSignup.class);
                finish();
            }
        });

        // Skip-login routing. If the user is not logged in and a location is saved, HomeScreen
        // becomes the start screen and opens. Otherwise location selection opens. This screen
        // closes in every case.
        tvSkipLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!session.isLoggedIn()) {
                    if (session.isLocationSave()) {
                        session.setStartScreen("HomeScreen");
                        goToScreen(HomeScreen.class);
                        finish();
                    } else {
                        goToScreen(SelectLocation.class);
                        finish();
                    }
                } else {
                    goToScreen(SelectLocation.class);
                    finish();
                }
            }
        });

        tvGoToForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToScreen(UserForgotPassword.class);
            }
        });

        // Typed-credential login: doLogin runs only when validate finds both fields non-empty.
        linearGoToCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    doLogin();
                }
            }
        });

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        btnGoogleLogin.setSize(SignInButton.SIZE_STANDARD);
        // Gives the Google button the same scopes as the options built above.
        btnGoogleLogin.setScopes(gso.getScopeArray());
        linearGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleSignIn();
            }
        });


        //facebook click
        linearFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Facebook login with only the "public_profile" read permission. The result
                // comes back through onActivityResult, then callbackManager, then the callback
                // registered below.
                LoginManager.getInstance().logInWithReadPermissions(UserLogin.this, Collections.singletonList("public_profile"));
            }
        });

        // The layout's Facebook button asks for "email". The custom click above asks only for
        // "public_profile", so Graph replies may lack an email field.
        btnFacebookLogin.setReadPermissions(Collections.singletonList("email"));
        // Facebook outcome handler. On success it loads the user's profile from the Graph API and
        // passes name, email and Facebook id to doSocialLogin. Cancel and error only show a toast.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // "me" request for the logged-in account. The fields it returns are set in the
                // parameters bundle before it runs.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object != null) {
                                    // Fields missing from the reply become empty strings. If both
                                    // names are missing, the name sent later is a single space.
                                    String firstname = object.has("first_name") ? object.optString("first_name") : "";
                                    String lastname = object.has("last_name") ? object.optString("last_name") : "";
                                    String email = object.has("email") ? object.optString("email") : "";
                                    String id = object.optString("id");

                                    Log.e(TAG, "onCompleted:1 " + object.optString("user_mobile_phone ") + response.toString());

                                    Log.e(TAG, "onCompleted:2 " + object.optString("mobile_phone "));

                                    // request the user's graph node by ID and log the response
                                    GraphRequest requestOne = new GraphRequest(
                                            AccessToken.getCurrentAccessToken(), id, null, HttpMethod.GET,
                                            new GraphRequest.Callback() {
                                                @Override
                                                public void onCompleted(GraphResponse response) {
                                                    Log.e(TAG, "onCompleted: response " + response.toString());
                                                }
                                            });
                                    requestOne.executeAsync();


                                    // Sends the combined name, the email (possibly empty) and the
                                    // Facebook id to the social-login endpoint, in parallel with
                                    // the logging request above.
                                    doSocialLogin(firstname + " " + lastname, email, id);

                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // Fields the "me" request asks for. Only id, first_name, last_name and email are
                // read from the reply.
                parameters.putString("fields", "id, first_name, last_name, email, birthday, gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "Facebook login cancelled...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(context, "Facebook login failed...", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onError: " + error.getMessage());
            }


        });
    }

    /*
     *
     * validate login values
     * */
    private boolean validate() {

        // Checks email first, so only the first empty field gets an error. Text is not trimmed, so
        // a field holding only spaces passes.
        if (et_login_email.getText().toString().equals("")) {
            et_login_email.setError("Enter email, number, username");
            return false;
        } else if (et_login_password.getText().toString().equals("")) {
            et_login_password.setError("Enter password");
            return false;
        }
        return true;
    }

    /*
     *
     * login method
     * */
    private void doLogin() {

        // CALL PROGRESS DIALOG
        showProgressDialog();
        // FCM registration token sent with the login so the server can target this device. A null
        // token is sent as an empty string.
        final String finalRefreshedToken = (FirebaseInstanceId.getInstance().getToken() != null) ? FirebaseInstanceId.getInstance().getToken() : "";

        // POST to the login endpoint. The reply's "status" selects the branch: 1 full login, 2
        // unknown account, 3 OTP verification, 4 social signup, and any other value, including a
        // missing one (optInt gives 0), counts as a wrong password.
        final StringRequest request = new StringRequest(Request.Method.POST, Constant.login, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The dialog is hidden before parsing, so a malformed reply still re-enables
                    // the login button.
                    hideProgressDialog();
                    JSONObject object = new JSONObject(s);

                    int status = object.optInt("status");
                    String message = object.optString("message");

                    // The server's message is toasted for every status, including failures.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {

                        // getJSONObject throws when "result" is missing. The catch below then
                        // shows "Please try again..." and nothing is saved.
                        JSONObject result = object.getJSONObject("result");
                        // Refreshes Realm so the lookup below sees the latest stored user.
                        realm.refresh();

                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        // An existing record is managed by Realm and may only be changed inside a
                        // transaction, so one is opened before the setters. A new record is a
                        // plain object that can be filled without a transaction and is copied into
                        // Realm afterwards.
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }

                        Log.e(TAG, "onResponse: "+Constant.fragment);
                        Log.e(TAG, "onResponse: userid : "+result.optString("user_id"));
                        // Copies the full profile from the reply. optString gives "" for missing
                        // keys and optInt gives 0, so absent fields overwrite stored values with
                        // empty or zero.
                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setUsername(result.optString("username"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setPassword(result.optString("password"));
                        userClass.setMobile_no(result.optString("mobile"));
                        userClass.setAddress(result.optString("address"));
                        userClass.setCity(result.optString("city_name"));
                        userClass.setGoogle_place_id(result.optString("google_place_id"));
                        userClass.setGps_latitude(result.optString("gps_latitude"));
                        userClass.setGps_longitude(result.optString("gps_longitude"));
                        userClass.setProfile_pic_link(result.optString("profile_pic_link"));
                        userClass.setCover_pic_link(result.optString("cover_pic_link"));
                        userClass.setProfile_pic_link_thumb(result.optString("profile_pic_link_thumb"));
                        userClass.setCover_pic_link_thumb(result.optString("cover_pic_link_thumb"));
                        userClass.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("is_identity_verified"));
                        userClass.setDob(result.optString("birthdate"));
                        userClass.setCurrent_package(result.optString("current_package"));
                        userClass.setPackage_start_date(result.optString("package_start_date"));
                        userClass.setPackage_end_date(result.optString("package_end_date"));
                        userClass.setAllnotificationcount(result.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(result.optInt("productnotificationcount"));
                        userClass.setLinknotificationcount(result.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(result.optInt("myfrndnotificationcount"));
                        // The stored product and service counts come from the
                        // "...notificationcount" keys in the reply, and addNewProduct later reads
                        // them as the user's product and service counts.
                        userClass.setMyProductsCount(result.optInt("myproductsnotificationcount"));
                        userClass.setMyServicesCount(result.optInt("myservicesnotificationcount"));
                        userClass.setMyFavouriteProductCount(result.optInt("favouritecount"));
                        userClass.setPackage_name(result.optString("package_name"));
                        userClass.setUpload_limit(result.optString("upload_limit"));
                        userClass.setTotal_no_of_products(result.optString("total_no_of_products"));
                        userClass.setUploaded_products(result.optString("uploaded_products"));

                        userClass.setCityId(result.optString("cityId"));
                        userClass.setCityName(result.optString("cityName"));
                        userClass.setProfileStatus(result.optString("profileStatus"));
                        userClass.setProfileType(result.optString("profileType"));

                        userClass.setRemaining_no_of_products(result.optString("remaining_no_of_products"));

                        // The session city is replaced only when the reply has one. Place id and
                        // coordinates below are always replaced, even with empty strings.
                        if (!result.optString("city_name").equals(""))
                            session.set_google_place_name(String.valueOf(result.optString("city_name")));

                        session.set_google_place_id(String.valueOf(result.optString("google_place_id")));
                        session.set_google_latitude(String.valueOf(result.optString("gps_latitude")));
                        session.set_google_longitude(String.valueOf(result.optString("gps_longitude")));


                        // Closes the transaction opened at the top for an existing record. A new
                        // record instead gets a transaction of its own around copyToRealm.
                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }

                        // Saves the same object once more through RealmController after the direct
                        // Realm write.
                        RealmController.with(UserLogin.this).updateUser(userClass);

                        // SET LOGIN TRUE IN SESSION
                        session.isLoggedIn(true);

                        // GO TO CORRESPONDING SCREEN
                        if (session.isLocationSave() && session.isLocationVerified()) {
                            // Only the "UserAddProduct" start screen leads anywhere from here:
                            // addNewProduct runs its package and verification checks. Any other
                            // start screen falls to finish() below.
                            if (session.getStartScreen().equals("UserAddProduct")) {
                                if (session.getStartScreen().equals("") || session.getStartScreen().isEmpty()) {
                                    goToScreen(HomeScreen.class);
                                } else {
                                    // Builds a class name from the stored screen name, for example
                                    // "UserAddProduct" becomes the activity class of that name in
                                    // this package. An unknown name raises ClassNotFoundException
                                    // and falls back to HomeScreen.
                                    String start_screen = "com.nornero.activity." + session.getStartScreen();
                                    try {
                                        Class activityClass = Class.forName(start_screen);
                                        if (session.getStartScreen().equals("UserAddProduct")) {

                                            addNewProduct();
                                        } else {
                                            goToScreen(activityClass);
                                        }
                                    } catch (ClassNotFoundException e) {
                                        goToScreen(HomeScreen.class);
                                    }
                                }


                            } else {
                                // Closes this screen so the user returns to the screen that opened
                                // login.
                                finish();
                            }
                            // Resets the start screen to HomeScreen once it has been used, so the
                            // next login does not reopen the same destination.
                            session.setStartScreen("HomeScreen");

                        } else {

                            // A saved but unverified location is sent to the server through
                            // bindData and doUpdateProfile, which then handle the routing. With no
                            // saved location the user goes to HomeScreen.
                            if (session.isLocationSave() && !session.isLocationVerified())

                            {
                                bindData();
                            } else {
                                session.setStartScreen("HomeScreen");
                                goToScreen(HomeScreen.class);
                            }

                        }
                    } else if (status == 2) {
                        // Status 2: the account does not exist. The error is shown on the email
                        // field.
                        et_login_email.setError("Account does not exist");
                    } else if (status == 3) {
                        // Status 3: the account needs OTP verification. Only identity, contact and
                        // city/profile fields are stored, and this screen is saved as the start
                        // screen before the OTP screen opens.
                        JSONObject result = object.getJSONObject("result");


                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if 3");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else 3");
                            userClass = new UserClass();
                        }

                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setUsername(result.optString("username"));
                        userClass.setName(result.optString("name"));
                        userClass.setMobile_no(result.optString("mobile"));
                        userClass.setEmail_id(result.optString("email"));

                        userClass.setCityId(result.optString("cityId"));
                        userClass.setCityName(result.optString("cityName"));
                        userClass.setProfileStatus(result.optString("profileStatus"));
                        userClass.setProfileType(result.optString("profileType"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }
                        session.setStartScreen("UserLogin");
                        goToScreen(UserVerifyOTP.class);

                    } else if (status == 4) {
                        // Status 4: the account needs to finish social signup. A minimal record is
                        // stored, and UserSocialSignup becomes both the start screen and the next
                        // screen.
                        JSONObject result = object.getJSONObject("result");


                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if 3");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else 3");
                            userClass = new UserClass();
                        }

                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));

                        userClass.setCityId(result.optString("cityId"));
                        userClass.setCityName(result.optString("cityName"));
                        userClass.setProfileStatus(result.optString("profileStatus"));
                        userClass.setProfileType(result.optString("profileType"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }
                        session.setStartScreen("UserSocialSignup");
                        goToScreen(UserSocialSignup.class);

                    } else {

                        // Any other status, including 0 when "status" is missing, is treated as a
                        // wrong password.
                        et_login_password.setError("Invalid password");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors hide the dialog, which re-enables the login button, and
                // show a retry toast. Nothing is written.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e("UserLogin", "Error: " + volleyError.getMessage());
                Log.e("UserLogin", volleyError.getMessage() + "," + volleyError.toString());

            }
        }) {
            // The typed identifier goes under the key "email_or_password". The field accepts an
            // email, a number or a username, as its error hint says.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email_or_password", et_login_email.getText().toString());
                params.put("password", et_login_password.getText().toString());
                params.put("refreshedToken", finalRefreshedToken);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Basic authorization from Constant.credentials, Base64-encoded without line
                // breaks so the header stays on one line.
                Map<String, String> headers = new HashMap<>();

                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);

                return headers;
            }
        };

        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // One retry with backoff multiplier 1. Volley's default timeout is 2500 ms, so the first
        // attempt waits 2500 ms and the retry 5000 ms (2500 + 2500 × 1). A retry re-posts the same
        // login.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);

        // Adds the request to the app-wide queue. The response and error listeners run later on
        // the main thread, after this method has returned.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Copies the stored user's id, contact and location fields into the activity's string fields,
     * which doUpdateProfile's getParams reads. A null field keeps its earlier value, which is ""
     * unless a previous call set it.
     */
    private void bindData() {
        userClass = RealmController.with(this).getUser();
        if (userClass.getUser_id() != null)
            user_id = userClass.getUser_id();
        if (userClass.getEmail_id() != null)
            email_id = userClass.getEmail_id();
        if (userClass.getName() != null)
            full_name = userClass.getName();
        if (userClass.getMobile_no() != null)
            mobile_no = userClass.getMobile_no();

        if (userClass.getGoogle_place_id() != null)
            google_place_id = userClass.getGoogle_place_id();
        if (userClass.getGps_latitude() != null)
            gps_latitude = userClass.getGps_latitude();
        if (userClass.getGps_longitude() != null)
            gps_longitude = userClass.getGps_longitude();
        if (userClass.getCity() != null)
            place_name = userClass.getCity();
        if (userClass.getAddress() != null)
            address = userClass.getAddress();

        // Must follow the copies above, because the request reads those fields when it is sent.
        doUpdateProfile();
    }

    /**
     * Sends the stored profile and location to the finalize-profile endpoint. On status 1 it
     * stores the returned profile, marks the session location as verified and routes to the saved
     * start screen. Other statuses only show the server message.
     */
    private void doUpdateProfile() {
        showProgressDialog();

        StringRequest request = new StringRequest(Request.Method.POST, Constant.finalizeProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Hidden before parsing, so the login button is re-enabled even when parsing
                // fails.
                hideProgressDialog();
                try {
                    JSONObject object = new JSONObject(s);

                    int status = object.optInt("status");
                    String message = object.optString("message");

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        JSONObject result = object.getJSONObject("result");

                        // Same transaction rule as in doLogin: a transaction for an existing
                        // managed record, copyToRealm for a new one.
                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            userClass = new UserClass();
                        }

                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setUsername(result.optString("username"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setPassword(result.optString("password"));
                        userClass.setMobile_no(result.optString("mobile"));
                        userClass.setAddress(result.optString("address"));
                        userClass.setCity(result.optString("city_name"));
                        userClass.setGoogle_place_id(result.optString("google_place_id"));
                        userClass.setGps_latitude(result.optString("gps_latitude"));
                        userClass.setGps_longitude(result.optString("gps_longitude"));
                        userClass.setProfile_pic_link(result.optString("profile_pic_link"));
                        userClass.setCover_pic_link(result.optString("cover_pic_link"));
                        userClass.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("is_identity_verified"));
                        userClass.setDob(result.optString("birthdate"));
                        userClass.setCurrent_package(result.optString("current_package"));
                        userClass.setPackage_start_date(result.optString("package_start_date"));
                        userClass.setPackage_end_date(result.optString("package_end_date"));
                        // This reply also carries firebase_status, which the full typed-login
                        // branch does not store.
                        userClass.setFirebase_status(result.optString("firebase_status"));
                        userClass.setMyFavouriteProductCount(result.optInt("favouritecount"));

                        if (!result.optString("city_name").equals(""))
                            session.set_google_place_name(String.valueOf(result.optString("city_name")));
                        session.set_google_place_id(String.valueOf(result.optString("google_place_id")));
                        session.set_google_latitude(String.valueOf(result.optString("gps_latitude")));
                        session.set_google_longitude(String.valueOf(result.optString("gps_longitude")));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }

                        // Once the server has accepted the location, the session marks it
                        // verified. The next login with a saved location then takes the first
                        // routing branch in doLogin.
                        session.setLocationVerified(true);

                        // An empty start screen leads to HomeScreen. Otherwise the stored name is
                        // turned into a class by reflection, and "UserAddProduct" goes through
                        // addNewProduct's checks first.
                        if (session.getStartScreen().equals("") || session.getStartScreen().isEmpty()) {
                            goToScreen(HomeScreen.class);
                        } else {
                            String start_screen = "com.nornero.activity." + session.getStartScreen();
                            try {
                                Class activityClass = Class.forName(start_screen);
                                if (session.getStartScreen().equals("UserAddProduct")) {
                                    addNewProduct();
                                } else {
                                    goToScreen(activityClass);
                                }
                            } catch (ClassNotFoundException e) {
                                goToScreen(HomeScreen.class);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d("UserLogin", "Error: " + volleyError.getMessage());
                Log.d("UserLogin", volleyError.getMessage() + "," + volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                // Values come from bindData. "lacation_verified" is always sent as "0", spelled
                // exactly as the endpoint expects.
                params.put("userId", user_id);
                params.put("email", email_id);
                params.put("name", full_name);
                params.put("google_place_id", google_place_id);
                params.put("gps_latitude", gps_latitude);
                params.put("gps_longitude", gps_longitude);
                params.put("place_name", place_name);
                params.put("address", address);
                params.put("lacation_verified", "0");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Same one-retry policy as the login request.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(request);

    }

//------------------------------------------------ SOCIAL LOGIN ACCOUNTS ------------------------------------------------------------------------

    /*
     *
     * Google Sign In Method
     * */
    private void googleSignIn() {
        // Opens the Google account picker. Its result comes back to onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    //After the signing we are calling this function
    private void handleSignInResult(GoogleSignInResult result) {
        // Failed Google sign-ins are only logged. The user gets no message and stays on this
        // screen.
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            //Getting google account
            GoogleSignInAccount acct = result.getSignInAccount();

            //Reading name and email
            String name = "", email = "";
            // Missing display name or email is sent as "".
            if (acct != null && acct.getDisplayName() != null)
                name = acct.getDisplayName();
            if (acct != null && acct.getEmail() != null)
                email = acct.getEmail();
            Log.e(TAG, name + " And " + email);

            // The Google account id gets the prefix "gmail" and is sent in the same facebook_id
            // field that Facebook logins use, so both providers share one social-login endpoint.
            doSocialLogin(name, email, "gmail" + acct.getId());
        }
    }

    /**
     * Posts a social identity to the social-login endpoint and branches on "status". 1, 3 and 6
     * store the profile and open social signup. 2 stores verification flags and opens OTP. 4 is a
     * completed login with full routing. Any other status only shows the server message.
     */
    private void doSocialLogin(final String name, final String email, final String facebook_id) {
        // Same FCM token handling as doLogin: a null token is sent as an empty string.
        final String finalRefreshedToken = (FirebaseInstanceId.getInstance().getToken() != null) ? FirebaseInstanceId.getInstance().getToken() : "";
        showProgressDialog();

        StringRequest request = new StringRequest(Request.Method.POST, Constant.socialLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Logs the raw reply before parsing.
                Log.e(TAG, "doSocialLogin: " + s);
                try {
                    hideProgressDialog();
                    JSONObject object = new JSONObject(s);

                    int status = object.optInt("status");
                    String message = object.optString("message");

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    // Status 1: the profile is stored, and then the user finishes signup on
                    // UserSocialSignup. This screen closes.
                    if (status == 1) {
                        JSONObject result = object.getJSONObject("result");

                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        // Same transaction rule as in doLogin: an existing managed record is
                        // edited inside an open transaction, and a new one is copied in
                        // afterwards.
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }
                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setUsername(result.optString("username"));
                        // Social replies name the mobile field "mobile_no", while the typed-login
                        // reply uses "mobile".
                        userClass.setMobile_no(result.optString("mobile_no"));
                        userClass.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("is_identity_verified"));
                        userClass.setAllnotificationcount(result.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(result.optInt("productnotificationcount"));
                        userClass.setLinknotificationcount(result.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(result.optInt("myfrndnotificationcount"));
                        userClass.setMyProductsCount(result.optInt("myproductsnotificationcount"));
                        userClass.setMyServicesCount(result.optInt("myservicesnotificationcount"));
                        userClass.setFirebase_status(result.optString("firebase_status"));
                        userClass.setDob(result.optString("birthdate"));
                        userClass.setCurrent_package(result.optString("current_package"));
                        userClass.setPackage_start_date(result.optString("package_start_date"));
                        userClass.setPackage_end_date(result.optString("package_end_date"));
                        userClass.setMyFavouriteProductCount(result.optInt("favouritecount"));
                        userClass.setAddress(result.optString("address"));
                        userClass.setCity(result.optString("city_name"));
                        userClass.setBusiness_title(result.optString("business_title"));
                        userClass.setBusiness_name(result.optString("business_name"));
                        userClass.setGoogle_place_id(result.optString("google_place_id"));
                        userClass.setGps_latitude(result.optString("gps_latitude"));
                        userClass.setGps_longitude(result.optString("gps_longitude"));
                        userClass.setPackage_name(result.optString("package_name"));
                        userClass.setUpload_limit(result.optString("upload_limit"));
                        userClass.setTotal_no_of_products(result.optString("total_no_of_products"));
                        userClass.setUploaded_products(result.optString("uploaded_products"));
                        userClass.setRemaining_no_of_products(result.optString("remaining_no_of_products"));

                        if (!result.optString("city_name").equals(""))
                            session.set_google_place_name(String.valueOf(result.optString("city_name")));
                        session.set_google_place_id(String.valueOf(result.optString("google_place_id")));
                        session.set_google_latitude(String.valueOf(result.optString("gps_latitude")));
                        session.set_google_longitude(String.valueOf(result.optString("gps_longitude")));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }

                        session.setStartScreen("UserSocialSignup");
                        goToScreen(UserSocialSignup.class);
                        finish();
                    } else if (status == 2) {
                        // Status 2: verification flags arrive under different keys (numberstatus,
                        // emailstatus, identitystatus) and are stored in the usual verified fields
                        // before the OTP screen opens.
                        JSONObject result = object.getJSONObject("result");


                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }
                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setIs_mobile_verified(result.optString("numberstatus"));
                        userClass.setIs_email_id_verified(result.optString("emailstatus"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("identitystatus"));
                        userClass.setFirebase_status(result.optString("firebase_status"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }

                        // Saves this screen as the start screen before opening OTP verification.
                        session.setStartScreen("UserLogin");
                        goToScreen(UserVerifyOTP.class);

                    } else if (status == 3) {
                        // Status 3: like status 1, but address and location fields are not stored
                        // and the session location is left unchanged.
                        JSONObject result = object.getJSONObject("result");

                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }

                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setUsername(result.optString("username"));
                        userClass.setMobile_no(result.optString("mobile_no"));
                        userClass.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("is_identity_verified"));
                        userClass.setAllnotificationcount(result.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(result.optInt("productnotificationcount"));
                        userClass.setLinknotificationcount(result.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(result.optInt("myfrndnotificationcount"));
                        userClass.setMyProductsCount(result.optInt("myproductsnotificationcount"));
                        userClass.setMyServicesCount(result.optInt("myservicesnotificationcount"));

                        userClass.setFirebase_status(result.optString("firebase_status"));
                        userClass.setDob(result.optString("birthdate"));
                        userClass.setCurrent_package(result.optString("current_package"));
                        userClass.setPackage_start_date(result.optString("package_start_date"));
                        userClass.setPackage_end_date(result.optString("package_end_date"));
                        userClass.setPackage_name(result.optString("package_name"));
                        userClass.setUpload_limit(result.optString("upload_limit"));
                        userClass.setBusiness_title(result.optString("business_title"));
                        userClass.setBusiness_name(result.optString("business_name"));
                        userClass.setTotal_no_of_products(result.optString("total_no_of_products"));
                        userClass.setUploaded_products(result.optString("uploaded_products"));
                        userClass.setRemaining_no_of_products(result.optString("remaining_no_of_products"));
                        userClass.setMyFavouriteProductCount(result.optInt("favouritecount"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }

                        session.setStartScreen("UserSocialSignup");
                        goToScreen(UserSocialSignup.class);
                        finish();
                    } else if (status == 4) {
                        // Status 4: a completed social login. The full profile and location are
                        // stored, the session is marked logged in, and routing follows the saved
                        // start screen.
                        JSONObject result = object.getJSONObject("result");

                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }

                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setUsername(result.optString("username"));
                        userClass.setMobile_no(result.optString("mobile_no"));
                        userClass.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("is_identity_verified"));
                        userClass.setAllnotificationcount(result.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(result.optInt("productnotificationcount"));
                        userClass.setLinknotificationcount(result.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(result.optInt("myfrndnotificationcount"));
                        userClass.setMyProductsCount(result.optInt("myproductsnotificationcount"));
                        userClass.setMyServicesCount(result.optInt("myservicesnotificationcount"));

                        userClass.setFirebase_status(result.optString("firebase_status"));
                        userClass.setDob(result.optString("birthdate"));
                        userClass.setCurrent_package(result.optString("current_package"));
                        userClass.setPackage_start_date(result.optString("package_start_date"));
                        userClass.setPackage_end_date(result.optString("package_end_date"));
                        userClass.setPackage_name(result.optString("package_name"));
                        userClass.setUpload_limit(result.optString("upload_limit"));
                        userClass.setTotal_no_of_products(result.optString("total_no_of_products"));
                        userClass.setUploaded_products(result.optString("uploaded_products"));
                        userClass.setRemaining_no_of_products(result.optString("remaining_no_of_products"));
                        userClass.setMyFavouriteProductCount(result.optInt("favouritecount"));
                        userClass.setAddress(result.optString("address"));
                        userClass.setCity(result.optString("city_name"));
                        userClass.setGoogle_place_id(result.optString("google_place_id"));
                        userClass.setGps_latitude(result.optString("gps_latitude"));
                        userClass.setGps_longitude(result.optString("gps_longitude"));

                        if (!result.optString("city_name").equals(""))
                            session.set_google_place_name(String.valueOf(result.optString("city_name")));
                        session.set_google_place_id(String.valueOf(result.optString("google_place_id")));
                        session.set_google_latitude(String.valueOf(result.optString("gps_latitude")));
                        session.set_google_longitude(String.valueOf(result.optString("gps_longitude")));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }

                        session.isLoggedIn(true);
                        // With a saved location, routing follows the saved start screen: empty
                        // leads to HomeScreen, "UserAddProduct" to addNewProduct's checks, any
                        // other known name to that activity. The screen then closes and the start
                        // screen is reset to HomeScreen.
                        if (session.isLocationSave()) {
                            if (session.getStartScreen().equals("") || session.getStartScreen().isEmpty()) {
                                goToScreen(HomeScreen.class);
                            } else {
                                String start_screen = "com.nornero.activity." + session.getStartScreen();
                                try {
                                    Class activityClass = Class.forName(start_screen);
                                    if (session.getStartScreen().equals("UserAddProduct")) {

                                        addNewProduct();
                                    } else {
                                        goToScreen(activityClass);
                                    }
                                } catch (ClassNotFoundException e) {
                                    goToScreen(HomeScreen.class);
                                }
                            }
                            finish();
                            session.setStartScreen("HomeScreen");

                        } else {
                            if (session.isLocationSave() && !session.isLocationVerified())

                            {
                                bindData();
                            } else {
                                // With no saved location, the user goes to HomeScreen, which also
                                // becomes the start screen, and this screen closes.
                                session.setStartScreen("HomeScreen");
                                goToScreen(HomeScreen.class);
                                finish();
                            }
                        }

                    } else if (status == 6) {
                        // Status 6: the full profile and location are stored just as for status 4,
                        // but the user is sent to social signup and not logged in.
                        JSONObject result = object.getJSONObject("result");

                        UserClass userClass = RealmController.with(UserLogin.this).getUser();

                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");

                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }

                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setUsername(result.optString("username"));
                        userClass.setMobile_no(result.optString("mobile_no"));
                        userClass.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("is_identity_verified"));
                        userClass.setAllnotificationcount(result.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(result.optInt("productnotificationcount"));
                        userClass.setLinknotificationcount(result.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(result.optInt("myfrndnotificationcount"));
                        userClass.setMyProductsCount(result.optInt("myproductsnotificationcount"));
                        userClass.setMyServicesCount(result.optInt("myservicesnotificationcount"));

                        userClass.setFirebase_status(result.optString("firebase_status"));
                        userClass.setDob(result.optString("birthdate"));
                        userClass.setCurrent_package(result.optString("current_package"));
                        userClass.setPackage_start_date(result.optString("package_start_date"));
                        userClass.setPackage_end_date(result.optString("package_end_date"));
                        userClass.setPackage_name(result.optString("package_name"));

                        userClass.setUpload_limit(result.optString("upload_limit"));
                        userClass.setTotal_no_of_products(result.optString("total_no_of_products"));
                        userClass.setUploaded_products(result.optString("uploaded_products"));
                        userClass.setRemaining_no_of_products(result.optString("remaining_no_of_products"));
                        userClass.setMyFavouriteProductCount(result.optInt("favouritecount"));
                        userClass.setAddress(result.optString("address"));
                        userClass.setCity(result.optString("city_name"));
                        userClass.setGoogle_place_id(result.optString("google_place_id"));
                        userClass.setGps_latitude(result.optString("gps_latitude"));
                        userClass.setGps_longitude(result.optString("gps_longitude"));

                        if (!result.optString("city_name").equals(""))
                            session.set_google_place_name(String.valueOf(result.optString("city_name")));
                        session.set_google_place_id(String.valueOf(result.optString("google_place_id")));
                        session.set_google_latitude(String.valueOf(result.optString("gps_latitude")));
                        session.set_google_longitude(String.valueOf(result.optString("gps_longitude")));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");

                        }

                        session.setStartScreen("UserSocialSignup");
                        goToScreen(UserSocialSignup.class);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure: the dialog hides, the login button is re-enabled, a retry toast
                // appears, and nothing is stored.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d("UserLogin", "Error: " + volleyError.getMessage());
                Log.d("UserLogin", volleyError.getMessage() + "," + volleyError.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Carries the values captured by doSocialLogin's final parameters. facebook_id
                // holds either a Facebook id or a "gmail"-prefixed Google id.
                params.put("name", name);
                params.put("email", email);
                params.put("facebook_id", facebook_id);
                params.put("refreshedToken", finalRefreshedToken);

                return params;
            }


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                // Same Basic authorization header as the other requests.
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);

                return headers;
            }
        };

        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // One retry, the same as the other two requests.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(request);
    }

//------------------------------------------------  METHODS ------------------------------------------------------------------------

    private void goToScreen(Class className) {
        // Starts the target activity from the application context with no extras. Each caller
        // decides whether this screen then finishes.
        Intent intent1 = new Intent(context, className);
        startActivity(intent1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }else {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }
    }


    /*
     *
     * Show Progressdialog
     * */
    private void showProgressDialog() {
        // Disables the login button while a request is in flight, so repeated taps do not send
        // duplicate logins. The dialog cannot be cancelled, so it stays until a listener hides it.
        linearGoToCity.setEnabled(false);
        mProgressDialog.setMessage("Authenticating...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /*
     *
     * Hide ProgressDialog
     * */
    private void hideProgressDialog() {
        // Re-enables the login button and dismisses the dialog only if it is showing. Every
        // response and error listener calls this.
        linearGoToCity.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
        if (request_code == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.e("PERMISSION PARTIALLY", "GRANTED");
        if (request_code == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.e("PERMISSION", "DENIED");
        if (request_code == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.e("PERMISSION", "NEVER ASK AGAIN");
        if (request_code == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }
}
