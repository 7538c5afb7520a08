/*
 * Drives the app's account screens end to end under Robolectric against the in-process server from
 * AppTest: sign-up, OTP verification, profile creation, password and social log-in, password
 * reset, guest use and sign-out. Each test starts from the launcher and steps screen by screen
 * with click and type. It moves on only through opened or next, which start the screen the current
 * one asked for. Server answers are awaited with waitFor on a toast, a field error or shown text.
 * Results are checked in the UI and also by posting to the server directly, which also creates
 * accounts the UI has not made.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.libraries.places.widget.Autocomplete;
import com.nornero.activity.HomeScreen;
import com.nornero.activity.SelectLocation;
import com.nornero.activity.UserCreateProfile;
import com.nornero.activity.UserLogin;
import com.nornero.activity.UserMyFavouriteProducts;
import com.nornero.activity.UserSocialSignup;
import com.nornero.activity.UserVerifyOTP;
import com.nornero.realm.RealmController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import nornero.server.Server;

/** Account and onboarding, and profile creation, from the launcher against the server. */
public class AccountTest extends AppTest {

    /**
     * Full sign-up path: the signup form sends an OTP, the OTP screen opens profile creation, and
     * profile creation ends on HomeScreen with the flags the server's login answer then carries.
     */
    @Test
    public void signUpVerifyCreateProfileAndLandOnHome() throws Exception {
        Activity login = launch();
        click(login, R.id.tvGoToSignup);
        Activity signup = next(login);
        fillSignup(signup, "Neha Joshi", "neha@example.com", "9812345678", "nehaj", "secret9");
        pickListedCity(signup, "Pune");
        click(signup, R.id.linearGoToVerifyOTP);
        Activity otp = opened(signup);
        assertTrue(otp instanceof UserVerifyOTP);
        assertEquals("Account created, OTP sent to 9812345678", toast());
        // Creating the account must not yet log the session in.
        assertFalse(new Session(otp).isLoggedIn());

        // code reads the OTP the server last texted to this number.
        type(otp, R.id.etOTP, code("9812345678"));
        click(otp, R.id.linearGoToCity);
        Activity create = opened(otp);
        assertTrue(create instanceof UserCreateProfile);
        // Coming from a verified OTP, profile creation offers no skip.
        assertEquals(View.GONE, create.findViewById(R.id.tvSkip).getVisibility());

        // Submitting with nothing chosen fails first on the city, shown as an error on the city
        // field rather than a toast.
        click(create, R.id.llSubmit);
        assertEquals("Select City", ((TextView) create.findViewById(R.id.tvCity)).getError());
        click(create, R.id.tvCity);
        answerPlace(create, "Pune", 18.52, 73.85);
        // A second pick is cancelled. The next submit fails on the profile type instead of the
        // city, so the cancelled result must have left Pune in place.
        click(create, R.id.tvCity);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(create, R.id.llSubmit);
        assertEquals("Select Profile", toast());

        // Choosing photographer supplies the last missing input, so this submit saves the profile
        // and moves to HomeScreen.
        click(create, R.id.rdoPhotographer);
        click(create, R.id.llSubmit);
        Activity home = opened(create);
        assertTrue(home instanceof HomeScreen);
        assertEquals("Profile saved", toast());
        // The user's name appears only once the home screen's server answers land, hence the wait.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Neha Joshi"));
        assertEquals("Pune", ((TextView) home.findViewById(R.id.tv_city_name)).getText().toString());
        // Logging in over HTTP with the new username reads back the flags set by verification and
        // profile creation.
        String user = post("login", "email_or_password", "nehaj", "password", "secret9");
        assertTrue(user, user.contains("\"is_mobile_verified\":\"1\"") && user.contains("\"profileType\":\"2\"")
                && user.contains("\"profileStatus\":\"1\""));
        // The session persisted, so a fresh launch skips the login screen.
        assertTrue(launch() instanceof HomeScreen);
    }

    @Test
    public void signUpFormRefusesBadFieldsAndTakenUsername() throws Exception {
        Activity login = launch();
        click(login, R.id.tvGoToSignup);
        Activity signup = next(login);
        // Each row is name, email, mobile, username, password and the expected toast. Each row
        // breaks one field and keeps the others valid, so the toast shows which check fired. The
        // last row is fully valid but has no city picked yet.
        String[][] cases = {
                {"", "ravi@example.com", "9811111111", "ravik", "pw1234", "Enter a valid name"},
                {"Ravi", "ravi@", "9811111111", "ravik", "pw1234", "Enter a valid email"},
                {"Ravi", "ravi@example.com", "5811111111", "ravik", "pw1234", "Enter a valid mobile no."},
                {"Ravi", "ravi@example.com", "9811111111", "ra@vi", "pw1234", "Minimum 5 letters without @ symbol"},
                {"Ravi", "ravi@example.com", "9811111111", "ravik", "pw", "Password must be at least 6 characters"},
                {"Ravi", "ravi@example.com", "9811111111", "ravik", "pw1234", "Select City"}};
        // The same form is refilled every round, so no bad value carries into the next case.
        for (String[] c : cases) {
            fillSignup(signup, c[0], c[1], c[2], c[3], c[4]);
            click(signup, R.id.linearGoToVerifyOTP);
            assertEquals(c[5], toast());
        }

        // A valid form whose username already exists on the server. The refusal comes in the
        // server's answer, so it is awaited, and no screen may open.
        fillSignup(signup, "Ravi", "ravi@example.com", "9811111111", "vikram", "pw1234");
        pickListedCity(signup, "Pune");
        click(signup, R.id.linearGoToVerifyOTP);
        waitFor(() -> "Username already exist!".equals(toast()));
        assertNull(shadowOf(signup).peekNextStartedActivity());
        // The refused sign-up must not have stored the account, so the server's login answer for
        // its email is checked for status 2.
        assertTrue(post("login", "email_or_password", "ravi@example.com", "password", "pw1234").contains("\"status\":2"));
    }

    @Test
    public void logInWithEmailOpensHome() throws Exception {
        Activity home = login("asha@example.com", "secret1");
        assertTrue(home instanceof HomeScreen);
        assertEquals("Login successful", toast());
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Asha Rao"));
        assertTrue(new Session(home).isLoggedIn());
        // A logged-in session makes the next launch go straight to HomeScreen.
        assertTrue(launch() instanceof HomeScreen);
    }

    @Test
    public void logInRefusalsAndUnfinishedAccounts() throws Exception {
        Activity login = launch();
        // The field errors are read from these two views after each attempt.
        TextView id = login.findViewById(R.id.et_login_email), pw = login.findViewById(R.id.et_login_password);
        // An empty id and then an empty password are caught on the device before any request.
        // Their errors appear at once, and no toast is shown.
        click(login, R.id.linearGoToCity);
        assertEquals("Enter email, number, username", id.getError());
        type(login, R.id.et_login_email, "asha");
        click(login, R.id.linearGoToCity);
        assertEquals("Enter password", pw.getError());
        assertNull(toast());

        // An unknown id and a wrong password are refused by the server. Each answer sets both a
        // toast and the matching field error.
        type(login, R.id.et_login_email, "nobody");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.linearGoToCity);
        waitFor(() -> "Account does not exist".equals(toast()));
        assertEquals("Account does not exist", id.getError());
        type(login, R.id.et_login_email, "asha");
        type(login, R.id.et_login_password, "wrong1");
        click(login, R.id.linearGoToCity);
        waitFor(() -> "Invalid password".equals(toast()));
        assertEquals("Invalid password", pw.getError());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // This account is signed up over HTTP without an OTP, so logging in by its mobile number
        // must route to verification.
        post("signup", "name", "Ravi", "email", "ravi@example.com", "mobile", "9811111111", "username", "ravik", "password", "pw1234");
        type(login, R.id.et_login_email, "9811111111");
        type(login, R.id.et_login_password, "pw1234");
        click(login, R.id.linearGoToCity);
        assertTrue(opened(login) instanceof UserVerifyOTP);
        assertEquals("Please verify your mobile number", toast());

        // The account comes from social login, and a password is added through partner
        // registration. Logging in with that password still lands on the social signup form, with
        // the name filled from the server.
        post("socialLogin", "name", "Mira Das", "email", "mira@example.com", "facebook_id", "fb-9");
        post("PartnerRegistrtion", "email", "mira@example.com", "password", "pw9999", "name", "Mira Das", "business_name", "Mira");
        type(login, R.id.et_login_email, "mira@example.com");
        type(login, R.id.et_login_password, "pw9999");
        click(login, R.id.linearGoToCity);
        Activity social = opened(login);
        assertTrue(social instanceof UserSocialSignup);
        assertEquals("Please complete your profile", toast());
        assertEquals("Mira Das", ((TextView) social.findViewById(R.id.etName)).getText().toString());
    }

    /**
     * Google sign-in: the login screen starts the sign-in request, answered here with an account,
     * which opens the social signup form with the email filled.
     */
    @Test
    public void googleSignInCompletesSignupThroughOtp() throws Exception {
        Activity login = launch();
        click(login, R.id.linearGoogleLogin);
        hostAnswer(login, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-77")
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Kiran Mehta")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "kiran@example.com"));
        Activity social = opened(login);
        assertTrue(social instanceof UserSocialSignup);
        assertEquals("kiran@example.com", ((TextView) social.findViewById(R.id.etEmail)).getText().toString());

        // The username typed here is already taken, and the city is still unset.
        type(social, R.id.etUserName, "vikram");
        type(social, R.id.etMobileNo, "9822222222");
        click(social, R.id.linearGoToVerifyOTP);
        // The city check runs before any request, so its error is there at once.
        assertEquals("Select City", ((TextView) social.findViewById(R.id.tvCity)).getError());
        click(social, R.id.tvCity);
        answerPlace(social, "Mumbai", 19.07, 72.87);
        click(social, R.id.linearGoToVerifyOTP);
        // The taken username is reported on the field after the server answers, and no OTP text
        // goes out for the mobile.
        waitFor(() -> "Username already exist!".equals(((TextView) social.findViewById(R.id.etUserName)).getError()));
        assertNull(Server.lastSms("9822222222"));

        EditText name = social.findViewById(R.id.etUserName);
        // Moving the cursor to the end makes the typed 7 append, giving the taken name plus 7,
        // which the server profile later confirms.
        name.setSelection(name.length());
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        click(social, R.id.linearGoToVerifyOTP);
        Activity otp = opened(social);
        assertTrue(otp instanceof UserVerifyOTP);
        type(otp, R.id.etOTP, code("9822222222"));
        click(otp, R.id.linearGoToCity);
        Activity create = opened(otp);
        assertTrue(create instanceof UserCreateProfile);
        // Verifying the OTP logs the session in before profile creation.
        assertTrue(new Session(create).isLoggedIn());
        // The profile is read back with the user id the app stored locally.
        String me = post("getMyProfile", "user_id", RealmController.with(create).getUser().getUser_id());
        assertTrue(me, me.contains("\"username\":\"vikram7\"") && me.contains("\"city_name\":\"Mumbai\"")
                && me.contains("\"is_mobile_verified\":\"1\""));
    }

    /**
     * Facebook sign-in is answered with a token, id, name and email, and it opens the social
     * signup form filled with that name and email.
     */
    @Test
    public void facebookSignInOpensSignupFormWithTheProfile() throws Exception {
        Activity login = launch();
        click(login, R.id.linearFacebookLogin);
        hostAnswer(login, new Intent().putExtra(CallbackManager.EXTRA_TOKEN, "fb-token")
                .putExtra(CallbackManager.EXTRA_ID, "fb-5").putExtra(CallbackManager.EXTRA_NAME, "Dev Patel")
                .putExtra(CallbackManager.EXTRA_EMAIL, "dev@example.com"));
        Activity social = opened(login);
        assertTrue(social instanceof UserSocialSignup);
        assertEquals("Welcome! Please complete your profile", toast());
        assertEquals("Dev Patel", ((TextView) social.findViewById(R.id.etName)).getText().toString());
        assertEquals("dev@example.com", ((TextView) social.findViewById(R.id.etEmail)).getText().toString());
    }

    @Test
    public void otpRefusesWrongCodeResendsAndChangesNumber() throws Exception {
        // A fresh unverified account on its OTP screen.
        Activity otp = unverifiedLogin();
        // Three digits fail the local length check. Six wrong digits are sent and refused by the
        // server, and no screen opens.
        type(otp, R.id.etOTP, "123");
        click(otp, R.id.linearGoToCity);
        assertEquals("Enter a valid OTP", ((TextView) otp.findViewById(R.id.etOTP)).getError());
        type(otp, R.id.etOTP, "000000");
        click(otp, R.id.linearGoToCity);
        waitFor(() -> "Invalid OTP".equals(toast()));
        assertNull(shadowOf(otp).peekNextStartedActivity());

        // Advancing the main looper's clock by 61 seconds lets the OTP screen's delayed work run,
        // after which changing the number is offered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tvChangeNumber).getVisibility());
        String first = Server.lastSms("9811111111");
        // Resending must text a new code: the last text must differ from the one saved before, and
        // skip then becomes visible.
        click(otp, R.id.tvResend);
        waitFor(() -> "OTP sent to 9811111111".equals(toast()));
        assertFalse(first.equals(Server.lastSms("9811111111")));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tvSkip).getVisibility());

        // The change-number dialog takes a new mobile, sends it an OTP and closes. The code sent
        // there then verifies the account.
        click(otp, R.id.tvChangeNumber);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.etMobileNo)).setText("9833333333");
        popup.findViewById(R.id.llChangeNumber).performClick();
        waitFor(() -> "OTP sent to 9833333333".equals(toast()));
        assertFalse(popup.isShowing());
        type(otp, R.id.etOTP, code("9833333333"));
        click(otp, R.id.linearGoToCity);
        assertTrue(opened(otp) instanceof UserCreateProfile);
        // The server now accepts the new number as the login id.
        assertTrue(post("login", "email_or_password", "9833333333", "password", "pw1234").contains("Login successful"));
    }

    @Test
    public void otpSkipGoesHomeLoggedInWithTheNumberUnverified() throws Exception {
        Activity otp = unverifiedLogin();
        // Skip appears only after a resend, and the wait covers the resend's round trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(otp, R.id.tvResend);
        waitFor(() -> otp.findViewById(R.id.tvSkip).getVisibility() == View.VISIBLE);
        // Skipping goes home logged in, while the server's login answer for the account carries
        // status 3.
        click(otp, R.id.tvSkip);
        Activity home = opened(otp);
        assertTrue(home instanceof HomeScreen);
        assertTrue(new Session(home).isLoggedIn());
        assertTrue(post("login", "email_or_password", "ravik", "password", "pw1234").contains("\"status\":3"));
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        Activity login = launch();
        click(login, R.id.tvGoToForgotPassword);
        Activity forgot = next(login);
        // The email format is checked on the device. A well-formed unknown email is then refused
        // by the server, and the screen stays put.
        type(forgot, R.id.et_login_email, "asha@example");
        click(forgot, R.id.linearGoToLogin);
        assertEquals("Enter a valid email", toast());
        type(forgot, R.id.et_login_email, "nobody@example.com");
        click(forgot, R.id.linearGoToLogin);
        waitFor(() -> "No account with this e-mail".equals(toast()));
        assertNull(shadowOf(forgot).peekNextStartedActivity());

        type(forgot, R.id.et_login_email, "asha@example.com");
        click(forgot, R.id.linearGoToLogin);
        // On success the screen returns to UserLogin.
        Activity back = opened(forgot);
        assertTrue(back instanceof UserLogin);
        assertEquals("A new password has been sent to asha@example.com", toast());
        String mail = Server.lastMail("asha@example.com");
        // The new password is taken as the mail's last space-separated word; a mail ending in "is
        // Ab12cd" gives Ab12cd.
        String password = mail.substring(mail.lastIndexOf(' ') + 1);
        type(back, R.id.et_login_email, "asha");
        type(back, R.id.et_login_password, password);
        click(back, R.id.linearGoToCity);
        assertTrue(opened(back) instanceof HomeScreen);
    }

    @Test
    public void skipLoginPicksCityAndNextStartGoesHome() throws Exception {
        Activity login = launch();
        // Guest path: skipping login asks for a city, and the place answer opens HomeScreen with
        // that city. The city survives a relaunch while the session stays logged out.
        click(login, R.id.tvSkipLogin);
        Activity select = next(login);
        assertTrue(select instanceof SelectLocation);
        click(select, R.id.tvSelectCity);
        answerPlace(select, "Pune", 18.52, 73.85);
        Activity home = next(select);
        assertTrue(home instanceof HomeScreen);
        assertEquals("Pune", ((TextView) home.findViewById(R.id.tv_city_name)).getText().toString());
        assertFalse(new Session(home).isLoggedIn());
        Activity again = launch();
        assertTrue(again instanceof HomeScreen);
        assertEquals("Pune", ((TextView) again.findViewById(R.id.tv_city_name)).getText().toString());
    }

    @Test
    public void guestLoggingInFromFavouritesReturnsToFavourites() throws Exception {
        Activity login = launch();
        click(login, R.id.tvSkipLogin);
        Activity select = next(login);
        click(select, R.id.tvSelectCity);
        answerPlace(select, "Pune", 18.52, 73.85);
        Activity home = next(select);
        // Favourites need a login, so the guest is sent to the login screen. Logging in there by
        // mobile returns to the favourites screen instead of home.
        click(home, R.id.imgShortListed);
        assertEquals("Please login first", toast());
        Activity again = next(home);
        type(again, R.id.et_login_email, "9800000001");
        type(again, R.id.et_login_password, "secret1");
        click(again, R.id.linearGoToCity);
        assertTrue(opened(again) instanceof UserMyFavouriteProducts);
        assertTrue(new Session(again).isLoggedIn());
    }

    @Test
    public void signOutClearsUserAndSession() throws Exception {
        Activity home = login("asha", "secret1");
        // Opening the profile tab starts the requests the note below describes.
        click(home, R.id.tabProfile);
        // the profile's two getMyProfile answers store the user again: let them land before signing out
        waitFor(() -> Constant.jsonArrayPackage != null);
        Thread.sleep(300);
        click(home, R.id.llSignOut);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog signs out and opens UserLogin.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = opened(home);
        assertTrue(login instanceof UserLogin);
        // The stored user's removal is awaited before the session is checked.
        waitFor(() -> RealmController.with(login).getUser() == null);
        assertFalse(new Session(login).isLoggedIn());
        // Without a session the next launch stops at UserLogin.
        assertTrue(launch() instanceof UserLogin);
    }

    @Test
    public void pickingACityOnDiscoverAndHomeAsksForThatPlace() throws Exception {
        Activity home = login("asha", "secret1");
        // Discover lists the seeded camera for the user's city. Picking Delhi must replace the
        // list with the empty message.
        click(home, R.id.tabDiscover);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Canon EF 24-70mm"));
        click(home, R.id.linearLayoutcity);
        answerPlace(home, "Delhi", 28.61, 77.20);
        assertEquals("Delhi", ((TextView) home.findViewById(R.id.tv_city_name)).getText().toString());
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Sorry, currently no products"));
        // The pause and idle give any late answer for the old city time to land, and the old
        // listing must still be gone.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(home.getWindow().getDecorView()).contains("Canon"));

        click(home, R.id.tabHome);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Vikram Shah"));
        click(home, R.id.linearLayoutcity);
        // Cleared so the wait below sees only the answer for the new place, not one already held.
        Constant.jsonArrayTopProduct = null;
        answerPlace(home, "Pune", 18.52, 73.85);
        assertEquals("Pune", ((TextView) home.findViewById(R.id.tv_city_name)).getText().toString());
        waitFor(() -> Constant.jsonArrayTopProduct != null);
        // The first top product's distance for the picked place must be above 100.
        assertTrue(Constant.jsonArrayTopProduct.getJSONObject(0).getDouble("product_distance") > 100);
    }

    /** A fresh account signed up over HTTP logs in through UserLogin and lands on its OTP screen. */
    private static Activity unverifiedLogin() throws Exception {
        post("signup", "name", "Ravi", "email", "ravi@example.com", "mobile", "9811111111", "username", "ravik", "password", "pw1234");
        Activity login = launch();
        type(login, R.id.et_login_email, "ravik");
        type(login, R.id.et_login_password, "pw1234");
        // Logging in to an unverified account routes to the OTP screen.
        click(login, R.id.linearGoToCity);
        Activity otp = opened(login);
        assertTrue(otp instanceof UserVerifyOTP);
        return otp;
    }

    /**
     * Fills the five signup text fields; the city is picked separately.
     */
    private static void fillSignup(Activity a, String name, String email, String mobile, String username, String password) {
        type(a, R.id.etName, name);
        type(a, R.id.etEmail, email);
        type(a, R.id.etMobileNo, mobile);
        type(a, R.id.etUserName, username);
        type(a, R.id.etPassword, password);
    }

    /** Waits until the screen starts another one and opens it; host requests (permissions) are passed over. */
    private static Activity opened(Activity a) throws Exception {
        waitFor(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            // A started intent without a component is a host request such as a permission prompt.
            // It is popped so the wait can reach the screen started behind it.
            if (i != null && i.getComponent() == null) {
                shadowOf(a).getNextStartedActivity();
            }
            return i != null && i.getComponent() != null;
        });
        // next pops the intent peeked above and builds its activity.
        return next(a);
    }

    /** The code in the last SMS sent to the number. */
    private static String code(String number) {
        // Drops every run of non-digits, so a text reading "OTP: 482913." yields 482913.
        return Server.lastSms(number).replaceAll("\\D+", "");
    }

    /** Opens the server's city list of a form and taps the named city. */
    private static void pickListedCity(Activity a, String city) {
        click(a, R.id.tvCity);
        // The city list is a dialog fragment tagged "dialog". Its RecyclerView fills from the
        // server, so the rows are awaited.
        DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView list = d.getDialog().findViewById(R.id.RecycleViewAllCategory);
        waitFor(() -> list.getChildCount() > 0);
        // Every row whose text contains the city is clicked, then the looper is idled to apply the
        // choice.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(city)) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the host request (sign-in or place picker) the screen started last. */
    private static void hostAnswer(Activity a, Intent data) {
        // Robolectric records a startActivityForResult in both started lists. The plain one is
        // popped too, so next and opened see only later screens.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        // RESULT_OK with the data reaches the activity's onActivityResult, and idling runs what
        // that posts.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerPlace(Activity a, String name, double lat, double lng) {
        // The place id is built from the name, and the address appends ", India".
        hostAnswer(a, new Intent().putExtra(Autocomplete.EXTRA_ID, "place_" + name).putExtra(Autocomplete.EXTRA_NAME, name)
                .putExtra(Autocomplete.EXTRA_ADDRESS, name + ", India").putExtra(Autocomplete.EXTRA_LAT, lat)
                .putExtra(Autocomplete.EXTRA_LNG, lng));
    }

}
