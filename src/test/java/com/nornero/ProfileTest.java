/*
 * End-to-end checks of the profile area: each test logs in or signs up, drives the real screens
 * with clicks, typing and dialog lookups, and then checks both what the screens show and what the
 * server holds through getMyProfile. The private helpers at the end do the shared work. They find
 * views by id or by shown text, answer the crop screen with a generated JPEG, read OTPs from the
 * server's last SMS and fetch URLs to check their status and content type. The static meeraId is
 * written only by newUser and read by the location test, so newUser must run before any
 * me(meeraId) call in a test.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornero.activity.AddUserService;
import com.nornero.activity.CreateProfile;
import com.nornero.activity.EditMySettings;
import com.nornero.activity.FinalizeProfile;
import com.nornero.activity.HomeScreen;
import com.nornero.activity.MyProfilePreview;
import com.nornero.activity.PartnerRegistration;
import com.nornero.activity.PriceChart;
import com.nornero.activity.ProfileViewMore;
import com.nornero.activity.UserAddProduct;
import com.nornero.activity.UserLogin;
import com.nornero.activity.UserOtherProducts;
import com.nornero.activity.UserVerifyIdentityActivity;
import com.nornero.activity.VerifyLocation;
import com.nornero.activity.WebsiteView;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.theartofdev.edmodo.cropper.CropImage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nornero.server.Server;

/** Profile, verification and plan jobs, each from the app's start through its own screens. */
public class ProfileTest extends AppTest {

    /** The Profile tab shows what getMyProfile holds, counts included. */
    @Test
    public void profileTabShowsTheServersProfile() throws Exception {
        // A link request from user 1 to user 2 is sent before user 2 logs in, so the profile's
        // link request count is expected to read 1.
        post("sendFriendRequest", "currentUserId", "1", "receiver_id", "2");
        Activity home = profile("vikram", "secret2");
        assertEquals("Vikram Shah", text(home, R.id.tvUserFullName));
        assertEquals("vikram", text(home, R.id.tvUserName));
        assertEquals("Free user", text(home, R.id.tvPackageName));
        assertEquals("9800000002", text(home, R.id.tvNumber));
        String shown = shown(home);
        // The four badge labels must appear next to each other in this order; the fourth still
        // offers verification because this user's identity is not verified.
        assertTrue(shown, shown.contains("Mobile verified\nE-mail verified\nLocation verified\nVerify identity"));
        assertEquals("3", text(home, R.id.tvMyProductCount));
        assertEquals("2", text(home, R.id.tvMyServiceCount));
        assertEquals("1", text(home, R.id.tvLinkRequestCount));
        assertEquals("1", text(home, R.id.tvNotificationCount));
    }

    /** Every field of FinalizeProfile and both photos are saved and shown after reopening. */
    @Test
    public void editProfileSavesEveryFieldAndBothPhotos() throws Exception {
        Activity home = profile("asha", "secret1");
        click(home, R.id.ivEdit);
        Activity edit = next(home);
        assertTrue(edit instanceof FinalizeProfile);
        // The new name replaces the old one in full; the reopened screen checks it together with
        // the other fields.
        type(edit, R.id.etFullName, "Asha R Kulkarni");
        // The reopened screen expects the spinner indices chosen below to read back as Female,
        // Editor and 40-50, and expects cash checked and the other payment box cleared.
        type(edit, R.id.etAbout, "Lenses too.");
        ((Spinner) edit.findViewById(R.id.spinner_edit_gender)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.spinner_edit_profile)).setSelection(2);
        ((Spinner) edit.findViewById(R.id.spinner_edit_age)).setSelection(3);
        ((CheckBox) edit.findViewById(R.id.chkbox_edit_cash)).setChecked(true);
        ((CheckBox) edit.findViewById(R.id.chkbox_paytm)).setChecked(false);
        // The website and link are free text; the reopened screen checks them together with the
        // about text, in this order.
        type(edit, R.id.etWebsite, "https://asha.example");
        type(edit, R.id.etFacebookLink, "fb.com/asha");
        // The cover is cropped first and the profile photo second, and each gets its own JPEG
        // file, so the two uploads can be told apart later.
        crop(edit, R.id.llCoverEdit);
        crop(edit, R.id.ivProfileEdit);
        click(edit, R.id.tvCity);
        // Tapping the city opens a dialog fragment tagged categoryDialogTag, and its list is
        // filled from the server.
        View cities = dialog(edit, "categoryDialogTag");
        // The city list loads asynchronously, so the tap waits until Pune is shown; tapping
        // earlier would find no view.
        waitFor(() -> texts(cities).contains("Pune"));
        clickText(cities, "Pune");
        click(edit, R.id.ivSave);
        // Saving finishes the screen only after the server answers, and the toast is read after
        // that.
        waitFor(edit::isFinishing);
        assertEquals("Profile updated", toast());

        // The profile tab is left and reopened so its values come from a fresh server answer
        // rather than from what was shown before.
        reopenProfile(home);
        assertEquals("Asha R Kulkarni", text(home, R.id.tvUserFullName));
        assertEquals("Pune", text(home, R.id.tvUserCityName));
        click(home, R.id.ivEdit);
        Activity again = next(home);
        assertTrue(shown(again), shown(again).contains("Asha R Kulkarni\nGender\nFemale\nAge\n40-50\nProfile\nEditor\nPune\n"));
        assertTrue(shown(again).contains("Lenses too.\nhttps://asha.example\nfb.com/asha\n"));
        assertTrue(((CheckBox) again.findViewById(R.id.chkbox_edit_cash)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.chkbox_paytm)).isChecked());
        // The locally stored user carries the photo paths that the server returned after saving.
        UserClass me = RealmController.with(again).getUser();
        // Each path is joined to the image base URL and fetched; a 200 answer with a JPEG content
        // type shows the upload was stored.
        assertEquals("200 image/jpeg", get(Constant.ImageBaseURL + me.getProfile_pic_link()));
        assertEquals("200 image/jpeg", get(Constant.ImageBaseURL + me.getCover_pic_link()));
        // Distinct paths show that the cover did not overwrite the profile photo, or the other way
        // round.
        assertFalse(me.getProfile_pic_link().equals(me.getCover_pic_link()));
    }

    /** The preview shows my public profile and leads to my products and my full info. */
    @Test
    public void previewShowsMyPublicProfileAndItsFullInfo() throws Exception {
        // The preview is opened from the profile row, and its header text shows once the user's
        // own profile has loaded.
        Activity home = profile("asha", "secret1");
        click(home, R.id.llMyProfile);
        Activity preview = next(home);
        assertTrue(preview instanceof MyProfilePreview);
        waitFor(() -> shown(preview).contains("Asha Rao's Profile"));
        assertEquals("3", text(preview, R.id.tvMyProductCount));
        assertTrue(shown(preview).contains("Mobile verified\nE-mail verified\nLocation verified\nIdentity verified"));
        click(preview, R.id.llMyProduct);
        // The started intent is read instead of opening the screen, so the target class and the
        // userId extra can be checked directly.
        Intent products = shadowOf(preview).getNextStartedActivity();
        assertEquals(UserOtherProducts.class.getName(), products.getComponent().getClassName());
        // The preview passes the user's own id, "1", so UserOtherProducts lists this user's
        // products.
        assertEquals("1", products.getStringExtra("userId"));
        click(preview, R.id.llMyProfile);
        Activity more = next(preview);
        assertTrue(more instanceof ProfileViewMore);
        assertEquals("Asha Rao", text(more, R.id.tvName));
        assertEquals("asha", text(more, R.id.tvUserName));
        // In the full-info screen the number is masked as ten asterisks rather than shown.
        assertEquals("**********", text(more, R.id.tvNumber));
        // Each payment mode row must carry some text, whether the mode is accepted or not.
        for (int box : new int[]{R.id.tvCash, R.id.tvDebitCard, R.id.tvNetBanking, R.id.tvPaytm}) {
            assertFalse(text(more, box).isEmpty());
        }
    }

    /** A verified number is changed in the dialog with the OTP the server sent. */
    @Test
    public void changeNumberIsVerifiedWithTheOtp() throws Exception {
        // User 1 starts with a verified mobile, so the verified badge is the row that is tapped.
        Activity home = profile("asha", "secret1");
        click(home, R.id.llNumVerifyTrue);
        // The verification dialog is looked up by the fragment tag "Dialog Fragment", which the
        // e-mail tests use as well.
        View d = dialog(home, "Dialog Fragment");
        clickText(d, "Change Number");
        set(d, R.id.etOldNumber, "9800000001");
        set(d, R.id.etNewNumber, "9811111111");
        // Asking to change the number makes the server send an SMS; the toast confirms it and
        // carries the new number.
        d.findViewById(R.id.linearChangeNumber).performClick();
        waitFor(() -> "OTP sent to 9811111111".equals(toast()));
        set(d, R.id.etOTP, otp("9811111111"));
        d.findViewById(R.id.linearGoToCity).performClick();
        waitFor(() -> "Mobile number verified".equals(toast()));
        // The home screen updates the shown number without a reopen; the wait allows for the
        // asynchronous answer.
        waitFor(() -> "9811111111".equals(text(home, R.id.tvNumber)));
        assertTrue(shown(home).contains("Mobile verified"));
    }

    /** A wrong old number, the same number, a short or a wrong OTP change nothing. */
    @Test
    public void numberDialogRefusesBadInput() throws Exception {
        // The same dialog path as a successful change, but each step feeds one kind of bad input
        // and checks that it is stopped.
        Activity home = profile("asha", "secret1");
        click(home, R.id.llNumVerifyTrue);
        View d = dialog(home, "Dialog Fragment");
        clickText(d, "Change Number");
        set(d, R.id.etOldNumber, "9800000009");
        set(d, R.id.etNewNumber, "9844444441");
        // The old number does not match the stored 9800000001, so the check fails locally on the
        // old-number field.
        d.findViewById(R.id.linearChangeNumber).performClick();
        assertEquals("Old mobile number not valid.", error(d, R.id.etOldNumber));
        set(d, R.id.etOldNumber, "9800000001");
        set(d, R.id.etNewNumber, "9800000001");
        d.findViewById(R.id.linearChangeNumber).performClick();
        assertEquals("Same mobile number not allow.", error(d, R.id.etNewNumber));
        // Neither refusal reached the server, because no SMS exists for the new number typed in
        // the first attempt.
        assertEquals(null, Server.lastSms("9844444441"));

        set(d, R.id.etNewNumber, "9844444442");
        // A valid pair is then sent, so an OTP really exists for the wrong-code checks that
        // follow.
        d.findViewById(R.id.linearChangeNumber).performClick();
        waitFor(() -> "OTP sent to 9844444442".equals(toast()));
        set(d, R.id.etOTP, "123");
        d.findViewById(R.id.linearGoToCity).performClick();
        assertEquals("Enter a valid OTP", error(d, R.id.etOTP));
        set(d, R.id.etOTP, otp("9844444442").equals("111111") ? "222222" : "111111");
        d.findViewById(R.id.linearGoToCity).performClick();
        waitFor(() -> "Invalid OTP".equals(toast()));
        // After all of these attempts the server still holds the old number.
        assertEquals("9800000001", me("1").getString("mobile"));
    }

    /** An unverified e-mail is verified by the link sent again; a changed one is pending until its link. */
    @Test
    public void emailIsVerifiedByTheLinkAndChangedTheSameWay() throws Exception {
        // The new user signs up with a verified mobile but an unverified e-mail, so the e-mail row
        // offers verification.
        newUser("neha", "9822222222");
        Activity home = profile("neha", "secret3");
        click(home, R.id.llEmailVerifyFalse);
        View d = dialog(home, "Dialog Fragment");
        clickText(d, "Resend");
        waitFor(() -> "A verification link has been sent to neha@example.com".equals(toast()));
        // The last mail to the address is treated as a link; fetching it is the click that
        // verifies the e-mail, and it answers with an HTML page.
        assertEquals("200 text/html; charset=utf-8", get(Server.lastMail("neha@example.com")));
        // The dialog is cancelled by hand so it does not stay over the reopened tab.
        fragment(home, "Dialog Fragment").getDialog().cancel();
        reopenProfile(home);
        assertTrue(shown(home).contains("E-mail verified"));

        // With the e-mail now verified, the verified row is tapped to reach the change option.
        click(home, R.id.llEmailVerifyTrue);
        View c = dialog(home, "Dialog Fragment");
        clickText(c, "Change Email");
        set(c, R.id.etOldEmail, "neha@example.com");
        set(c, R.id.etNewEmail, "neha.iyer@example.com");
        clickText(c, "Change");
        waitFor(() -> "A verification link has been sent to neha.iyer@example.com".equals(toast()));
        // After the change request the dialog shows the new address as the one waiting for its
        // link.
        assertEquals("neha.iyer@example.com", text(c, R.id.etEmail));
        c.findViewById(R.id.llVerifyNow).performClick();
        // The main looper is run so the dialog's dismissal takes effect before the fragment
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is gone once Verify Now is tapped.
        assertEquals(null, fragment(home, "Dialog Fragment"));
        reopenProfile(home);
        // Until its link is followed the new address is only pending, so the profile still shows
        // the old address and offers verification.
        assertEquals("neha@example.com", text(home, R.id.tvEmail));
        assertTrue(shown(home).contains("Verify e-mail"));
        get(Server.lastMail("neha.iyer@example.com"));
        reopenProfile(home);
        assertEquals("neha.iyer@example.com", text(home, R.id.tvEmail));
        assertTrue(shown(home).contains("E-mail verified"));
    }

    /** Identity proofs are uploaded (both kinds needed), then seen and edited. */
    @Test
    public void identityProofsAreUploadedThenEdited() throws Exception {
        // User 2 starts unverified, so the row that opens the identity screen is the unverified
        // one.
        Activity home = profile("vikram", "secret2");
        click(home, R.id.llIdentityVerifyFalse);
        Activity id = next(home);
        assertTrue(id instanceof UserVerifyIdentityActivity);
        // Only the front proof is given, so submitting is refused locally and the server's flag
        // stays "0".
        crop(id, R.id.ivAddFrontProof);
        click(id, R.id.llSubmit);
        assertEquals("Please upload your all identity images!", toast());
        assertEquals("0", me("2").getString("is_identity_verified"));
        // Once the back proof is added the submit goes through and the screen finishes.
        crop(id, R.id.ivIdBackProof);
        click(id, R.id.llSubmit);
        waitFor(id::isFinishing);
        assertEquals("Your identity is verified", toast());
        JSONObject stored = me("2");
        // Both uploaded proof paths must serve real JPEGs from the image base URL.
        assertEquals("200 image/jpeg", get(Constant.ImageBaseURL + stored.getString("identityimg1")));
        assertEquals("200 image/jpeg", get(Constant.ImageBaseURL + stored.getString("identityimg22")));
        reopenProfile(home);
        assertTrue(shown(home).contains("Identity verified"));

        click(home, R.id.llIdentityVerifyTrue);
        Activity again = next(home);
        // Opening the screen again shows a loading dialog while the stored proofs are fetched; the
        // checks wait until it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // With a stored front proof loaded, the add-front view is expected to have no top padding.
        assertEquals(0, again.findViewById(R.id.ivAddFrontProof).getPaddingTop());
        // Only the front proof is replaced in this second pass.
        crop(again, R.id.ivIdFrontProof);
        click(again, R.id.llSubmit);
        waitFor(again::isFinishing);
        // This time the screen finishes by starting HomeScreen, and Constant.fragment is expected
        // to be left at 4.
        assertEquals(HomeScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, Constant.fragment);
        assertEquals("200 image/jpeg", get(Constant.ImageBaseURL + me("2").getString("identityimg2")));
        // The path saved on the first upload is compared with the server's value after the edit
        // and is expected to be unchanged.
        assertEquals(stored.getString("identityimg1"), me("2").getString("identityimg1"));
    }

    /** The device's location verifies the profile's location; without a fix nothing is sent. */
    @Test
    public void deviceLocationVerifiesTheLocation() throws Exception {
        // The new user starts with an unverified location, so the unverified row opens
        // VerifyLocation.
        newUser("neha", "9822222222");
        Activity home = profile("neha", "secret3");
        // Both location permissions are granted up front, so the screen's lookup fails only for
        // lack of a fix, not for lack of permission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        click(home, R.id.llLocationVerifyFalse);
        Activity none = next(home);
        assertTrue(none instanceof VerifyLocation);
        assertEquals("Your location is not verified", text(none, R.id.tvLocationStatus));
        // With no last-known fix the tap shows the GPS toast and sends nothing; the server flag
        // stays "0".
        click(none, R.id.llVerifyLocation);
        assertEquals("Unable to get your location, please turn on GPS", toast());
        assertEquals("0", me(meeraId).getString("is_location_verified"));

        // A GPS fix at 18.52, 73.85 is placed as the last-known location before the screen is
        // opened a second time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The session's place name is set to Mumbai; the stored city checked below is still Pune,
        // the city given at signup.
        new Session(home).set_google_place_name("Mumbai");
        click(home, R.id.llLocationVerifyFalse);
        Activity loc = next(home);
        // The screen shows the fix as latitude and longitude joined by a comma and a space.
        assertEquals("18.52, 73.85", text(loc, R.id.tvCurrentLocation));
        click(loc, R.id.llVerifyLocation);
        waitFor(loc::isFinishing);
        assertEquals("Your location is verified", toast());
        // The stored latitude is "18.52" and the stored city is Pune, joined with a space into one
        // expected string.
        assertEquals("18.52 Pune", me(meeraId).getString("gps_latitude") + " " + me(meeraId).getString("city_name"));
        reopenProfile(home);
        assertTrue(shown(home).contains("Location verified"));
    }

    /** Name, username, birth date, number and e-mail, one screen each from the profile's icons. */
    @Test
    public void singleFieldScreensUpdateTheProfile() throws Exception {
        Activity home = profile("asha", "secret1");
        // Each error icon on the profile opens a single-field screen whose input is etValue and
        // whose save button is tvSave.
        Activity a = open(home, R.id.ivNameError);
        type(a, R.id.etValue, "Asha Kulkarni");
        saved(a, "Profile updated");
        a = open(home, R.id.ivUsernameError);
        type(a, R.id.etValue, "asha_k");
        saved(a, "Profile updated");
        a = open(home, R.id.ivBirthDateError);
        // Tapping the field opens a date picker dialog, which is taken as the latest dialog shown.
        click(a, R.id.etValue);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 4 is May and the date is later shown as 1990-05-17.
        picker.updateDate(1990, 4, 17);
        button(picker, DialogInterface.BUTTON_POSITIVE);
        saved(a, "Profile updated");
        // Two e-mail changes follow, and each sends its own link; only the second stays pending.
        a = open(home, R.id.ivEmailError);
        type(a, R.id.etValue, "asha@studio.photography");
        saved(a, "A verification link has been sent to asha@studio.photography");
        a = open(home, R.id.ivEmailError);
        type(a, R.id.etValue, "asha.k@example.com");
        saved(a, "A verification link has been sent to asha.k@example.com");
        a = open(home, R.id.ivMobileError);
        type(a, R.id.etValue, "9833333333");
        // Saving a new number does not finish the screen; the server first sends an OTP and a
        // dialog opens on the same screen.
        click(a, R.id.tvSave);
        waitFor(() -> "OTP sent to 9833333333".equals(toast()));
        View d = dialog(a, "Dialog Fragment");
        assertEquals("9833333333", text(d, R.id.etNumber));
        // Verify Now switches the dialog to code entry, and the OTP from the server's SMS is then
        // entered and confirmed.
        d.findViewById(R.id.llVerifyNow).performClick();
        set(d, R.id.etOTP, otp("9833333333"));
        d.findViewById(R.id.linearGoToCity).performClick();
        // The screen is copied into an unreassigned local so the lambda can capture it.
        Activity number = a;
        waitFor(number::isFinishing);

        reopenProfile(home);
        assertEquals("Asha Kulkarni", text(home, R.id.tvName));
        assertEquals("asha_k", text(home, R.id.tvUsername));
        assertEquals("1990-05-17", text(home, R.id.tvBirthDate));
        assertEquals("9833333333", text(home, R.id.tvNumber));
        // The shown e-mail is still the old one, because neither change has had its link followed.
        assertEquals("asha@example.com", text(home, R.id.tvEmail));
        // The mobile is verified and the e-mail badge asks for verification, because a change is
        // pending.
        assertTrue(shown(home).contains("Mobile verified\nVerify e-mail"));
        // The pending address is the second one typed, so a later change replaces an earlier one
        // that is still unconfirmed.
        assertEquals("asha.k@example.com", me("1").getString("change_email_id"));
    }

    /** Each single-field screen refuses a bad or unchanged value and sends nothing. */
    @Test
    public void singleFieldScreensRefuseBadValues() throws Exception {
        Activity home = profile("asha", "secret1");
        Activity a = open(home, R.id.ivNameError);
        // Two letters are refused as a name; refused also checks that the screen stays open.
        refused(a, "As", "Invalid Name");
        a = open(home, R.id.ivUsernameError);
        refused(a, "as", "Enter a valid user name");
        // A name taken by user 2 passes the local checks, but the server refuses it and the error
        // arrives later on the same field.
        type(a, R.id.etValue, "vikram");
        click(a, R.id.tvSave);
        // The screen is copied into an unreassigned local so the wait's lambda can capture it.
        Activity username = a;
        waitFor(() -> "Username already exist!".equals(error(username, R.id.etValue)));
        a = open(home, R.id.ivMobileError);
        // Five digits fail the local number check, and the current number fails as unchanged.
        refused(a, "12345", "Enter a valid mobile no.");
        refused(a, "9800000001", "Same mobile number not allow.");
        a = open(home, R.id.ivEmailError);
        // A bare local part with @ fails the format check, and the current address fails as
        // unchanged.
        refused(a, "asha@", "Enter a valid email");
        refused(a, "asha@example.com", "Same email not allow.");
        a = open(home, R.id.ivBirthDateError);
        // Saving with no date picked is refused with a toast rather than a field error.
        click(a, R.id.tvSave);
        assertEquals("Please select your birth date", toast());
        assertFalse(a.isFinishing());
        JSONObject stored = me("1");
        // The five stored values are joined with "|", so the last two being empty shows that no
        // e-mail change is pending and no birth date is set.
        assertEquals("Asha Rao|asha|9800000001||", stored.getString("name") + "|" + stored.getString("username") + "|"
                + stored.getString("mobile") + "|" + stored.getString("change_email_id") + "|" + stored.getString("birthdate"));
    }

    /** A name under three letters is refused and nothing is sent. */
    @Test
    public void editProfileRefusesAShortName() throws Exception {
        Activity home = profile("asha", "secret1");
        click(home, R.id.ivEdit);
        Activity edit = next(home);
        // " A " is three characters only with its spaces, so the refusal shows that the name is
        // checked without them.
        type(edit, R.id.etFullName, " A ");
        type(edit, R.id.etAbout, "Changed");
        click(edit, R.id.ivSave);
        assertEquals("Invalid Name", error(edit, R.id.etFullName));
        assertFalse(edit.isFinishing());
        // The about text typed in the same attempt is not saved either, because validation stops
        // the whole save.
        assertEquals("Camera owner renting out her kit.", me("1").getString("about_you"));
    }

    /** Settings open the terms and the privacy policy, and log out. */
    @Test
    public void settingsShowTermsAndPrivacyAndLogOut() throws Exception {
        Activity home = profile("asha", "secret1");
        click(home, R.id.img_settings);
        Activity settings = next(home);
        assertTrue(settings instanceof EditMySettings);
        // Both policy links open WebsiteView, titled by name and loading a page under the base
        // URL.
        click(settings, R.id.tvTermsOfUse);
        Activity terms = next(settings);
        assertTrue(terms instanceof WebsiteView);
        assertEquals("Terms of Use", text(terms, R.id.tv_website_name));
        // The web view's last loaded URL is the terms page, and the server is expected to serve it
        // as HTML.
        assertEquals(Constant.BaseURL + "terms.php", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(get(Constant.BaseURL + "terms.php").startsWith("200 text/html"));
        click(settings, R.id.tvPrivacyPolicy);
        Activity privacy = next(settings);
        assertEquals("Privacy Policy", text(privacy, R.id.tv_website_name));
        assertEquals(Constant.BaseURL + "privacy.php", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());

        click(settings, R.id.tvLogout);
        // Logging out asks for confirmation; the positive button confirms, and the looper is idled
        // inside button.
        button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(settings::isFinishing);
        assertTrue(next(settings) instanceof UserLogin);
        // After logout the session reports no login and Realm holds no user, so stale data cannot
        // be shown on the next login.
        assertFalse(new Session(settings).isLoggedIn());
        assertEquals(null, RealmController.with(settings).getUser());
    }

    /** CreateProfile (started by its intent) saves the business profile and the services picked. */
    @Test
    public void createProfileSavesBusinessAndServices() throws Exception {
        login("vikram", "secret2");
        // CreateProfile is built directly rather than reached through the screens; the login above
        // supplies the user it acts for.
        Activity cp = Robolectric.buildActivity(CreateProfile.class).setup().get();
        click(cp, R.id.rdoFreelancer);
        type(cp, R.id.etName, "Shah Studio");
        pickPune(cp);
        click(cp, R.id.llSubmit);
        // Submitting with valid fields opens the service picker, a dialog fragment tagged
        // "dialog".
        View services = dialog(cp, "dialog");
        waitFor(() -> texts(services).contains("Fashion"));
        ((View) find(services, "Fashion").getParent()).findViewById(R.id.ImageViewIcon).performClick();
        ((View) find(services, "Wedding").getParent()).findViewById(R.id.ImageViewIcon).performClick();
        clickText(services, "OK");
        waitFor(cp::isFinishing);
        assertEquals("Profile created", toast());
        JSONObject stored = me("2");
        assertEquals("Shah Studio", stored.getString("business_name"));
        // The chosen city is stored by id, and Pune's id on the server is expected to be "2".
        assertEquals("2", stored.getString("city_id"));
        assertEquals(1, stored.getInt("photographerStatus"));
        // The count of two matches the two services picked.
        assertEquals("2", stored.getString("myservicesnotificationcount"));
        // The server lists the picked services, the first with service id "2".
        assertTrue(post("getMyServices", "user_id", "2").contains("\"my_services\":[{\"service_id\":\"2\""));
    }

    /** No type, no name, no city, then no service: each stops with its message. */
    @Test
    public void createProfileRefusesMissingFields() throws Exception {
        login("asha", "secret1");
        Activity cp = Robolectric.buildActivity(CreateProfile.class).setup().get();
        // The checks run in a fixed order, type, then name, then city, then services, and each
        // later one is reached only after the earlier one passes.
        click(cp, R.id.llSubmit);
        assertEquals("Select Profile Type First", toast());
        click(cp, R.id.rdoStudio);
        click(cp, R.id.llSubmit);
        assertEquals("Invalid name", error(cp, R.id.etName));
        type(cp, R.id.etName, "Asha Rentals");
        click(cp, R.id.llSubmit);
        assertEquals("Invalid city", error(cp, R.id.tvLocation));
        pickPune(cp);
        click(cp, R.id.llSubmit);
        View services = dialog(cp, "dialog");
        waitFor(() -> texts(services).contains("Fashion"));
        clickText(services, "OK");
        assertEquals("Please select at least one service.", toast());
        // Every attempt was refused, so the server still holds an empty business name.
        assertEquals("", me("1").getString("business_name"));
    }

    /** Before my profile has loaded (here, with no one logged in) the preview's rows open nothing. */
    @Test
    public void previewIgnoresRowTapsUntilMyProfileLoads() throws Exception {
        // No one is logged in, so the preview never loads a profile and its rows have no user to
        // open.
        Activity preview = Robolectric.buildActivity(MyProfilePreview.class).setup().get();
        click(preview, R.id.llMyProduct);
        click(preview, R.id.llMyServices);
        // Neither tap started anything.
        assertEquals(null, shadowOf(preview).getNextStartedActivity());
    }

    /** My profile's answer arriving after the app was closed is not shown on the closed screen. */
    @Test
    public void profileAnswerAfterTheAppClosedIsNotShown() throws Exception {
        login("vikram", "secret2");
        ActivityController<HomeScreen> app = Robolectric.buildActivity(HomeScreen.class).setup();
        click(app.get(), R.id.tabProfile);
        SwipeRefreshLayout refresh = app.get().findViewById(R.id.refresh_layout);
        // The screen is destroyed while its profile request may still be running.
        app.pause().stop().destroy();
        // The test passes if the late answer ends the refresh without an exception from the
        // destroyed screen.
        waitFor(() -> !refresh.isRefreshing());
    }

    /** PartnerRegistration (started by its intent) makes the account a partner and opens AddUserService. */
    @Test
    public void partnerRegistrationMakesAPartner() throws Exception {
        login("asha", "secret1");
        Activity pr = Robolectric.buildActivity(PartnerRegistration.class).setup().get();
        // The name and e-mail are filled in from the logged-in user.
        assertEquals("Asha Rao", text(pr, R.id.etFullName));
        assertEquals("asha@example.com", text(pr, R.id.etEmailId));
        // The account password is asked for again, and a wrong one is refused by the server with
        // the screen left open.
        type(pr, R.id.etPassword, "wrong");
        click(pr, R.id.llsubmit);
        waitFor(() -> "Invalid password".equals(toast()));
        assertFalse(pr.isFinishing());
        type(pr, R.id.etPassword, "secret1");
        type(pr, R.id.etbusines, "Asha Rentals");
        click(pr, R.id.llsubmit);
        waitFor(pr::isFinishing);
        assertEquals("You are registered as a partner", toast());
        assertTrue(next(pr) instanceof AddUserService);
        JSONObject stored = me("1");
        // Registration keeps the user's name, adds the business name and sets photographerStatus
        // to 1.
        assertEquals("Asha Rao|Asha Rentals|1", stored.getString("name") + "|" + stored.getString("business_name")
                + "|" + stored.getInt("photographerStatus"));
    }

    /** Unpaid billing leaves the plan and the gate; a paid plan lets products in up to its quota. */
    @Test
    public void planBoughtInPriceChartOpensTheGateUpToItsQuota() throws Exception {
        Activity home = profile("vikram", "secret2");
        // As a free user the add-product tab is gated, and the gate opens PriceChart.
        Activity chart = gate(home);
        assertEquals("Current plan: Free user", text(chart, R.id.tvCurrentPlan));
        ListView plans = chart.findViewById(R.id.lvPackages);
        // The plan list is loaded from the server; the checks wait until all three plans are
        // shown.
        waitFor(() -> plans.getCount() == 3);
        // Without testPaid the payment flow ends unpaid, so the plan and the server's
        // current_package are unchanged and the gate still applies.
        shadowOf(plans).performItemClick(0);
        waitFor(() -> "Transaction failed, your plan is unchanged".equals(toast()));
        assertEquals("Current plan: Free user", text(chart, R.id.tvCurrentPlan));
        assertEquals("", me("2").getString("current_package"));
        assertTrue(gate(home) instanceof PriceChart);

        // With the static testPaid flag set, the same plan tap is expected to complete as paid and
        // activate Basic.
        PayUmoneyFlowManager.testPaid = true;
        shadowOf(plans).performItemClick(0);
        waitFor(() -> "Package Basic activated".equals(toast()));
        // A paid plan shows an end date after "valid till", and only the fixed prefix is checked.
        assertTrue(text(chart, R.id.tvCurrentPlan).startsWith("Current plan: Basic user (valid till "));
        assertEquals("1", me("2").getString("current_package"));
        // Right after activation the add-product tab opens UserAddProduct directly instead of the
        // gate.
        click(home, R.id.tabAddProduct);
        assertTrue(next(home) instanceof UserAddProduct);

        // Five products are added straight through the server, on top of the three this user
        // already has.
        for (int i = 0; i < 5; i++) {
            assertTrue(post("addProduct", "user_id", "2", "product_title", "Lens " + i, "product_category_id", "2",
                    "image1_url", "AAAA").contains("Product added"));
        }
        // After these additions the plan still reads Basic, yet the gate sends the user to
        // PriceChart again, so the quota is spent.
        reopenProfile(home);
        assertEquals("Basic user", text(home, R.id.tvPackageName));
        assertTrue(gate(home) instanceof PriceChart);
    }

    // ---- helpers ----

    private static String meeraId = "";

    /** Logs in and opens the Profile tab, once it shows the server's profile. */
    private static Activity profile(String id, String password) throws Exception {
        // The Profile tab starts a refresh, and the method returns only once that refresh has
        // stopped, so callers read settled values.
        Activity home = login(id, password);
        click(home, R.id.tabProfile);
        waitFor(() -> !((SwipeRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
        return home;
    }

    /** Leaves the Profile tab and comes back, so that it asks the server again. */
    private static void reopenProfile(Activity home) {
        // Switching to Home and back makes the Profile tab reload; the wait covers the new
        // request.
        click(home, R.id.tabHome);
        click(home, R.id.tabProfile);
        waitFor(() -> !((SwipeRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /** Taps + and returns the screen the gate opens after "Please upgrade your plan...". */
    private static Activity gate(Activity home) throws Exception {
        // Toasts are cleared first, so the check reads the toast from this tap and not an earlier
        // one.
        ShadowToast.reset();
        click(home, R.id.tabAddProduct);
        assertEquals("Please upgrade your plan...", toast());
        return next(home);
    }

    /**
     * Taps an icon on the screen and returns the screen it starts.
     */
    private static Activity open(Activity home, int icon) throws Exception {
        click(home, icon);
        return next(home);
    }

    /** Saves a single-field screen and waits for it to close with the server's message. */
    private static void saved(Activity a, String message) {
        // The screen must finish first, because the toast is shown only once the server's answer
        // has arrived.
        click(a, R.id.tvSave);
        waitFor(a::isFinishing);
        assertEquals(message, toast());
    }

    /**
     * Types a value, saves, and expects a field error with the screen still open; it can be called
     * repeatedly on one screen.
     */
    private static void refused(Activity a, String value, String error) {
        type(a, R.id.etValue, value);
        click(a, R.id.tvSave);
        assertEquals(error, error(a, R.id.etValue));
        assertFalse(a.isFinishing());
    }

    /**
     * Opens the city picker, a dialog tagged "dialog", waits for its list from the server and taps
     * Pune.
     */
    private static void pickPune(Activity a) {
        click(a, R.id.tvLocation);
        View cities = dialog(a, "dialog");
        waitFor(() -> texts(cities).contains("Pune"));
        clickText(cities, "Pune");
    }

    /**
     * The view found under the id must be a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks in the activity's whole window, so ids inside any of its layouts can be checked.
     */
    private static String error(Activity a, int id) {
        return error(a.getWindow().getDecorView(), id);
    }

    private static String error(View root, int id) {
        CharSequence e = ((TextView) root.findViewById(id)).getError();
        // A field with no error gives null, so a test can assert that no error is set.
        return e == null ? null : e.toString();
    }

    /**
     * Sets the text directly, for views inside a dialog's root, where the activity-based type
     * helper does not reach.
     */
    private static void set(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /**
     * All text shown in the activity's window, as collected by texts, so tests can check content
     * and order without ids.
     */
    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Dialogs may be the AndroidX or the platform AlertDialog; the date picker is a platform one
     * and takes the second branch.
     */
    private static void button(Dialog d, int which) {
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        // Idling the main looper runs the work the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the dialog fragment shown under the tag. */
    private static View dialog(Activity a, String tag) {
        DialogFragment d = fragment(a, tag);
        assertNotNull("no dialog " + tag, d);
        // Returns the dialog window's decor view, so views inside the dialog can be searched by id
        // or text.
        return d.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment fragment(Activity a, String tag) {
        // The looper is idled first, because a shown fragment is added by a transaction that
        // commits asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks the first view showing the text, or its nearest clickable parent. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from a label to its nearest clickable ancestor; it relies on some ancestor being
        // clickable.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Matches the whole text exactly, not a part of it.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Searches depth first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Answers the crop screen the view opens with a small real JPEG. */
    private static void crop(Activity a, int id) throws Exception {
        click(a, id);
        // Takes the crop request the tap started, so its result can be delivered back to the same
        // request.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // The nanoTime suffix gives each crop its own file, so two crops in one test do not
        // overwrite each other.
        File f = new File(a.getCacheDir(), "crop" + System.nanoTime() + ".jpg");
        // A 40 by 40 bitmap in one solid colour is enough for a valid JPEG at quality 80.
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result is returned as RESULT_OK with the crop result extra pointing at the file, as
        // the crop screen would send it.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(f), null)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code in the last SMS the server sent to the number. */
    private static String otp(String number) {
        // Every non-digit is stripped, so all digits in the message are joined; a message with
        // digits other than the code would give a longer string.
        return Server.lastSms(number).replaceAll("\\D", "");
    }

    /** Signs a user up on the server and verifies the number with its OTP. */
    private static void newUser(String username, String mobile) throws Exception {
        String r = post("signup", "name", "Meera Iyer", "email", username + "@example.com", "mobile", mobile,
                "username", username, "password", "secret3", "city_name", "Pune");
        // The new user's server id is kept in the static meeraId for later server lookups.
        meeraId = new JSONObject(r).getJSONObject("result").getString("user_id");
        // Confirming the OTP from the signup SMS verifies the mobile, leaving only the e-mail
        // unverified.
        post("verifyOTP", "user_id", meeraId, "verification_code", otp(mobile));
    }

    /** The user as the server holds it (getMyProfile's answer). */
    private static JSONObject me(String id) throws Exception {
        // The user object sits under result, then userDetailsObj, in getMyProfile's answer.
        return new JSONObject(post("getMyProfile", "user_id", id)).getJSONObject("result").getJSONObject("userDetailsObj");
    }

    /** The HTTP status and content type of a GET, as a browser following a link would see it. */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Answers of 400 and above are read from the error stream, because getInputStream throws
        // for them.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The body is read to the end, so any effect of visiting the link has taken place
            // before returning.
            in.readAllBytes();
        }
        // The result reads like "200 image/jpeg": the status code, a space, then the content type
        // as the server sent it.
        return c.getResponseCode() + " " + c.getContentType();
    }
}
