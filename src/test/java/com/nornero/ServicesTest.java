/*
 * Robolectric tests that drive the service and photographer screens as a user would, then check
 * both what each screen shows and what the server's in-memory store holds. A test logs in, taps
 * views, and takes each newly started activity with next(). It reads results from toasts, field
 * errors and the text gathered from the view tree. The private helpers handle the parts that need
 * extra work: row() lays out a RecyclerView so its rows exist, pick() answers a service picker
 * dialog, and photo() answers the crop screen with a generated JPEG. stored() reads the store by
 * reflection, and listing() and favourites() build on it. Tests that post a listing do so before
 * login, so the home screen's first load already includes it.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.nornero.activity.AddUserService;
import com.nornero.activity.AllUserListSerivceList;
import com.nornero.activity.EditUserMyService;
import com.nornero.activity.ListPhotographyServices;
import com.nornero.activity.OtherUserProfile;
import com.nornero.activity.Photogrphy_nerby;
import com.nornero.activity.SerchUserService;
import com.nornero.activity.ServiceSampleProfile;
import com.nornero.activity.UserAddServiceList;
import com.nornero.activity.UserCreatService;
import com.nornero.activity.UserMyServices;
import com.nornero.activity.ViewAllServices;
import com.nornero.activity.ViewAllUserService;
import com.nornero.model.ServiceCreate;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Services and photographers: service categories, listings, their search and the sample portfolio. */
public class ServicesTest extends AppTest {

    @Before
    public void freshInstall() {
        // Granted before each test, so any check the screens make for reading storage passes
        // without a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void myServiceCategoriesAreEditedAndSaved() throws Exception {
        Activity home = login("vikram", "secret2");
        click(home, R.id.tabProfile);
        click(home, R.id.llMyServices);
        Activity mine = next(home);
        assertTrue(mine instanceof UserMyServices);
        // Birthday is absent before editing and present after saving. Wedding is still listed
        // after the save, so adding a category keeps the categories already chosen.
        waitFor(() -> shows(mine, "Pre-wedding"));
        assertFalse(shows(mine, "Birthday"));
        click(mine, R.id.tvEdit);
        Activity edit = next(mine);
        waitFor(() -> shows(edit, "Birthday"));
        // Tapping a category's icon in the edit grid selects it. Only rows that fit in row()'s
        // 1080x1920 layout can be found.
        row(edit.findViewById(R.id.GridViewViewAll), "Birthday").findViewById(R.id.ImageViewIcon).performClick();
        click(edit, R.id.img_save_edit);
        // peek does not consume the started intent, so next(edit) can still take it. The toast is
        // read only after the save answer has caused the navigation.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("Services saved", toast());
        Activity saved = next(edit);
        waitFor(() -> shows(saved, "Birthday"));
        assertTrue(shows(saved, "Wedding"));
    }

    @Test
    public void listingIsCreatedWithThePickedServiceAndListed() throws Exception {
        Activity home = login("vikram", "secret2");
        click(home, R.id.llEnrollNow);
        Activity add = next(home);
        assertTrue(add instanceof AddUserService);
        type(add, R.id.et_service_title, "Kids birthday parties");
        click(add, R.id.tv_service);
        pick(add, "Birthday");
        assertEquals("Birthday", ((TextView) add.findViewById(R.id.tv_service)).getText().toString());
        photo(add, R.id.ivImage1);
        type(add, R.id.et_min, "5000");
        type(add, R.id.et_max_price, "12000");
        // The tag list loads on its own, so the test waits for it before tapping the Candid tag.
        waitFor(() -> shows(add, "Candid"));
        row(add.findViewById(R.id.recyleview_tags), "Candid").performClick();
        click(add, R.id.lin_add_product);
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("Service added", toast());
        Activity list = next(add);
        assertTrue(list instanceof UserAddServiceList);
        waitFor(() -> shows(list, "Kids birthday parties"));
        // The list row shows prices as "min / max", so 5000 then 12000. The listing that was
        // already there is still shown alongside the new one.
        assertTrue(shows(list, "5000 / 12000") && shows(list, "Candid wedding photography"));
        Map<String, String> l = listing("Kids birthday parties");
        // In this data set, picking Birthday stores service_id "3" and picking Candid stores
        // tag_id "1".
        assertEquals("3", l.get("service_id"));
        assertEquals("1", l.get("tag_id"));
        // The image URL keeps the .jpg suffix of the file that photo() wrote.
        assertTrue(l.get("image1_url").endsWith(".jpg"));
    }

    @Test
    public void addListingChecksEachFieldInTurnAndSendsNothingUntilAllPass() throws Exception {
        Activity home = login("vikram", "secret2");
        click(home, R.id.llEnrollNow);
        Activity add = next(home);
        waitFor(() -> shows(add, "Candid"));
        click(add, R.id.lin_add_product);
        assertEquals("Invalid Title", error(add, R.id.et_service_title));
        type(add, R.id.et_service_title, "Studio portraits");
        click(add, R.id.lin_add_product);
        assertEquals("plese select atlest one Service", error(add, R.id.tv_service));
        click(add, R.id.SerivceLayout);
        pick(add, "Fashion");
        click(add, R.id.lin_add_product);
        // A missing image is not shown with setError. It is shown by making a separate error view
        // visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_img_error).getVisibility());
        photo(add, R.id.ivImage1);
        click(add, R.id.lin_add_product);
        assertEquals("Invalid Maxprice", error(add, R.id.et_max_price));
        type(add, R.id.et_max_price, "9000");
        click(add, R.id.lin_add_product);
        assertEquals("Invalid Minprice", error(add, R.id.et_min));
        type(add, R.id.et_min, "3000");
        click(add, R.id.lin_add_product);
        // The last check, a missing tag, is reported by a toast instead of a field error.
        assertEquals("Select atleast tag", toast());
        // An always-true condition is used as a settle step before the checks that nothing
        // happened.
        waitFor(() -> true);
        assertNull(shadowOf(add).getNextStartedActivity());
        // A null result means no request for this title ever reached the store.
        assertNull(listing("Studio portraits"));
    }

    @Test
    public void listingFromHomeIsShownAndFavouritedByItsOwnIdAndItsOwnerServicesOpen() throws Exception {
        // Posted as user 2 before login, so the listing is in the store when the home screen first
        // loads its top services.
        post("creatService", "user_id", "2", "service_id", "4", "title", "Corporate event coverage",
                "min_price", "10000", "max_price", "30000", "tag", "2");
        String id = listing("Corporate event coverage").get("id");
        Activity home = login("asha", "secret1");
        waitFor(() -> shows(home, "Corporate event coverage"));
        row(home.findViewById(R.id.RecycleViewTopservice), "Corporate event coverage").performClick();
        Activity l = next(home);
        assertTrue(l instanceof UserCreatService);
        // The detail screen shows prices as "max Rs. / min", the reverse of the list rows. The
        // owner's name is shown, and a non-owner sees no Edit control.
        assertTrue(shows(l, "30000 Rs. / 10000") && shows(l, "Vikram Shah"));
        assertFalse(shows(l, "Edit"));
        click(l, R.id.ivAddToFavourite);
        waitFor(() -> "Added to favourites".equals(toast()));
        assertTrue(shows(l, "Remove favourite"));
        // asha is user "1" in the store. The stored favourite holds the listing's own id, not its
        // service_id.
        assertEquals(List.of(id), favourites("1"));
        // This pins the favourites endpoint's answer for user 1, which is its empty-list message
        // even while the store holds the entry.
        assertTrue(post("getMyFavouriteProducts", "user_id", "1").contains("You have no favourite products yet"));
        click(l, R.id.ivFavourited);
        waitFor(() -> "Removed from favourites".equals(toast()));
        assertEquals(List.of(), favourites("1"));
        click(l, R.id.tv_view_profile);
        Activity owner = next(l);
        assertTrue(owner instanceof OtherUserProfile);
        waitFor(() -> shows(owner, "Vikram Shah"));
        // The owner's profile opens the owner's categories under a header built from their name.
        // No Edit control is shown there for a visitor.
        click(owner, R.id.llMyServices);
        Activity services = next(owner);
        waitFor(() -> shows(services, "Pre-wedding"));
        assertTrue(shows(services, "Vikram Shah's Services") && shows(services, "Wedding"));
        assertFalse(shows(services, "Edit"));
    }

    @Test
    public void myListingIsEditedWithThePickedServiceThenDeleted() throws Exception {
        Activity home = login("vikram", "secret2");
        click(home, R.id.tabProfile);
        click(home, R.id.llMyUserCreatService);
        Activity mine = next(home);
        assertTrue(mine instanceof UserAddServiceList);
        waitFor(() -> shows(mine, "Candid wedding photography"));
        // row() matches on part of a row's text, so "Pre-wedding shoots" finds the longer title.
        row(mine.findViewById(R.id.recyleviewMyService), "Pre-wedding shoots").performClick();
        Activity l = next(mine);
        click(l, R.id.llEditProduct);
        Activity edit = next(l);
        assertTrue(edit instanceof EditUserMyService);
        // The edit screen fills its fields from the server, so the test waits for the service name
        // before reading the stored minimum price.
        waitFor(() -> "Pre-wedding".equals(((TextView) edit.findViewById(R.id.tvservice)).getText().toString()));
        assertEquals("15000", ((TextView) edit.findViewById(R.id.et_min)).getText().toString());
        type(edit, R.id.et_service_title, "Pre-wedding and engagement shoots");
        click(edit, R.id.tvservice);
        pick(edit, "Corporate event");
        // Switching to Corporate event changes the tag list, and Drone appears only after that
        // reload.
        waitFor(() -> shows(edit, "Drone"));
        click(edit, R.id.lin_add_product);
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("Service updated", toast());
        Activity edited = next(edit);
        waitFor(() -> shows(edited, "Pre-wedding and engagement shoots"));
        Map<String, String> stored = listing("Pre-wedding and engagement shoots");
        assertEquals("4", stored.get("service_id"));
        // Tags are stored comma-joined. Here the listing ends with ids 1 and 3 after the service
        // change.
        assertEquals("1,3", stored.get("tag_id"));

        // l is the detail screen opened before editing and is still alive. The delete is tapped
        // there and confirmed with the positive button of the newest AlertDialog.
        click(l, R.id.img_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
        assertEquals("Service deleted", toast());
        Activity left = next(l);
        waitFor(() -> shows(left, "Candid wedding photography"));
        // "engagement" appears only in the edited title, so its absence shows the deleted listing
        // is gone from the remaining list.
        assertFalse(shows(left, "engagement"));
        assertNull(listing("Pre-wedding and engagement shoots"));
    }

    @Test
    public void editListingRefusesAnEmptyPriceAndSendsNothing() throws Exception {
        Activity home = login("vikram", "secret2");
        click(home, R.id.tabProfile);
        click(home, R.id.llMyUserCreatService);
        Activity mine = next(home);
        waitFor(() -> shows(mine, "Candid wedding photography"));
        row(mine.findViewById(R.id.recyleviewMyService), "Candid wedding").performClick();
        Activity l = next(mine);
        click(l, R.id.llEditProduct);
        Activity edit = next(l);
        // Both the tags and the service name must have loaded before the fields are changed, or
        // later loads could overwrite them.
        waitFor(() -> shows(edit, "Drone") && shows(edit, "Wedding"));
        // An empty max price is rejected even though the title is valid. Then a valid price with
        // an empty title is rejected at the title check.
        type(edit, R.id.et_max_price, "");
        click(edit, R.id.lin_add_product);
        assertEquals("Invalid Maxprice", error(edit, R.id.et_max_price));
        type(edit, R.id.et_max_price, "90000");
        type(edit, R.id.et_service_title, "");
        click(edit, R.id.lin_add_product);
        assertEquals("Invalid Title", error(edit, R.id.et_service_title));
        waitFor(() -> true);
        assertNull(shadowOf(edit).getNextStartedActivity());
        // The stored max price is still 80000, so neither tap sent an update.
        assertEquals("80000", listing("Candid wedding photography").get("max_price"));
    }

    @Test
    public void allListingsOpenAndAreSearchedByKeyword() throws Exception {
        Activity home = login("asha", "secret1");
        click(home, R.id.tv_view_all_Userservice);
        Activity all = next(home);
        assertTrue(all instanceof ViewAllUserService);
        waitFor(() -> shows(all, "Candid wedding photography") && shows(all, "Pre-wedding shoots across Mumbai"));
        row(all.findViewById(R.id.recyleviewAllUserService), "Pre-wedding").performClick();
        Activity shown = next(all);
        assertTrue(shown instanceof UserCreatService);
        assertTrue(shows(shown, "Pre-wedding shoots across Mumbai") && shows(shown, "40000 Rs. / 15000"));
        // The search icon is tapped on the list screen, which stays alive under the detail screen
        // that was opened.
        click(all, R.id.img_discover_search);
        Activity search = next(all);
        assertTrue(search instanceof SerchUserService);
        EditText et = search.findViewById(R.id.et_search);
        // Search starts from the IME search action, not from a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter something", String.valueOf(et.getError()));
        // " a " is three characters but fails the two-letter minimum, so the input is trimmed to
        // "a" before its length is checked.
        et.setText(" a ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Minimum 2 letters require", String.valueOf(et.getError()));
        // The lowercase query "candid" finds "Candid wedding photography", so matching ignores
        // case.
        et.setText("candid");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(search, "Candid wedding photography"));
        assertFalse(shows(search, "Pre-wedding"));
        row(search.findViewById(R.id.RecycleViewSearch), "Candid").performClick();
        Activity l = next(search);
        assertTrue(l instanceof UserCreatService);
        assertTrue(shows(l, "Candid wedding photography") && shows(l, "Vikram Shah"));
        et.setText("underwater");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query that matches nothing clears the earlier results.
        waitFor(() -> !shows(search, "Candid"));
    }

    @Test
    public void allServiceCategoriesAreListed() throws Exception {
        Activity home = login("asha", "secret1");
        click(home, R.id.tv_view_all_services);
        Activity all = next(home);
        assertTrue(all instanceof ViewAllServices);
        // The wait uses the last category, then each of the others must also be on screen.
        waitFor(() -> shows(all, "Product shoot"));
        for (String s : new String[]{"Wedding", "Pre-wedding", "Birthday", "Corporate event", "Fashion"}) {
            assertTrue(s, shows(all, s));
        }
    }

    @Test
    public void photographersNearACityForAnEventTypeOpen() throws Exception {
        Activity home = login("asha", "secret1");
        click(home, R.id.tabNearby);
        Activity near = next(home);
        assertTrue(near instanceof Photogrphy_nerby);
        // The event-type spinner is filled from the server. It holds 6 entries once loaded, and
        // positions 1 and 3 are used below.
        waitFor(() -> ((Spinner) near.findViewById(R.id.spnEventType)).getCount() == 6);
        ((Spinner) near.findViewById(R.id.spnEventType)).setSelection(1);
        click(near, R.id.tvCityUser);
        // Taking the pending for-result intent and passing it back to receiveResult delivers the
        // autocomplete answer to the screen's onActivityResult with the request code it used.
        ShadowActivity.IntentForResult city = shadowOf(near).getNextStartedActivityForResult();
        shadowOf(near).receiveResult(city.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_ID, "mumbai").putExtra(PlaceAutocomplete.EXTRA_NAME, "Mumbai")
                .putExtra(PlaceAutocomplete.EXTRA_LAT, 19.0760).putExtra(PlaceAutocomplete.EXTRA_LNG, 72.8777));
        assertTrue(shows(near, "Mumbai"));
        click(near, R.id.llSubmit);
        waitFor(() -> shows(near, "Pre-wedding shoots across Mumbai"));
        ((Spinner) near.findViewById(R.id.spnEventType)).setSelection(3);
        click(near, R.id.llSubmit);
        // Position 3 hides the Mumbai pre-wedding listing, and position 1 brings it back. The
        // results therefore follow the selected event type, not only the city.
        waitFor(() -> !shows(near, "Pre-wedding shoots across Mumbai"));
        ((Spinner) near.findViewById(R.id.spnEventType)).setSelection(1);
        click(near, R.id.llSubmit);
        waitFor(() -> shows(near, "Pre-wedding shoots across Mumbai"));
        assertFalse(shows(near, "Candid wedding photography"));
        row(near.findViewById(R.id.RecycleViewservice), "Pre-wedding").performClick();
        Activity l = next(near);
        assertTrue(l instanceof UserCreatService);
        assertTrue(shows(l, "40000 Rs. / 15000") && shows(l, "Vikram Shah"));
        click(l, R.id.img_share);
        // The share text uses the minimum price, 15000, while the screen shows "40000 Rs. /
        // 15000".
        assertTrue(shared(l).endsWith("Rent only at 15000Rs. / Day"));
    }

    /** Opened by nothing in the app: started by its intent. */
    @Test
    public void samplePortfolioOpensFromTheSampleList() throws Exception {
        // Built directly with setup(), which runs the lifecycle through resume. The list holds 13
        // fixed sample items.
        Activity list = Robolectric.buildActivity(ListPhotographyServices.class).setup().get();
        RecyclerView photos = list.findViewById(R.id.recyclerView);
        assertEquals(13, photos.getAdapter().getItemCount());
        // Child 2 is the third row. Tapping it opens a profile whose list holds 7 items.
        photos.getChildAt(2).performClick();
        Activity sample = next(list);
        assertTrue(sample instanceof ServiceSampleProfile);
        assertEquals(7, ((RecyclerView) sample.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(sample, R.id.Kids);
        // Tapping Kids shows view2 and hides view while keeping its layout space (INVISIBLE).
        assertEquals(View.VISIBLE, sample.findViewById(R.id.view2).getVisibility());
        assertEquals(View.INVISIBLE, sample.findViewById(R.id.view).getVisibility());
    }

    /** Opened by nothing in the app: started by its intent with another user's listing. */
    @Test
    public void listingDetailCopyShowsTheListingAndFavouritesItsId() throws Exception {
        // Created as user 2 before login, as in the home-screen favourite test, so the id below
        // refers to a stored listing.
        post("creatService", "user_id", "2", "service_id", "4", "title", "Corporate event coverage",
                "min_price", "10000", "max_price", "30000", "tag", "2");
        Activity home = login("asha", "secret1");
        ServiceCreate s = new ServiceCreate();
        // The extra carries a hand-built ServiceCreate, so only these fields are set. The screen
        // shows the username set here, not the logged-in user's name.
        s.setId(listing("Corporate event coverage").get("id"));
        s.setUser_id("2");
        s.setService_id("4");
        s.setTitle("Corporate event coverage");
        s.setManprice("10000");
        s.setMaxprice("30000");
        s.setUsername("vikram");
        Activity l = Robolectric.buildActivity(AllUserListSerivceList.class,
                new Intent(home, AllUserListSerivceList.class).putExtra("product_object", s)).setup().get();
        assertTrue(shows(l, "Corporate event coverage") && shows(l, "30000 Rs. / 10000") && shows(l, "vikram"));
        assertFalse(shows(l, "asha"));
        click(l, R.id.img_share);
        // The share text again ends with the minimum price, here 10000.
        assertTrue(shared(l).endsWith("Rent only at 10000Rs. / Day"));
        click(l, R.id.ivAddToFavourite);
        waitFor(() -> "Added to favourites".equals(toast()));
        // The favourite is stored under the id copied from the store, so the screen sends the
        // listing's id.
        assertEquals(List.of(s.getId()), favourites("1"));
    }

    /** The text of the share chooser the screen opened. */
    private static String shared(Activity a) {
        // Takes, and so consumes, the chooser intent. The shared text is in the intent wrapped in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static boolean shows(Activity a, String text) {
        // contains is a substring test here. Rows and screens are matched by partial text such as
        // "Candid", and "engagement" is found inside a longer title.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so a field without an error fails the
        // assertEquals instead of throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    /** Taps a service in the picker dialog the screen opened. */
    private static void pick(Activity a, String name) {
        // The picker is the dialog fragment added under the tag "dialog". Its window's decor view
        // is searched for the list.
        DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        View root = d.getDialog().getWindow().getDecorView();
        // The service names load after the dialog opens, so the test waits for the name before
        // looking for its row.
        waitFor(() -> texts(root).contains(name));
        row(find(root), name).performClick();
        // Waiting until the fragment is no longer added confirms the tap dismissed the picker
        // before the test goes on.
        waitFor(() -> !d.isAdded());
    }

    private static RecyclerView find(View v) {
        // Depth-first search that returns the first RecyclerView in child order, or null when the
        // tree has none. For a view that is not a ViewGroup, the loop condition fails at once.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView rv, String text) {
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView create and bind its
        // visible rows. Rows beyond that area cannot be matched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        // The failure message includes all the list's text, so a wrong or missing row is easy to
        // see.
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /** Picks a photo for the image slot through the crop screen, as the user would. */
    private static void photo(Activity a, int slot) throws Exception {
        // Tapping the slot starts the crop screen for a result. That pending intent is kept so the
        // result can be routed back to the screen.
        click(a, slot);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // A for-result start is also recorded in the plain started list. Dropping that copy keeps
        // later peekNextStartedActivity waits from seeing the crop screen instead of the real
        // navigation.
        shadowOf(a).getNextStartedActivity();
        File f = new File(a.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40x30 ARGB bitmap compressed as JPEG at quality 90 gives a small, readable image
            // file in the cache dir.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(f), null)));
    }

    /** A table of the server's in-memory store. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> stored(String table) throws Exception {
        // The server's store class is loaded by name. Its static field holds a map from table name
        // to rows, each row a map of column to string.
        Field f = Class.forName("nornero.server.Store").getDeclaredField("T");
        f.setAccessible(true);
        // A table that does not exist yet reads as an empty list, not null.
        return ((Map<String, List<Map<String, String>>>) f.get(null)).getOrDefault(table, List.of());
    }

    private static Map<String, String> listing(String title) throws Exception {
        // Returns the first row whose title matches exactly, or null when none does. Callers use
        // null to show that nothing was stored.
        for (Map<String, String> l : stored("listings")) {
            if (title.equals(l.get("title"))) return l;
        }
        return null;
    }

    private static List<String> favourites(String userId) throws Exception {
        // Collects the product_id of each favourites row for the user, in store order. A user with
        // no rows gets an empty list.
        return stored("favourites").stream().filter(f -> userId.equals(f.get("user_id"))).map(f -> f.get("product_id")).toList();
    }
}
