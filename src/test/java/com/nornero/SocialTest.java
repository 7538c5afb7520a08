/*
 * Robolectric tests that drive the social screens end to end: another user's profile, link
 * requests sent, cancelled, accepted and denied, the friends list, and stored request
 * notifications. Each test logs in or skips login as a guest, then reaches screens by tapping
 * views or list rows and follows the activity each tap starts. Because replies arrive later, most
 * checks poll with waitFor on text, toasts or visibility before asserting. Server data is seeded
 * through post calls such as sendFriendRequest and signup, and notifications are seeded directly
 * in Realm before their screen opens. The private helpers find a list row by its shown text, lay
 * out lists so rows exist, and press a dialog's positive button.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.libraries.places.widget.Autocomplete;
import com.nornero.activity.OtherUserProfile;
import com.nornero.activity.UserLinkRequests;
import com.nornero.activity.UserLogin;
import com.nornero.activity.UserMyRequests;
import com.nornero.activity.UserMyServices;
import com.nornero.activity.UserOtherProducts;
import com.nornero.model.MyRequest;
import com.roughike.bottombar.BottomBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import io.realm.Realm;

/** Other users' profiles, link requests, friends and my requests. */
public class SocialTest extends AppTest {

    /**
     * Before any link exists the profile offers Link and masks the mobile number. Sending swaps
     * Link for Cancel, and confirming Cancel brings Link back.
     */
    @Test
    public void profileFromTopRentersShowsTheirProductsAndServicesAndSendsAndCancelsALink() throws Exception {
        Activity home = login("asha", "secret1");
        Activity profile = open(home, R.id.RecycleViewRenters, "Vikram Shah");
        waitFor(() -> text(profile).contains("Vikram Shah's Products"));
        // The trailing newline makes the match end at Link, so a longer text that only starts with
        // Link does not satisfy the check.
        assertTrue(text(profile).contains("Link\n"));
        assertTrue(text(profile).contains("**********\n"));
        // The real mobile number must not show while no link exists.
        assertFalse(text(profile).contains("9800000002"));

        click(profile, R.id.llMyProduct);
        Activity products = next(profile);
        assertTrue(products instanceof UserOtherProducts);
        waitFor(() -> text(products).contains("Godox AD600 Pro flash kit"));
        assertTrue(text(products).contains("Vikram Shah's Products"));
        // A product not listed for this user must be absent, so the list holds only this profile
        // owner's products.
        assertFalse(text(products).contains("Canon EOS 5D Mark IV body"));

        click(profile, R.id.llMyServices);
        Activity services = next(profile);
        assertTrue(services instanceof UserMyServices);
        waitFor(() -> text(services).contains("Pre-wedding"));
        assertTrue(text(services).contains("Vikram Shah's Services\n"));

        click(profile, R.id.llSentRequest);
        // Both the toast and the Cancel label come after the request's reply, so they are polled
        // together.
        waitFor(() -> "Link request sent".equals(toast()) && text(profile).contains("Cancel\n"));
        // After sending, the Link view is hidden rather than relabelled.
        assertFalse(profile.findViewById(R.id.llSentRequest).isShown());

        click(profile, R.id.llCancel);
        // Cancelling goes through a confirmation dialog, which is accepted here with its positive
        // button.
        yes();
        waitFor(() -> "Link request cancelled".equals(toast()));
        waitFor(() -> profile.findViewById(R.id.llSentRequest).isShown() && !profile.findViewById(R.id.llCancel).isShown());
    }

    /**
     * The request is posted from id 1 to id 2 before logging in as vikram, so the inbox already
     * holds Asha Rao's request when it opens.
     */
    @Test
    public void incomingLinkAllowedFromTheInboxShowsContactsAndAFriendUntilUnlinked() throws Exception {
        post("sendFriendRequest", "currentUserId", "1", "receiver_id", "2");
        Activity home = login("vikram", "secret2");
        // The profile tab must be showing before its link-request and friends entries can be
        // clicked.
        profileTab(home);

        click(home, R.id.llLinkRequest);
        Activity inbox = next(home);
        assertTrue(inbox instanceof UserLinkRequests);
        Activity profile = open(inbox, R.id.recyclerViewItems, "Asha Rao");
        assertTrue(profile instanceof OtherUserProfile);
        waitFor(() -> profile.findViewById(R.id.llAllow).isShown() && profile.findViewById(R.id.llDeny).isShown());
        // Contacts stay hidden while the request is still pending.
        assertFalse(text(profile).contains("asha@example.com"));

        click(profile, R.id.llAllow);
        yes();
        // Accepting reveals the e-mail and mobile number and turns the action into Unfriend.
        waitFor(() -> "Link request accepted".equals(toast()) && text(profile).contains("asha@example.com"));
        assertTrue(text(profile).contains("9800000001\n"));
        assertTrue(text(profile).contains("Unfriend\n"));

        // The friends list is opened from home, which is still alive under the profile screen.
        click(home, R.id.llMyFriends);
        Activity friends = next(home);
        // Viewing friends does not offer the edit control.
        assertFalse(friends.findViewById(R.id.tvEdit).isShown());
        Activity friend = open(friends, R.id.recyclerViewServices, "Asha Rao");
        waitFor(() -> text(friend).contains("Unfriend\n") && text(friend).contains("asha@example.com"));
        click(friend, R.id.llCancel);
        yes();
        // Unlinking masks the contacts again, so the asterisks return and the e-mail is gone.
        waitFor(() -> "Unlinked".equals(toast()) && text(friend).contains("***********************"));
        assertFalse(text(friend).contains("asha@example.com"));
    }

    /** A profile without a place shows no verified location; one that failed to load opens nothing. */
    @Test
    public void profileWithoutAPlaceOrThatFailedToLoad() throws Exception {
        // The new user has a city name but no place, and the new id is read from result.user_id in
        // the JSON reply.
        String id = new JSONObject(post("signup", "name", "Ravi Kumar", "email", "ravi@example.com", "mobile", "9800000011",
                "username", "ravi", "password", "secret4", "city_name", "Mumbai")).getJSONObject("result").getString("user_id");
        Activity home = login("asha", "secret1");
        // The profile is opened directly by intent with the userId extra, bypassing the renters
        // list.
        Activity profile = Robolectric.buildActivity(OtherUserProfile.class,
                new Intent(home, OtherUserProfile.class).putExtra("userId", id)).setup().get();
        waitFor(() -> text(profile).contains("Ravi Kumar's Products"));
        // GONE rather than INVISIBLE, so the verified-location row takes no space.
        assertEquals(View.GONE, profile.findViewById(R.id.llLocationVerifyTrue).getVisibility());

        // For an id with no user, the test waits for the refresh spinner to stop, then expects the
        // product and service taps to start nothing.
        Activity missing = Robolectric.buildActivity(OtherUserProfile.class,
                new Intent(home, OtherUserProfile.class).putExtra("userId", "999")).setup().get();
        waitFor(() -> !((SwipeRefreshLayout) missing.findViewById(R.id.refresh_layout)).isRefreshing());
        click(missing, R.id.llMyProduct);
        click(missing, R.id.llMyServices);
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
    }

    /**
     * Denying from the inbox row itself, without opening the profile, removes the row and leaves
     * the empty message.
     */
    @Test
    public void incomingLinkDeniedFromTheInboxLeavesItEmpty() throws Exception {
        post("sendFriendRequest", "currentUserId", "1", "receiver_id", "2");
        Activity home = login("vikram", "secret2");
        profileTab(home);
        click(home, R.id.llLinkRequest);
        Activity inbox = next(home);
        View row = row(inbox, R.id.recyclerViewItems, "Asha Rao");
        // The deny view is looked up inside this row, so the click hits this request and not
        // another row's.
        row.findViewById(R.id.tvDeny).performClick();
        waitFor(() -> "Link request denied".equals(toast()) && text(inbox).contains("No link requests"));
        assertFalse(text(inbox).contains("Asha Rao"));
    }

    /**
     * A guest reaches home by skipping login and picking a city. Asking for a link must then
     * redirect to the login screen.
     */
    @Test
    public void guestAskingForALinkIsSentToLogin() throws Exception {
        Activity login = launch();
        click(login, R.id.tvSkipLogin);
        Activity city = next(login);
        click(city, R.id.tvSelectCity);
        // receiveResult answers the city screen's pending startActivityForResult with RESULT_OK
        // and a Places Autocomplete result for Mumbai, as if the user had picked it.
        shadowOf(city).receiveResult(shadowOf(city).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Autocomplete.EXTRA_ID, "place_mumbai").putExtra(Autocomplete.EXTRA_NAME, "Mumbai")
                        .putExtra(Autocomplete.EXTRA_LAT, 19.076).putExtra(Autocomplete.EXTRA_LNG, 72.8777));
        Activity home = next(city);
        Activity profile = open(home, R.id.RecycleViewRenters, "Asha Rao");
        waitFor(() -> text(profile).contains("Asha Rao's Products"));

        click(profile, R.id.llSentRequest);
        // The toast is checked without waitFor, so the guest check must happen at once on the
        // click.
        assertEquals("Please do login first!", toast());
        assertTrue(next(profile) instanceof UserLogin);
    }

    /**
     * Two unread requests are stored in Realm. Opening My requests lists the one stored last first
     * and leaves none with status 0.
     */
    @Test
    public void myRequestsListTheStoredNotificationsAndMarkThemSeen() throws Exception {
        Activity home = login("vikram", "secret2");
        Realm realm = Realm.getDefaultInstance();
        // copyToRealm must run inside a write transaction; Realm throws outside one.
        realm.beginTransaction();
        for (String title : new String[]{"Product request", "Link request"}) {
            MyRequest r = new MyRequest();
            r.setTitle(title);
            r.setMessage(title + " from Asha Rao");
            r.setTime("10:00");
            // Status 0 is the unread state; the assertion below expects the screen to change it.
            r.setStatus("0");
            realm.copyToRealm(r);
        }
        realm.commitTransaction();
        profileTab(home);

        click(home, R.id.llMyRequest);
        Activity requests = next(home);
        assertTrue(requests instanceof UserMyRequests);
        RecyclerView list = requests.findViewById(R.id.GVRequest);
        // The list is laid out by hand so that its row views exist and their text can be read.
        layout(list);
        String shown = text(requests);
        // Link request was stored second but must appear above Product request.
        assertTrue(shown.indexOf("Link request from Asha Rao") < shown.indexOf("Product request from Asha Rao"));
        assertEquals(2, list.getAdapter().getItemCount());
        // After the screen opens, no stored request still has status 0.
        assertEquals(0, realm.where(MyRequest.class).equalTo("status", "0").findAll().size());
        // Opening the screen a second time must neither add nor drop stored requests.
        click(home, R.id.llMyRequest);
        next(home);
        assertEquals(2, realm.where(MyRequest.class).findAll().size());
    }

    /**
     * Collects all text under the window's decor view through the shared texts helper.
     */
    private static String text(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Taps the bottom bar's fifth tab (index 4), then waits until a view with id llMyFriends
     * exists in the activity.
     */
    private static void profileTab(Activity home) {
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabAtPosition(4).performClick();
        waitFor(() -> home.findViewById(R.id.llMyFriends) != null);
    }

    private static void layout(RecyclerView list) {
        // EXACTLY 1080 by 4000 gives the list a fixed, tall area. RecyclerView creates child views
        // only for rows that fit, so rows past that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row of a list that shows the text, once the list has it. */
    private static View row(Activity a, int listId, String label) {
        RecyclerView list = a.findViewById(listId);
        // A one-element array lets the lambda hand the row back, because lambdas can only capture
        // effectively final locals.
        View[] found = new View[1];
        // Layout is repeated on every poll, because rows appear only once the adapter has its
        // data.
        waitFor(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(label)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the row that shows the text and returns the screen it opens. */
    private static Activity open(Activity a, int listId, String label) throws Exception {
        row(a, listId, label).performClick();
        return next(a);
    }

    /**
     * Presses the positive button of the most recent dialog. That dialog must be an androidx
     * AlertDialog, or the cast fails.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

}
