/*
 * Drives the assignment screens end to end under Robolectric, logging in as one of two users and
 * checking each screen's text, list rows and visible controls. Each test walks from Home into the
 * dashboard, details, request list, post or edit screen, acts through typed text, taps and dialog
 * buttons, then waits until the shown state or the server's answer changes. The private helpers
 * lay the list out by hand so its rows can be read, find rows or sheet options by their text, and
 * press the positive button of the latest dialog. answer asks the server directly, so a test can
 * see what a confirmed action stored.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nornero.activity.AssignMentRequest;
import com.nornero.activity.AssignmentDashboard;
import com.nornero.activity.AssignmentDetails;
import com.nornero.activity.CreatePostAssignment;
import com.nornero.activity.EditAsignMent;
import com.nornero.activity.FilterScreen;
import com.nornero.activity.OtherUserProfile;
import com.nornero.activity.UserLogin;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The assignment dashboard, details, applying, allowing, denying, posting and editing. */
public class AssignmentTest extends AppTest {

    @Test
    public void dashboardListsEachAssignmentOnceAndSortsAndFiltersThem() throws Exception {
        Activity home = login("vikram", "secret2");
        click(home, R.id.cvServices);
        Activity dashboard = next(home);
        // The header puts two spaces between the count and the word, so the match must keep both;
        // two assignments are expected before any sort or filter.
        waitFor(() -> text(dashboard).contains("2  AssignMents"));
        assertEquals(2, rows(dashboard).size());

        // Sorting is only checked by which title heads the list: Product shoot outranks Birthday
        // on price, and the low-to-high option must flip them.
        sortBy(dashboard, "Price: high to low");
        waitFor(() -> rows(dashboard).get(0).contains("Product shoot"));
        assertTrue(rows(dashboard).get(1).contains("Birthday"));
        sortBy(dashboard, "Price: low to high");
        waitFor(() -> rows(dashboard).get(0).contains("Birthday"));

        click(dashboard, R.id.llfilter);
        Activity filter = next(dashboard);
        assertTrue(filter instanceof FilterScreen);
        // Birthday's budget reads 8000 on its edit screen, below the 10000 floor, so Product shoot
        // is the one row left.
        type(filter, R.id.etFrom, "10000");
        type(filter, R.id.etTo, "20000");
        click(filter, R.id.tvApplyFilters);
        // Applying the filter opens a fresh dashboard rather than returning to the one that
        // launched the filter screen.
        Activity filtered = next(filter);
        assertTrue(filtered instanceof AssignmentDashboard);
        waitFor(() -> text(filtered).contains("1  AssignMents"));
        assertEquals(1, rows(filtered).size());
        assertTrue(rows(filtered).get(0).contains("Product shoot"));
    }

    @Test
    public void applicantHiresThenCancelsAndSeesTheOwnersProfile() throws Exception {
        Activity details = details(login("vikram", "secret2"), "Birthday");
        // Hier is the hire button's label as shown; an applicant gets it, and the owner's allow
        // control stays hidden.
        waitFor(() -> text(details).contains("Hier"));
        assertFalse(details.findViewById(R.id.tvallow).isShown());

        click(details, R.id.tv_Higherl);
        yes();
        waitFor(() -> "Request sent".equals(toast()) && text(details).contains("Request pending"));
        // Birthday is assignment 1, so after the confirmed hire its stored request count must read
        // 1.
        assertTrue(answer("1").contains("\"count\":1"));

        click(details, R.id.tv_view_profile1);
        Activity owner = next(details);
        assertTrue(owner instanceof OtherUserProfile);
        waitFor(() -> text(owner).contains("Asha Rao's Products"));

        // A fresh details screen built from the same intent shows what the server now holds, not
        // what the first screen set in memory after the tap.
        Activity again = reopen(details);
        // While the request is pending, the applicant sees cancel in place of hire, and neither
        // owner control.
        waitFor(() -> again.findViewById(R.id.tvCancel).isShown());
        assertFalse(again.findViewById(R.id.tvallow).isShown() || again.findViewById(R.id.tv_deny).isShown());
        click(again, R.id.tvCancel);
        yes();
        waitFor(() -> text(again).contains("Hier"));
        // Cancelling must bring the stored count back to 0 as well as the hire label.
        assertTrue(answer("1").contains("\"count\":0"));
    }

    @Test
    public void ownerAllowsAndDeniesApplicantsFromAssignmentRequests() throws Exception {
        // Both requests go straight to the server as user 2, so the owner has applicants without
        // driving a second login.
        post("sendAssignServiceRequest", "currentUserId", "2", "assigment_id", "1");
        post("sendAssignServiceRequest", "currentUserId", "2", "assigment_id", "2");
        Activity home = login("asha", "secret1");
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabAtPosition(4).performClick();
        // The tab's content is found only once it is shown, so the wait guards the lookups below.
        waitFor(() -> home.findViewById(R.id.llserviceRequest) != null);
        assertFalse(home.findViewById(R.id.tvCreateAssignment).isShown());

        click(home, R.id.llserviceRequest);
        Activity requests = next(home);
        assertTrue(requests instanceof AssignMentRequest);
        // The rows come back in assignment order, and the first shows one applicant, again with
        // two spaces before the word.
        waitFor(() -> rows(requests).size() == 2 && rows(requests).get(0).contains("1  Applied"));
        Activity first = open(requests, "Birthday");
        waitFor(() -> first.findViewById(R.id.tvallow).isShown() && first.findViewById(R.id.tv_deny).isShown());
        assertFalse(first.findViewById(R.id.tvEdit).isShown());
        click(first, R.id.tvallow);
        yes();
        // Allowing stores status 1 for assignment 1; the denial below stores status 2 for
        // assignment 2.
        waitFor(() -> answer("1").contains("\"status\":\"1\""));
        assertFalse(first.findViewById(R.id.tvallow).isShown());

        Activity second = open(requests, "Product shoot");
        waitFor(() -> second.findViewById(R.id.tv_deny).isShown());
        click(second, R.id.tv_deny);
        yes();
        waitFor(() -> answer("2").contains("\"status\":\"2\""));
    }

    @Test
    public void postAssignmentStartedByItsIntentChecksItsFieldsThenPosts() throws Exception {
        // Started while logged out and without an intent, the post screen toasts and sends the
        // user to the login screen.
        Activity guest = Robolectric.buildActivity(CreatePostAssignment.class).setup().get();
        assertEquals("Please login first!", toast());
        Activity login = next(guest);
        assertTrue(login instanceof UserLogin);
        type(login, R.id.et_login_email, "vikram");
        type(login, R.id.et_login_password, "secret2");
        click(login, R.id.linearGoToCity);
        // Login answers asynchronously, so the test waits until the next screen has actually been
        // started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = next(login);
        // The post screen is built again, this time with an explicit intent from Home, as a
        // logged-in user would reach it.
        Activity post = Robolectric.buildActivity(CreatePostAssignment.class,
                new Intent(home, CreatePostAssignment.class)).setup().get();
        Spinner events = post.findViewById(R.id.spnEventType);
        // The event types arrive asynchronously; six are expected, and position 4 later shows on
        // the dashboard as Fashion.
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 6);
        events.setSelection(4);
        // The city is already filled for the logged-in user; it is never typed.
        assertEquals("Mumbai", ((TextView) post.findViewById(R.id.tvCity)).getText().toString());

        // Validation runs budget first, then date, and each failure only toasts and leaves the
        // screen open.
        click(post, R.id.tvPost);
        assertEquals("Please enter budget", toast());
        type(post, R.id.etBudget, "5000");
        click(post, R.id.tvPost);
        assertEquals("Please select date", toast());
        assertFalse(post.isFinishing());

        click(post, R.id.tvDate);
        // A day 30 days ahead is picked so the chosen date lies in the future on any run.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 30);
        // Tapping the date field shows the date picker, which is the latest dialog at this point.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !((TextView) post.findViewById(R.id.tvDate)).getText().toString().isEmpty());
        click(post, R.id.tvPost);
        waitFor(() -> "Assignment posted".equals(toast()));
        assertTrue(post.isFinishing());

        // A new dashboard must now count 3; the trailing newline makes Fashion a whole shown line
        // rather than part of a longer text.
        Activity dashboard = Robolectric.buildActivity(AssignmentDashboard.class).setup().get();
        waitFor(() -> text(dashboard).contains("3  AssignMents"));
        assertTrue(text(dashboard).contains("Fashion\n"));
    }

    @Test
    public void creatorEditsTheAssignmentFromItsDetails() throws Exception {
        Activity details = details(login("asha", "secret1"), "Birthday");
        // the owner gets the edit control and no hire button once the assignment has loaded
        waitFor(() -> details.findViewById(R.id.tvEdit).isShown() && !details.findViewById(R.id.tv_Higherl).isShown());

        click(details, R.id.tvEdit);
        Activity edit = next(details);
        assertTrue(edit instanceof EditAsignMent);
        assertTrue(text(edit).contains("Edit Assignment"));
        // The stored event type preselects position 2 once loaded, so the test waits for it before
        // reading the budget.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spnEventType)).getSelectedItemPosition() == 2);
        assertEquals("8000", ((TextView) edit.findViewById(R.id.etBudget)).getText().toString());
        type(edit, R.id.etBudget, "9500");
        click(edit, R.id.tvPost);
        waitFor(() -> "Assignment updated".equals(toast()));
        // Saving an edit opens the details screen again, which must show the new budget.
        Activity updated = next(edit);
        assertTrue(updated instanceof AssignmentDetails);
        waitFor(() -> text(updated).contains("9500"));
    }

    /**
     * Every text under the window, as texts joins them.
     */
    private static String text(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * The dashboard and the assignment request screen hold their list under different ids, so the
     * second id is tried when the first is absent.
     */
    private static RecyclerView list(Activity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.recyleviewAllProducts);
        if (list == null) {
            list = dashboard.findViewById(R.id.recyclerViewItems);
        }
        // Measuring and laying out at a fixed 1080 by 4000 makes the list place its rows as child
        // views even if the window was never laid out; only rows within that height become
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The texts of each row the list shows, in order. */
    private static List<String> rows(Activity a) {
        // Only children are read, so rows that did not fit the 4000-pixel layout are left out.
        RecyclerView list = list(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Taps the row that shows the text, once there, and returns the screen it opens. */
    private static Activity open(Activity a, String label) throws Exception {
        // The wait covers rows that are still loading; once found, each child containing the label
        // is clicked, so a label shared by two rows taps both.
        waitFor(() -> rows(a).stream().anyMatch(r -> r.contains(label)));
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
            }
        }
        return next(a);
    }

    /** Home ▸ Assignments ▸ the assignment. */
    private static Activity details(Activity home, String label) throws Exception {
        click(home, R.id.cvServices);
        return open(next(home), label);
    }

    /** Opens the same assignment again, as from the list. */
    private static Activity reopen(Activity details) {
        // The details screen's own intent carries whatever identifies the assignment, so the copy
        // opens the same one.
        return Robolectric.buildActivity(AssignmentDetails.class, details.getIntent()).setup().get();
    }

    private static void sortBy(Activity dashboard, String label) {
        click(dashboard, R.id.llsort);
        // The sort options sit in the latest dialog, whose window is searched for the label.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(sheet, label);
    }

    /**
     * Depth-first and exact-text; a match whose click is not handled returns false, so the search
     * goes on to later views.
     */
    private static boolean clickText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void yes() {
        // The latest dialog must be an androidx AlertDialog, or the cast fails.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The server's answer for the assignment, with its latest request. */
    private static String answer(String id) {
        // A failing call is rethrown as an AssertionError so callers need not declare it and the
        // test fails at that point.
        try {
            return post("getAsignMent", "id", id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
