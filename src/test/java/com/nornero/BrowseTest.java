/*
 * Runs the browsing side of the app under Robolectric: logging in or skipping it, opening products
 * from Home lists, category tiles, discover pages and search, then filtering, sorting,
 * favouriting, requesting, reminding and sharing. Tests read what a user would see as plain text:
 * screen joins every text of a window, and rows binds each adapter item into a fresh view holder
 * so rows off screen are read too, one line each. Some steps go round the UI: the server is called
 * directly to read or change stored requests, a reflective pull fires the refresh listener, and
 * alarm, notification and dialler effects are read from Robolectric shadows.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.libraries.places.widget.Autocomplete;
import com.nornero.activity.FilterScreen;
import com.nornero.activity.ProductImages;
import com.nornero.activity.SearchAll;
import com.nornero.activity.UserLogin;
import com.nornero.activity.UserMyFavouriteProducts;
import com.nornero.activity.UserMyProductDescription;
import com.nornero.activity.ViewAllProducts;
import com.nornero.utils.NotifyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import nornero.server.Server;

/** Finding, favouriting and requesting products, from the app's start. */
public class BrowseTest extends AppTest {

    @Test
    public void categoryTileAndFilterScreenNarrowTheGrid() throws Exception {
        Activity home = home("vikram", "secret2");
        // Tapping the Lens tile opens the product grid for that category alone.
        Activity lenses = open(home, R.id.RecycleViewCategory, "Lens");
        waitFor(() -> rows(lenses, R.id.recyleviewAllProducts).contains("Sigma 35mm"));
        String rows = rows(lenses, R.id.recyleviewAllProducts);
        assertTrue(rows, rows.contains("Canon EF 24-70mm") && rows.contains("Sigma 35mm"));
        // Exactly two lens products must show; any other category leaking in adds a line.
        assertEquals(rows, 2, rows.split("\n").length);

        click(lenses, R.id.img_filter);
        Activity filter = next(lenses);
        waitFor(() -> screen(filter).contains("Equipments"));
        // Tapping the Camera equipment opens a brand dialog; the chosen brands then limit the
        // model list.
        tap(filter.getWindow().getDecorView(), "Camera");
        waitFor(() -> screen(dialog()).contains("Nikon"));
        tap(dialog(), "Canon");
        tap(dialog(), "Sony");
        tap(dialog(), "OK");
        click(filter, R.id.linearSelectModel);
        waitFor(() -> screen(dialog()).contains("EOS R6"));
        // Once the brands are chosen, D850 must not be offered among the models.
        assertFalse(screen(dialog()).contains("D850"));
        tap(dialog(), "EOS 5D Mark IV");
        tap(dialog(), "Alpha 7 III");
        tap(dialog(), "OK");
        assertTrue(screen(filter).contains("Canon, Sony\nModel\nEOS 5D Mark IV, Alpha 7 III"));
        ((RangeBar) filter.findViewById(R.id.rangeBarRadius)).setSeekPinByIndex(1);
        ((RangeBar) filter.findViewById(R.id.rangeBarPrice)).setRangePinsByIndices(0, 14);
        assertTrue(screen(filter).contains("0 Rs.\n1400 Rs."));
        click(filter, R.id.tvApplyFilters);

        Activity all = next(filter);
        assertTrue(all instanceof ViewAllProducts);
        waitFor(() -> screen(all).contains("Within 10 kms"));
        // The Canon body is listed at 1500 Rs., above the 1400 cap, so only the Sony at 1200 Rs.
        // and 6.9 km is left.
        assertEquals("Sony Alpha 7 III 1200 Rs./1 Day 6.9Kms\n", rows(all, R.id.recyleviewAllProducts));
    }

    @Test
    public void sortSheetOrdersTheGridAsEachOptionSays() throws Exception {
        Activity home = home("vikram", "secret2");
        click(home, R.id.tv_view_all_products);
        Activity all = next(home);
        waitFor(() -> screen(all).contains("Within 30 kms"));
        // Each row gives a sheet option and then the title fragments expected from top to bottom;
        // Canon EOS and Canon EF tell the two Canon products apart.
        String[][] orders = {
                {"Newest first", "DJI", "Canon EOS", "Godox", "Sigma", "Canon EF", "Sony"},
                {"Price: low to high", "DJI", "Canon EOS", "Sigma", "Godox", "Canon EF", "Sony"},
                {"Price: high to low", "Canon EOS", "DJI", "Sony", "Canon EF", "Godox", "Sigma"},
                {"Most popular", "Canon EOS", "DJI", "Sony", "Canon EF", "Sigma", "Godox"},
                {"Nearest first", "DJI", "Canon EOS", "Sigma", "Godox", "Sony", "Canon EF"}};
        for (String[] order : orders) {
            click(all, R.id.img_discover_sort);
            tap(dialog(), order[0]);
            String[] expected = Arrays.copyOfRange(order, 1, order.length);
            // inOrder also demands exactly six rows, and the wait lets each re-sort finish before
            // the next option is chosen.
            waitFor(() -> inOrder(rows(all, R.id.recyleviewAllProducts), expected));
        }
    }

    @Test
    public void filterKeepsTheScreenOpenOnInvertedRanges() throws Exception {
        Activity home = home("vikram", "secret2");
        click(home, R.id.tv_view_all_products);
        Activity all = next(home);
        click(all, R.id.img_filter);
        Activity filter = next(all);
        type(filter, R.id.etFrom, "2000");
        type(filter, R.id.etTo, "1000");
        click(filter, R.id.tvApplyFilters);
        // A To price below From sets an error on the To field instead of applying.
        assertEquals("Enter valid price!", ((EditText) filter.findViewById(R.id.etTo)).getError().toString());

        // From is reset to 0 so the price check passes and the area check is reached.
        type(filter, R.id.etFrom, "0");
        type(filter, R.id.etAreaFrom, "50");
        type(filter, R.id.etAreaTo, "20");
        click(filter, R.id.tvApplyFilters);
        assertEquals("Enter valid area range!", ((EditText) filter.findViewById(R.id.etAreaTo)).getError().toString());
        assertFalse(filter.isFinishing());
        // Neither failure may start another screen.
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void discoverPagesShowTheirOwnCategoryAndTheChosenLevel() throws Exception {
        Activity home = home("vikram", "secret2");
        click(home, R.id.cvProducts);
        Activity discover = next(home);
        ViewPager pager = discover.findViewById(R.id.viewpager);
        // The first page's fragment view is the root that holds its product list.
        View camera = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        waitFor(() -> rows(camera, R.id.recyleviewMyProducts).contains("Sony Alpha 7 III"));
        // After the pull, the same camera rows must come back.
        pull(camera.findViewById(R.id.refresh_layout));
        waitFor(() -> rows(camera, R.id.recyleviewMyProducts).contains("Sony Alpha 7 III"));
        String cameras = rows(camera, R.id.recyleviewMyProducts);
        // The first page shows cameras only: the Canon body is there, the lens, gimbal and flash
        // brands are not.
        assertTrue(cameras, cameras.contains("Canon EOS 5D") && !cameras.contains("Sigma") && !cameras.contains("DJI"));
        // The list lives inside a fragment, so the RecyclerView itself is passed instead of an id
        // looked up in the activity.
        Activity product = open(discover, (RecyclerView) camera.findViewById(R.id.recyleviewMyProducts), "Sony Alpha 7 III");
        waitFor(() -> screen(product).contains("Asha Rao"));
        click(discover, R.id.img_discover_search);
        Activity search = next(discover);
        type(search, R.id.etSearch, "flash");
        click(search, R.id.img_search);
        waitFor(() -> rows(search, R.id.recyleviewSearch).contains("Godox AD600 Pro flash kit"));

        click(discover, R.id.llProfessional);
        assertTrue(screen(discover).contains("Professional"));
        // rows of the pager reads every page it currently holds as a child, neighbours included,
        // so pages 0 and 1 can both expect the Canon EF lens.
        String[] professional = {"Canon EF 24-70mm", "Canon EF 24-70mm", "Godox"};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            String expected = professional[page];
            waitFor(() -> rows(pager).contains(expected));
            String shown = rows(pager);
            // At the Professional level, none of the held pages may show the Sony, Sigma or DJI
            // products.
            assertFalse(shown, shown.contains("Sony") || shown.contains("Sigma") || shown.contains("DJI"));
        }
    }

    @Test
    public void sponsoredListShowsOnlyFeaturedProducts() throws Exception {
        Activity home = home("asha", "secret1");
        click(home, R.id.tvVeiwAllFeatured);
        Activity featured = next(home);
        waitFor(() -> screen(featured).contains("Within 30 kms"));
        assertTrue(screen(featured).contains("All Sponsored Product"));
        // The rows must match exactly, so a third featured product or a change in price or
        // distance format fails.
        assertEquals("Featured Canon EOS 5D Mark IV body 1500 Rs./1 Day 0.0Kms\n"
                + "Featured DJI Ronin-S gimbal 900 Rs./1 Day 6.9Kms\n", rows(featured, R.id.recyleviewAllProducts));
        Activity product = open(featured, R.id.recyleviewAllProducts, "DJI Ronin-S gimbal");
        waitFor(() -> screen(product).contains("Vikram Shah"));
        assertTrue(screen(product).contains("Featured"));
    }

    @Test
    public void anotherUsersProductShowsDetailsOwnerAndCountsTheView() throws Exception {
        Activity home = home("vikram", "secret2");
        Activity product = open(home, R.id.RecycleViewProducts, "Canon EOS 5D Mark IV body");
        assertTrue(product instanceof UserMyProductDescription);
        waitFor(() -> screen(product).contains("Asha Rao") && screen(product).contains("Camera\nCanon\n"));
        String s = screen(product);
        // A three-day price of 4000 Rs. is shown next to the 1500 Rs. day rate.
        assertTrue(s, s.contains("42 Views\n1500 Rs. / 1 Day\n3 Days Price: 4000 Rs."));
        assertTrue(s, s.contains("Camera\nCanon\nEOS 5D Mark IV\n2019\nFull-frame body, 2 batteries, charger."));
        assertTrue(s, s.contains("Rent Now") && s.contains("Add to favourites"));
        // A viewer who is not the owner gets no edit, delete or status controls.
        assertFalse(s, s.contains("Edit") || s.contains("Delete") || s.contains("Status:"));

        click(home, R.id.tv_view_all_products);
        Activity all = next(home);
        waitFor(() -> screen(all).contains("Within"));
        Activity again = open(all, R.id.recyleviewAllProducts, "Canon EOS 5D Mark IV body");
        waitFor(() -> screen(again).contains("Asha Rao"));
        // Opening the product again from View all shows 43, one more than the 42 read on the first
        // visit.
        assertTrue(screen(again).contains("43 Views"));
        // The featured list on Home opens the same product's details.
        Activity sponsored = open(home, R.id.RecycleViewFeaturedProducts, "Canon EOS 5D Mark IV body");
        waitFor(() -> screen(sponsored).contains("Full-frame body") && screen(sponsored).contains("Asha Rao"));
    }

    @Test
    public void favouriteShowsInMyFavouritesUntilRemoved() throws Exception {
        Activity home = home("vikram", "secret2");
        Activity product = product(home, "Sony Alpha 7 III");
        click(product, R.id.ivAddToFavourite);
        waitFor(() -> "Added to favourites".equals(toast()));
        // The favourite control flips its label after the server answers.
        assertTrue(screen(product).contains("Remove favourite"));

        click(home, R.id.imgShortListed);
        Activity favourites = next(home);
        assertTrue(favourites instanceof UserMyFavouriteProducts);
        waitFor(() -> rows(favourites, R.id.recyclerViewServices).contains("Sony Alpha 7 III"));
        // Exactly one favourite row.
        assertEquals(1, rows(favourites, R.id.recyclerViewServices).split("\n").length);
        Activity again = open(favourites, R.id.recyclerViewServices, "Sony Alpha 7 III");
        waitFor(() -> screen(again).contains("Remove favourite"));
        click(again, R.id.ivFavourited);
        waitFor(() -> "Removed from favourites".equals(toast()));
        assertTrue(screen(again).contains("Add to favourites"));

        click(home, R.id.imgShortListed);
        Activity none = next(home);
        waitFor(() -> screen(none).contains("no products"));
        // With no favourites, the list has no items and a no products message shows, while the
        // refresh layout stays visible.
        assertEquals("", rows(none, R.id.recyclerViewServices));
        assertEquals(View.VISIBLE, none.findViewById(R.id.refresh_layout).getVisibility());
    }

    @Test
    public void loggedOutVisitorIsAskedToLogInBeforeFavouritingOrRenting() throws Exception {
        Activity login = launch();
        click(login, R.id.tvSkipLogin);
        Activity city = next(login);
        click(city, R.id.tvSelectCity);
        // The city picker is answered by feeding a place result with Mumbai's extras straight back
        // to the screen that asked for it.
        shadowOf(city).receiveResult(shadowOf(city).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Autocomplete.EXTRA_ID, "mumbai").putExtra(Autocomplete.EXTRA_NAME, "Mumbai")
                        .putExtra(Autocomplete.EXTRA_LAT, 19.0760).putExtra(Autocomplete.EXTRA_LNG, 72.8777));
        Activity home = next(city);
        waitFor(() -> screen(home).contains("Top Products"));
        Activity product = product(home, "DJI Ronin-S gimbal");

        click(product, R.id.ivAddToFavourite);
        assertEquals("Please login first!", toast());
        // Both favouriting and renting send a guest to the login screen.
        assertTrue(next(product) instanceof UserLogin);
        click(product, R.id.tv_send_request);
        assertTrue(next(product) instanceof UserLogin);
        // The product screen keeps both labels unchanged after the guest's taps.
        assertTrue(screen(product).contains("Add to favourites\nRent Now"));
        // The server's answer for user 2 must still carry status 0.
        assertTrue(post("getProductRequests", "user_id", "2").contains("\"status\":0"));
    }

    @Test
    public void requestIsSentCancelledAndAfterAcceptanceTheCallDialsTheOwner() throws Exception {
        Activity home = home("vikram", "secret2");
        Activity product = request(home, "Canon EOS 5D Mark IV body");
        assertEquals("Your request has been sent to the owner", toast());
        // Sending a request toasts and shows a thanks dialog, which must be dismissed before the
        // more menu is used.
        assertTrue(screen(dialog()).contains("Thanks, We will notify the renter"));
        tap(dialog(), "Okay");

        click(product, R.id.ivMore);
        tap(dialog(), "Cancel request");
        waitFor(() -> screen(product).contains("Rent Now"));
        Activity reopened = product(home, "Canon EOS 5D Mark IV body");
        assertTrue(screen(reopened).contains("Rent Now"));
        // After the cancel, the owner's request list, user 1, no longer names Vikram.
        assertFalse(post("getProductRequests", "user_id", "1").contains("Vikram"));

        request(home, "Canon EOS 5D Mark IV body");
        // The greedy leading group makes the capture take the last request_id in the answer; for
        // an answer ending in "request_id":"7" the id is 7.
        String id = post("getProductRequests", "user_id", "1").replaceAll("(?s).*\"request_id\":\"(\\d+)\".*", "$1");
        // The owner accepts through the server, so the renter's screen is checked without a second
        // login.
        assertTrue(post("acceptProductRequest", "user_id", "1", "request_id", id).contains("Request accepted"));
        Activity accepted = product(home, "Canon EOS 5D Mark IV body");
        // Once accepted, the product shows the call control in place of Rent Now, and the call
        // opens the dialler with the owner's number.
        assertFalse(screen(accepted).contains("Rent Now"));
        assertTrue(accepted.findViewById(R.id.tv_call_full).isShown());
        click(accepted, R.id.tv_call_full);
        Intent dial = shadowOf(accepted).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000001", dial.getData().toString());
    }

    @Test
    public void newUserIsAskedToVerifyNumberThenEmailBeforeRenting() throws Exception {
        Activity login = launch();
        click(login, R.id.tvGoToSignup);
        Activity signup = next(login);
        type(signup, R.id.etName, "Ravi Kumar");
        type(signup, R.id.etEmail, "ravi@example.com");
        type(signup, R.id.etMobileNo, "9800000009");
        type(signup, R.id.etUserName, "ravikumar");
        type(signup, R.id.etPassword, "secret9");
        click(signup, R.id.tvCity);
        // The city list fills asynchronously, so the test waits for Mumbai before tapping it.
        waitFor(() -> find(dialog(), "Mumbai") != null);
        tap(dialog(), "Mumbai");
        click(signup, R.id.linearGoToVerifyOTP);
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        Activity otp = next(signup);
        // Skipping the OTP leaves the new number unverified.
        click(otp, R.id.tvSkip);
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Activity home = next(otp);
        waitFor(() -> screen(home).contains("Top Products"));

        Activity product = product(home, "Canon EOS 5D Mark IV body");
        click(product, R.id.tv_send_request);
        // Renting with an unverified number shows the verify dialog instead of storing a request.
        assertTrue(screen(dialog()).contains("Your given mobile number not verified."));
        assertFalse(post("getProductRequests", "user_id", "1").contains("Ravi"));

        View numberDialog = dialog();
        numberDialog.findViewById(R.id.llVerifyNow).performClick();
        ((TextView) numberDialog.findViewById(R.id.etOTP)).setText(Server.lastSms("9800000009").replaceAll("\\D", ""));
        numberDialog.findViewById(R.id.linearGoToCity).performClick();
        // The dialog closes only after the code is accepted.
        waitFor(() -> !numberDialog.isShown());
        assertEquals("Mobile number verified", toast());
        click(product, R.id.tv_send_request);
        // With the number verified, email verification is asked next, and still no request is
        // stored.
        assertTrue(screen(dialog()).startsWith("ravi@example.com\nVerify Now"));
        assertFalse(post("getProductRequests", "user_id", "1").contains("Ravi"));
    }

    @Test
    public void dailyReminderStartsTheServiceThatPostsTheNotification() throws Exception {
        Activity home = home("vikram", "secret2");
        Activity product = request(home, "Sony Alpha 7 III");
        tap(dialog(), "Okay");
        click(product, R.id.ivMore);
        tap(dialog(), "Set reminder");

        AlarmManager alarms = (AlarmManager) product.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The reminder repeats daily and first fires later than now.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        // The test starts the service from the alarm's saved intent itself and reads the
        // notification it posts.
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) product.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Reminder", shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString().contains("rental"));
    }

    @Test
    public void searchByWordsAndNarrowItWithTheFilterScreen() throws Exception {
        Activity home = home("vikram", "secret2");
        click(home, R.id.img_home_search);
        Activity search = next(home);
        assertTrue(search instanceof SearchAll);
        click(search, R.id.img_search);
        // An empty search sets an error on the field and leaves the result list empty.
        assertEquals("Enter words to search", ((EditText) search.findViewById(R.id.etSearch)).getError().toString());
        assertEquals("", rows(search, R.id.recyleviewSearch));

        type(search, R.id.etSearch, "canon");
        click(search, R.id.img_search);
        waitFor(() -> rows(search, R.id.recyleviewSearch).contains("Canon EF"));
        // canon matches two products, the body and the lens.
        assertEquals(2, rows(search, R.id.recyleviewSearch).split("\n").length);
        click(search, R.id.img_filter);
        Activity filter = next(search);
        assertTrue(filter instanceof FilterScreen);
        waitFor(() -> screen(filter).contains("Lens"));
        // Choosing the Lens category narrows the canon results to the lens alone.
        tap(filter.getWindow().getDecorView(), "Lens");
        tap(dialog(), "OK");
        click(filter, R.id.tvApplyFilters);

        Activity narrowed = next(filter);
        assertTrue(narrowed instanceof SearchAll);
        waitFor(() -> rows(narrowed, R.id.recyleviewSearch).contains("Canon EF"));
        assertEquals("Canon EF 24-70mm f/2.8L II 800 Rs./1 Day\n", rows(narrowed, R.id.recyleviewSearch));
        // The narrowed search screen keeps the typed words.
        assertEquals("canon", ((EditText) narrowed.findViewById(R.id.etSearch)).getText().toString());
        Activity product = open(narrowed, R.id.recyleviewSearch, "Canon EF 24-70mm");
        waitFor(() -> screen(product).contains("Asha Rao"));
    }

    @Test
    public void shareInviteAndPhotoGallery() throws Exception {
        Activity home = home("vikram", "secret2");
        click(home, R.id.tv_invite);
        // The invite is wrapped in a chooser, whose EXTRA_INTENT carries the send intent with the
        // text.
        Intent invite = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("renting camera, lens and equipment"));

        Activity product = product(home, "Sony Alpha 7 III");
        click(product, R.id.img_share);
        Intent share = shadowOf(product).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Sony Alpha 7 III\nMirrorless body, great for video.\nRent only at 1200Rs. / Day"));

        click(product, R.id.imgProductImage);
        Activity gallery = next(product);
        assertTrue(gallery instanceof ProductImages);
        ViewPager pages = find(gallery.getWindow().getDecorView(), ViewPager.class);
        // This product has a single image, so the gallery pager holds one page, whose path ends in
        // p2.png.
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(gallery.getIntent().getStringArrayListExtra("imageArray").get(0).endsWith("/uploads/p2.png"));
    }

    /** Logs in and waits for the Home screen's lists. */
    private static Activity home(String id, String password) throws Exception {
        Activity home = login(id, password);
        waitFor(() -> screen(home).contains("Top Products"));
        return home;
    }

    /** Opens a product from Home ▸ View all and waits for its owner. */
    private static Activity product(Activity home, String title) throws Exception {
        click(home, R.id.tv_view_all_products);
        Activity all = next(home);
        waitFor(() -> screen(all).contains("Within"));
        Activity product = open(all, R.id.recyleviewAllProducts, title);
        // The owner name fills in only after the product details load, so it marks the screen as
        // ready.
        waitFor(() -> ((TextView) product.findViewById(R.id.tv_owner_name)).length() > 0);
        return product;
    }

    /** Opens a product and sends a rent request from it. */
    private static Activity request(Activity home, String title) throws Exception {
        Activity product = product(home, title);
        click(product, R.id.tv_send_request);
        tap(dialog(), "Yes");
        // Request pending shows only after the confirmed request is answered.
        waitFor(() -> screen(product).contains("Request pending"));
        return product;
    }

    /** Scrolls a list to the row that shows the title and taps it. */
    private static Activity open(Activity a, int list, String title) throws Exception {
        return open(a, (RecyclerView) a.findViewById(list), title);
    }

    private static Activity open(Activity a, RecyclerView rv, String title) throws Exception {
        waitFor(() -> rows(rv, rv.getId()).contains(title));
        String rows = rows(rv, rv.getId());
        // Lines before the title's first occurrence give its adapter position: for "A\nB\nTitle"
        // the prefix "A\nB\n" splits into three parts, so position 2.
        rv.scrollToPosition(rows.substring(0, rows.indexOf(title)).split("\n", -1).length - 1);
        // Running the main looper lays out the scrolled-to rows as children before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) {
                rv.getChildAt(i).performClick();
                return next(a);
            }
        }
        // The title was in the adapter, but no laid-out child showed it after the scroll.
        throw new AssertionError("no " + title + " in " + texts(rv));
    }

    /** Pulls a list down, as a user does to refresh it. */
    private static void pull(View layout) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in a private field, so it is read by
        // reflection and called as a finished pull would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String screen(View v) {
        return texts(v);
    }

    /** The window of the dialog or sheet shown last. */
    private static View dialog() {
        // The latest dialog's window root, for searching its texts.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the shown view whose text is the given one. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        // The text view is often not clickable itself, so the nearest clickable ancestor is
        // clicked, up to the root.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Running the main looper lets the click's posted work finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // A hidden or gone view is skipped with its whole subtree, so only shown text can match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Unlike the text search, this one ignores visibility and returns the first match depth-first.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static String rows(Activity a, int id) {
        return rows(a.getWindow().getDecorView(), id);
    }

    /** The texts of every row of a shown list, one line a row, as the user sees them scrolling it. */
    private static String rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A hidden list reads as an empty string, the same as a shown list with no items.
        if (!rv.isShown()) {
            return "";
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item is bound into a fresh holder that is never attached, so every item is read
            // whatever the scroll position.
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            // Trimming and joining each row's lines gives one line a row, such as "Sony Alpha 7
            // III 1200 Rs./1 Day 6.9Kms".
            b.append(texts(h.itemView).trim().replace('\n', ' ')).append('\n');
        }
        return b.toString();
    }

    /** The rows of every page the pager holds now. */
    private static String rows(ViewPager pager) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            b.append(rows(pager.getChildAt(i), R.id.recyleviewMyProducts));
        }
        return b.toString();
    }

    /** True when the rows name the keys in this order, one a row. */
    private static boolean inOrder(String rows, String... keys) {
        // split drops trailing empty strings, so the final newline adds no line; an empty string
        // still gives one empty line and fails any count above one.
        String[] lines = rows.split("\n");
        if (lines.length != keys.length) {
            return false;
        }
        for (int i = 0; i < keys.length; i++) {
            if (!lines[i].contains(keys[i])) {
                return false;
            }
        }
        return true;
    }
}
