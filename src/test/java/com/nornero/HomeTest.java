/*
 * Robolectric tests that sign in or launch the app and check the home screen: its server-filled
 * sections, where each list row leads, the two-page pager holding the feed, the entries that only
 * show a toast, and two screens built straight from their classes with sample rows. The tests read
 * a screen through text, which joins the texts under an activity's window, so expected strings
 * rely on the order views appear in. Lists are given a fixed size by layout so their rows get
 * bound, and open repeats that layout inside waitFor until a row with the label exists, taps it
 * and returns the screen started next.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.nornero.activity.ProfileDashboard;
import com.nornero.activity.RentingOrdersList;
import com.nornero.activity.UserCreatService;
import com.nornero.activity.UserMyProductDescription;
import com.nornero.activity.ViewAllCategory;
import com.nornero.activity.ViewAllProducts;
import com.nornero.utils.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The Home sections and their taps, the feed page, the mock lists and the "Coming Soon" entries. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsEachSectionFromTheServerAndEachTapOpensItsScreen() throws Exception {
        Activity home = login("vikram", "secret2");
        // Waits for both the last service listing and the top-renters section, so the checks below
        // see every section filled, not a half-loaded page.
        waitFor(() -> text(home).contains("Candid wedding photography") && text(home).contains("Top Renters\nAsha Rao"));
        String shown = text(home);
        // Expected strings join consecutive texts with a newline, so each check also fixes the
        // order of the headings and items in that section.
        assertTrue(shown.contains("Vikram Shah?\n"));
        assertTrue(shown.contains("Categories\nView all\nCamera\nLens\nEquipments\n"));
        assertTrue(shown.contains("Sponsored\nView all\nCanon EOS 5D Mark IV body\nDJI Ronin-S gimbal\nTop Products\n"));
        assertTrue(shown.contains("Services\nView all\nWedding\nPre-wedding\nBirthday\nCorporate event\nPhotographers\n"));
        assertTrue(shown.contains("Video nornero-intro\n"));
        SliderLayout banners = home.findViewById(R.id.slider);
        // The slider's current slide can be any of the three banners, so the check accepts any of
        // their captions rather than a fixed one.
        assertTrue(Arrays.asList("Rent a camera near you", "Lenses for every shoot", "Hire a photographer")
                .contains(banners.getCurrentSlider().getBundle().getString("extra")));

        Activity lens = open(home, R.id.RecycleViewCategory, "Lens");
        assertTrue(lens instanceof ViewAllProducts);
        waitFor(() -> text(lens).contains("Sigma 35mm f/1.4 Art"));
        // The body listed under Top Products is absent here, which shows the opened list holds
        // only the tapped category's products.
        assertFalse(text(lens).contains("Sony Alpha 7 III"));

        Activity top = open(home, R.id.RecycleViewProducts, "Sony Alpha 7 III");
        assertTrue(top instanceof UserMyProductDescription);
        waitFor(() -> text(top).contains("Sony Alpha 7 III"));
        Activity featured = open(home, R.id.RecycleViewFeaturedProducts, "DJI Ronin-S gimbal");
        assertTrue(featured instanceof UserMyProductDescription);
        waitFor(() -> text(featured).contains("DJI Ronin-S gimbal"));
        Activity listing = open(home, R.id.RecycleViewTopservice, "Candid wedding photography");
        assertTrue(listing instanceof UserCreatService);
        waitFor(() -> text(listing).contains("Candid wedding photography"));
        click(listing, R.id.imgProductImage);
        // The listing's photo tap starts a screen whose "imageArray" extra holds exactly one image
        // for this listing.
        assertEquals(1, ((List<?>) shadowOf(listing).getNextStartedActivity().getSerializableExtra("imageArray")).size());

        click(home, R.id.tv_view_all_category);
        Activity categories = next(home);
        assertTrue(categories instanceof ViewAllCategory);
        Activity equipment = open(categories, R.id.recycleViewAllCategory, "Equipments");
        assertTrue(equipment instanceof ViewAllProducts);
        waitFor(() -> text(equipment).contains("Godox AD600 Pro flash kit"));
        assertFalse(text(equipment).contains("Sigma 35mm f/1.4 Art"));
    }

    @Test
    public void feedPageSitsBesideHomeWhichOpensFirst() throws Exception {
        // The first launch only supplies a context for Session; the start screen is stored before
        // the second launch, which is the one checked.
        new Session(launch()).setStartScreen("HomeScreen");
        AppCompatActivity home = (AppCompatActivity) launch();
        ViewPager pager = home.findViewById(R.id.home_viewPager);
        waitFor(() -> text(home).contains("Camera\nLens\nEquipments"));
        assertEquals(2, pager.getAdapter().getCount());
        // Current item 1 of the two pages means home is the second page and the feed page sits
        // before it at index 0.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(text(home).contains("News feed"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("OneFeed"));
        click(home, R.id.tabDiscover);
        click(home, R.id.tabHome);
        // After leaving Home for Discover and coming back, exactly one fragment tagged "OneFeed"
        // exists, so returning to Home adds no duplicate feed.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> "OneFeed".equals(f.getTag())).count());
    }

    @Test
    public void comingSoonEntriesOnlySayComingSoon() throws Exception {
        Activity home = login("vikram", "secret2");
        for (int id : new int[]{R.id.llPostRequirement, R.id.llPostAsignMent, R.id.llBrowsePackage, R.id.cvLiveBids,
                R.id.cvPackages, R.id.cvLeads, R.id.llCreateAssignment, R.id.llCreatePost}) {
            // Reset on each pass so toast() reports this entry's toast, not the one left by the
            // previous entry.
            ShadowToast.reset();
            click(home, id);
            assertEquals("Coming Soon", toast());
            // Null means the tap started no screen at all; the toast is the entry's only effect.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void ordersAndLiveBidsStartedByTheirIntentsShowTheirSampleRows() {
        // Built with no intent extras, the orders screen still fills its list with 10 sample rows.
        Activity orders = Robolectric.buildActivity(RentingOrdersList.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.recylerView);
        assertEquals(10, rows.getAdapter().getItemCount());
        // Laid out first, since rows are only bound, and their texts only visible to text(), after
        // a measure and layout pass.
        layout(rows);
        assertTrue(text(orders).contains("name 2\n"));

        Activity bids = Robolectric.buildActivity(ProfileDashboard.class).setup().get();
        RecyclerView bidRows = bids.findViewById(R.id.rvLiveBids);
        assertEquals(2, bidRows.getAdapter().getItemCount());
        layout(bidRows);
        // The bid row shows its name shortened with an ellipsis.
        assertTrue(text(bids).contains("nam...\n"));
    }

    private static String text(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void layout(RecyclerView list) {
        // An exact 1080 by 4000 size gives the list room to bind many rows at once instead of only
        // what a zero-sized view would hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row of the list that shows the text, once there, and returns the screen it opens. */
    private static Activity open(Activity a, int listId, String label) throws Exception {
        RecyclerView list = a.findViewById(listId);
        // A one-element array lets the waitFor lambda hand the found row back, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        waitFor(() -> {
            // Layout runs on every attempt because rows can arrive later from the server; each
            // pass binds whatever the adapter holds by then.
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(label)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // row[0] was set by the pass of the condition that returned true.
        row[0].performClick();
        return next(a);
    }
}
