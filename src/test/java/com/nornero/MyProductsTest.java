/*
 * Robolectric tests that walk through adding, editing, featuring, deleting and requesting products
 * as users would, then check what the server stored by posting to it and reading its JSON answer.
 * User steps (tabs, lists, pickers, dialogs, the cropped photo) are helpers built on find, which
 * walks the view tree and lays out each RecyclerView so rows can be matched by their text. Pickers
 * are dialog fragments looked up by tag, and top picks whichever is showing, so choose works on
 * any picker. The user the app keeps lives in Realm and is changed inside a transaction to reach
 * each branch of the add gate. Most helpers end by idling the main looper so posted work has run
 * before the next check.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornero.activity.HomeScreen;
import com.nornero.activity.PriceChart;
import com.nornero.activity.UserAddProduct;
import com.nornero.activity.UserMyProducts;
import com.nornero.fragment.FragmentVerifyEmail;
import com.nornero.fragment.FragmentVerifyNumber;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.roughike.bottombar.BottomBar;
import com.theartofdev.edmodo.cropper.CropImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Adding and managing my products, from the app's start. */
public class MyProductsTest extends AppTest {

    /** The user allows the photo picker to read storage. */
    @Before
    public void allowPhotos() {
        // Granted before every test so tapping a photo slot goes on to start an activity for
        // result, which crop then answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A first product through the terms, with every field; a second one without a plan goes to the price chart. */
    @Test
    public void addProductThenSecondWithoutPlanAsksForUpgrade() throws Exception {
        // This user has no products yet, which is why the terms dialog appears; the server later
        // lists the new product under user id "10".
        Activity home = login("meera", "secret3");
        plusTab(home);
        // The terms dialog shows only when adding a first product; with products the gate skips
        // it, as the gate test checks.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("By becoming renter you accept the terms of use"));
        answer(DialogInterface.BUTTON_POSITIVE);
        UserAddProduct add = next(home);
        fill(add, "Canon 24-70 zoom");
        ((Spinner) add.findViewById(R.id.spinnerTime1)).setSelection(2);
        type(add, R.id.et_price2, "2100");
        // The third and fourth price fields carry the 5-day and 7-day hints, matching
        // rent_price_5days and rent_price_7days below.
        assertEquals("Price / 5 days|Price / 7 days", ((TextView) add.findViewById(R.id.et_price3)).getHint() + "|" + ((TextView) add.findViewById(R.id.et_price4)).getHint());
        type(add, R.id.et_price3, "3300");
        type(add, R.id.et_price4, "4400");
        type(add, R.id.et_term_conditions, "ID proof required.");
        clickItem(add.findViewById(R.id.recyleview_tags), "With bag");
        click(add, R.id.lin_add_product);
        // opened checks the next started screen is My products before handing it over, so a
        // refused save fails here rather than later.
        FragmentActivity mine = opened(add, UserMyProducts.class);
        assertEquals("Product added", toast());
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("Canon 24-70 zoom\n1200 Rs./12 Hrs"));
        JSONObject p = myProducts("10").getJSONObject(0);
        // The fields are joined with "|" so one assertion shows every saved value; category "2" is
        // the Lens that fill picks, "1200" is fill's price and tags "3" is the "With bag" tag.
        assertEquals("2|Canon 24-70 zoom|1200|12 Hrs|2100|3300|4400|ID proof required.|3|2018", p.getString("product_category_id")
                + "|" + p.getString("title") + "|" + p.getString("rent_price_1day") + "|" + p.getString("rent_price_1daytype")
                + "|" + p.getString("rent_price_3days") + "|" + p.getString("rent_price_5days") + "|" + p.getString("rent_price_7days")
                + "|" + p.getString("terms_conditions_id") + "|" + p.getString("tags") + "|" + p.getString("year"));
        // The uploaded image is the JPEG written by crop, so its stored URL ends in ".jpg".
        assertTrue(p.getString("image1_url").endsWith(".jpg"));

        // A fresh launch with the same stored user; having used the plan's one product, the add
        // tab now sends the user to the price chart.
        Activity again = launch();
        plusTab(again);
        assertEquals("Please upgrade your plan...", toast());
        assertEquals(PriceChart.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The add gate in HomeScreen: package end date, verified number and e-mail, quota; with products, no terms. */
    @Test
    public void addGateChecksPackageVerificationAndQuota() throws Exception {
        FragmentActivity home = (FragmentActivity) login("asha", "secret1");
        // Kept so each later step can restore it and leave exactly one gate condition failing at a
        // time.
        String end = user(home).getPackage_end_date();

        // An expired package end date is the first condition checked; the user is sent to the
        // price chart.
        edit(home, u -> u.setPackage_end_date("2020-01-01"));
        plusTab(home);
        assertEquals("Please upgrade your plan...", toast());
        assertEquals(PriceChart.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Each edit repairs the condition checked before and breaks the next one, so the gate's
        // order is shown: package date, mobile number, e-mail, then product quota.
        edit(home, u -> {
            u.setPackage_end_date(end);
            u.setIs_mobile_verified("0");
        });
        plusTab(home);
        // popup also removes the verification fragment, so the next tap on the add tab can show
        // its own popup.
        assertTrue(popup(home) instanceof FragmentVerifyNumber);

        edit(home, u -> {
            u.setIs_mobile_verified("1");
            u.setIs_email_id_verified("0");
        });
        plusTab(home);
        assertTrue(popup(home) instanceof FragmentVerifyEmail);

        edit(home, u -> {
            u.setIs_email_id_verified("1");
            u.setRemaining_no_of_products("0");
        });
        // Reset because the quota toast has the same text as the expired-package toast from
        // earlier in this test.
        ShadowToast.reset();
        plusTab(home);
        assertEquals("Please upgrade your plan...", toast());
        assertEquals(PriceChart.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        edit(home, u -> u.setRemaining_no_of_products("5"));
        Dialog before = ShadowDialog.getLatestDialog();
        plusTab(home);
        assertEquals(UserAddProduct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The same latest dialog as before the tap means no terms dialog was shown for a user who
        // already has products.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** UserAddProduct's checks: no photo, a short title, no category, no price each say so and send nothing. */
    @Test
    public void addFormChecksSendNothing() throws Exception {
        Activity home = login("asha", "secret1");
        plusTab(home);
        UserAddProduct add = next(home);
        type(add, R.id.et_product_title, "Tripod");
        // A title is set but no photo, so the photo check is the one that fires and it runs before
        // the title check.
        click(add, R.id.lin_add_product);
        assertEquals("Please upload first photo...", toast());

        click(add, R.id.ivImage1);
        crop(add);
        // A two-letter title is refused with a field error while "Tripod" passes, so the title
        // check comes after the photo check.
        type(add, R.id.et_product_title, "Tr");
        click(add, R.id.lin_add_product);
        assertEquals("Invalid product name", ((TextView) add.findViewById(R.id.et_product_title)).getError().toString());

        type(add, R.id.et_product_title, "Tripod");
        click(add, R.id.lin_add_product);
        assertEquals("Please select Category", toast());

        fill(add, "Tripod");
        type(add, R.id.et_price1, "");
        click(add, R.id.lin_add_product);
        assertEquals("Invalid price", ((TextView) add.findViewById(R.id.et_price1)).getError().toString());
        // The sleep and idle give any request a chance to reach the server before counting, so the
        // count proves nothing was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // User 1 still has its 3 products: none of the four refused forms created one.
        assertEquals(3, myProducts("1").length());
    }

    /** The picker lists the server's packages; a paid one stays unpaid and unfeatured; the free one is saved with the product. */
    @Test
    public void featureWhileAdding() throws Exception {
        Activity home = login("asha", "secret1");
        plusTab(home);
        UserAddProduct add = next(home);
        fill(add, "Spare 24-70 zoom");
        assertTrue(texts(add.findViewById(R.id.cvFeatured)).contains("Feature this ad"));
        FragmentActivity picker = packages(add, R.id.llAddFeatured);
        // The picker's heading is dropped so the check starts at the first package row.
        String offered = offered(add).replace("Featured package\n", "");
        // Four packages with their prices in list order, the free one first; the assertion message
        // shows the whole list when it fails.
        assertTrue(offered, offered.contains("Free: featured for 3 days\n0\nFeatured for 7 days\n99\n5 products featured for 30 days each\n399\nImmediately boost to top for 24 hours\n49"));
        // The paid package goes to payment, which reports "Transaction failed"; the form stays
        // open and the product is then saved unfeatured.
        choose(picker, "Featured for 7 days");
        waitFor(() -> "Transaction failed".equals(toast()));
        click(add, R.id.lin_add_product);
        FragmentActivity mine = opened(add, UserMyProducts.class);

        // shown lays out every list first, so the new row is found even if it sits below the rows
        // already on screen.
        waitFor(() -> shown(mine.getWindow().getDecorView()).contains("Spare 24-70 zoom"));
        click(mine, R.id.tvAddNewProduct);
        UserAddProduct second = next(mine);
        fill(second, "Second 24-70 zoom");
        choose(packages(second, R.id.llAddFeatured), "Free: featured for 3 days");
        assertTrue(texts(second.findViewById(R.id.tvAddFeatured)).contains("Selected Plan: Free: featured for 3 days"));
        click(second, R.id.lin_add_product);
        opened(second, UserMyProducts.class);
        JSONArray l = myProducts("1");
        // User 1 had 3 products, so the two added here are at indexes 3 and 4; the failed paid
        // package leaves featured_status "0" and the free one sets "1".
        assertEquals("Spare 24-70 zoom 0", l.getJSONObject(3).getString("title") + " " + l.getJSONObject(3).getString("featured_status"));
        assertEquals("Second 24-70 zoom 1", l.getJSONObject(4).getString("title") + " " + l.getJSONObject(4).getString("featured_status"));
    }

    /** Profile ▸ My products and the featured-info list show what the server holds, with status. */
    @Test
    public void myProductsListsShowServerProducts() throws Exception {
        FragmentActivity mine = myProducts();
        String listed = shown(mine.getWindow().getDecorView());
        // The "Featured" label comes right before the featured product's title and price in the
        // list.
        assertTrue(listed, listed.contains("Featured\nCanon EOS 5D Mark IV body\n1500 Rs./1 Day"));
        // Each unfeatured row shows title, price with its unit, distance and approval status, in
        // that order.
        assertTrue(listed, listed.contains("Sony Alpha 7 III\n1200 Rs./1 Day\n0.0 Kms\nApproved\nCanon EF 24-70mm f/2.8L II\n800 Rs./1 Day\n0.0 Kms\nApproved"));

        // A second launch with the user still stored, opened to reach Profile's featured-info
        // list.
        Activity home = launch();
        profile(home);
        click(home, R.id.ivFeaturedInfo);
        Activity all = next(home);
        waitFor(() -> shown(all.getWindow().getDecorView()).contains("Canon EF 24-70mm f/2.8L II"));
        listed = shown(all.getWindow().getDecorView());
        assertTrue(listed, listed.contains("Canon EOS 5D Mark IV body") && listed.contains("Sony Alpha 7 III"));
    }

    /** My product as its owner sees it: details, views, status, edit, delete and feature controls. */
    @Test
    public void viewMyProduct() throws Exception {
        FragmentActivity product = open(myProducts(), "Sony Alpha 7 III");
        // Waits for the details to load and for "Add to favourites" to be absent, which marks the
        // owner's view rather than a visitor's.
        waitFor(() -> texts(product.getWindow().getDecorView()).contains("Alpha 7 III\n2020")
                && !texts(product.getWindow().getDecorView()).contains("Add to favourites"));
        String details = texts(product.getWindow().getDecorView());
        assertTrue(details, details.contains("Status:\nApproved\nSony Alpha 7 III\n0.0Kms\n30 Views\n1200 Rs. / 1 Day\n3 Days Price: 3200 Rs.\n"
                + "5 Days Price: 5000 Rs.\n7 Days Price: 6500 Rs.\nDetails\nCamera\nSony\nAlpha 7 III\n2020\nMirrorless body, great for video.\nTerms\nID proof required."));
        // Edit, delete, feature and boost controls are all visible to the owner.
        for (int id : new int[]{R.id.llEditProduct, R.id.img_edit, R.id.llFeaturedAds, R.id.llBoostToTop}) {
            assertEquals(View.VISIBLE, product.findViewById(id).getVisibility());
        }
        assertFalse(details.contains("Rent Now"));
    }

    /** Every field the form shows and the user changes is sent and saved; a short title is refused first. */
    @Test
    public void editProductSendsWhatItShows() throws Exception {
        FragmentActivity edit = editLens();
        // A two-letter title is refused before anything is sent, as on the add form.
        type(edit, R.id.et_product_title, "EF");
        click(edit, R.id.lin_add_product);
        assertEquals("Invalid product name", ((TextView) edit.findViewById(R.id.et_product_title)).getError().toString());

        type(edit, R.id.et_product_title, "EF 24-70 with hood");
        type(edit, R.id.et_price1, "850");
        type(edit, R.id.et_price2, "2200");
        type(edit, R.id.et_price3, "3400");
        type(edit, R.id.et_price4, "4500");
        ((Spinner) edit.findViewById(R.id.spinnerTime1)).setSelection(1);
        type(edit, R.id.et_term_conditions, "Deposit 5000.");
        clickItem(edit.findViewById(R.id.recyleview_tags), "Like new");
        click(edit, R.id.lin_add_product);
        opened(edit, UserMyProducts.class);
        assertEquals("Product updated", toast());
        JSONObject p = product("3");
        // Tags come back as "3,2", two tag ids after "Like new" is tapped on the form that opened
        // with the lens's tags.
        assertEquals("EF 24-70 with hood|850|8 Hrs|2200|3400|4500|Deposit 5000.|3,2", p.getString("title") + "|" + p.getString("rent_price_1day")
                + "|" + p.getString("rent_price_1daytype") + "|" + p.getString("rent_price_3days") + "|" + p.getString("rent_price_5days")
                + "|" + p.getString("rent_price_7days") + "|" + p.getString("terms_conditions_id") + "|" + p.getString("tags"));
    }

    /** A boost paid for while editing is saved with the product at once. */
    @Test
    public void editPaidBoostIsSaved() throws Exception {
        FragmentActivity edit = editLens();
        // With testPaid set, the boost's payment counts as paid, so the product is saved featured
        // with plan id 10.
        PayUmoneyFlowManager.testPaid = true;
        click(edit, R.id.llAddFeatured);
        // The feature popup's boost row, then its continue button, start the boost payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.llBoost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llContinueBoost).performClick();
        opened(edit, UserMyProducts.class);
        assertEquals("Product updated", toast());
        assertEquals("1 10", product("3").getString("featured_status") + " " + product("3").getString("feature_plan_id"));
    }

    /** A confirmed delete takes the product off the server and off my list. */
    @Test
    public void deleteProduct() throws Exception {
        FragmentActivity product = open(myProducts(), "Sony Alpha 7 III");
        // img_edit is the control that asks to delete the product, as the dialog text shows.
        click(product, R.id.img_edit);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Are you sure, You want to delete this product?"));
        answer(DialogInterface.BUTTON_POSITIVE);
        FragmentActivity mine = opened(product, UserMyProducts.class);
        assertEquals("Product deleted", toast());
        waitFor(() -> shown(mine.getWindow().getDecorView()).contains("Canon EF 24-70mm"));
        assertFalse(shown(mine.getWindow().getDecorView()).contains("Sony"));
        // User 1 had 3 products; after the delete 2 remain.
        assertEquals(2, myProducts("1").length());
        // Status 0 means the server no longer finds product id 2.
        assertEquals(0, new JSONObject(post("getProductById", "productId", "2")).getInt("status"));
    }

    /**
     * Packages for my product's own category (Camera's free ad is used); paid feature and boost stay unpaid and
     * unfeatured; the free package features my lens.
     */
    @Test
    public void featureExistingProduct() throws Exception {
        FragmentActivity mine = myProducts();
        FragmentActivity sony = open(mine, "Sony Alpha 7 III");
        FragmentActivity picker = packages(sony, R.id.llFeaturedAds);
        String offered = offered(sony);
        // The camera's free ad has already been used, so the camera body is offered only paid
        // packages and no free one.
        assertTrue(offered, offered.contains("Featured for 7 days") && !offered.contains("Free"));
        choose(picker, "Featured for 7 days");
        waitFor(() -> "Transaction failed".equals(toast()));
        // Reset because the boost's failure shows the same "Transaction failed" toast as the
        // feature payment before it.
        ShadowToast.reset();
        click(sony, R.id.llBoostToTop);
        Dialog boost = dialogWith(R.id.rdoBoostOption);
        boost.findViewById(R.id.rdoBoostOption).performClick();
        boost.findViewById(R.id.llContinueBoost).performClick();
        waitFor(() -> "Transaction failed".equals(toast()));
        // Neither failed payment changed the server or the screen: the product stays unfeatured
        // and its label hidden.
        assertEquals("0", product("2").getString("featured_status"));
        assertEquals(View.GONE, sony.findViewById(R.id.img_featured_label).getVisibility());

        FragmentActivity lens = open(mine, "Canon EF 24-70mm");
        // The lens belongs to another category whose free package is still available, so it can be
        // featured for free.
        choose(packages(lens, R.id.llFeaturedAds), "Free: featured for 3 days");
        waitFor(() -> lens.findViewById(R.id.img_featured_label).getVisibility() == View.VISIBLE);
        assertEquals("Your product is featured now", toast());
        // Once featured, the feature button is hidden.
        assertEquals(View.GONE, lens.findViewById(R.id.llFeaturedAds).getVisibility());
        assertEquals("1", product("3").getString("featured_status"));
    }

    /** Another user's requests show under Profile ▸ Product requests; accepting lets the requester call, denying ends it. */
    @Test
    public void answerRequestsForMyProducts() throws Exception {
        Activity home = login("vikram", "secret2");
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabAtPosition(0).performClick();
        for (String title : new String[]{"Sony", "Canon EF 24-70mm"}) {
            waitFor(() -> clickItem(home.getWindow().getDecorView(), title));
            FragmentActivity product = next(home);
            waitFor(() -> texts(product.getWindow().getDecorView()).contains("Asha Rao\nUploaded"));
            click(product, R.id.tv_send_request);
            answer(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> texts(product.getWindow().getDecorView()).contains("Request pending"));
        }
        // signOut relaunches the app as this user and signs out, so the owner can sign in on the
        // login screen it returns.
        Activity login = signOut();
        type(login, R.id.et_login_email, "asha");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.linearGoToCity);
        Activity asha = opened(login, HomeScreen.class);
        profile(asha);
        click(asha, R.id.llProductRequest);
        Activity requests = next(asha);
        waitFor(() -> shown(requests.getWindow().getDecorView()).contains("Sony Alpha 7 III\nVikram Shah"));
        row(requests, "Sony").findViewById(R.id.tvAccept).performClick();
        waitFor(() -> shown(requests.getWindow().getDecorView()).contains("Vikram Shah - Accepted"));
        assertEquals("Request accepted", toast());
        row(requests, "Canon EF").findViewById(R.id.tvDeny).performClick();
        waitFor(() -> shown(requests.getWindow().getDecorView()).contains("Vikram Shah - Denied"));

        // Asked as user 2 about user 1's product, the accepted request reveals the owner's mobile
        // number and has request status 1.
        JSONObject sony = new JSONObject(post("getOtherProduct", "productId", "2", "otherUserId", "1", "currentUserId", "2")).getJSONObject("result");
        assertEquals("9800000001 1", sony.getJSONObject("userDetailsObj").getString("mobile") + " "
                + sony.getJSONObject("productStatusObj").getString("productRequestStatus"));
        JSONObject lens = new JSONObject(post("getOtherProduct", "productId", "3", "otherUserId", "1", "currentUserId", "2")).getJSONObject("result");
        // The denied request gives an empty mobile number and request status 2.
        assertEquals(" 2", lens.getJSONObject("userDetailsObj").getString("mobile") + " "
                + lens.getJSONObject("productStatusObj").getString("productRequestStatus"));
    }

    // ---- steps a user takes ----

    private static void plusTab(Activity home) {
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabAtPosition(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void profile(Activity home) {
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabAtPosition(4).performClick();
        // Tab 4 is Profile; waits until its My products entry exists before callers tap it.
        waitFor(() -> home.findViewById(R.id.llMyProduct) != null);
    }

    /** Asha's Profile ▸ My products, loaded. */
    private static FragmentActivity myProducts() throws Exception {
        Activity home = login("asha", "secret1");
        profile(home);
        click(home, R.id.llMyProduct);
        FragmentActivity mine = next(home);
        // The lens is the last of the user's products to appear, so the list is fully loaded once
        // its row shows.
        waitFor(() -> shown(mine.getWindow().getDecorView()).contains("Canon EF 24-70mm"));
        return mine;
    }

    /** Opens a product from a list as its owner sees it. */
    private static FragmentActivity open(FragmentActivity list, String title) throws Exception {
        // Asserted so a missing row fails here instead of in next().
        assertTrue(clickItem(list.getWindow().getDecorView(), title));
        FragmentActivity product = next(list);
        // "Views" only appears in the product details, so its presence means the details have
        // loaded.
        waitFor(() -> texts(product.getWindow().getDecorView()).contains("Views"));
        return product;
    }

    /** My lens ▸ Edit, with its tags loaded. */
    private static FragmentActivity editLens() throws Exception {
        FragmentActivity product = open(myProducts(), "Canon EF 24-70mm");
        // Waits for the lens details so the edit form opens from loaded data.
        waitFor(() -> texts(product.getWindow().getDecorView()).contains("Details\nLens\nCanon"));
        click(product, R.id.llEditProduct);
        FragmentActivity edit = next(product);
        // The tag list fills asynchronously; the form is only returned once its tags are there.
        waitFor(() -> shown(edit.findViewById(R.id.recyleview_tags)).contains("With bag"));
        return edit;
    }

    /** A photo picked and cropped, title, Lens ▸ Canon ▸ EF 24-70mm, description, price and year. */
    private static void fill(FragmentActivity add, String title) throws Exception {
        // Each select tap opens a picker that choose answers; category, brand and model are picked
        // in that order.
        click(add, R.id.ivImage1);
        crop(add);
        click(add, R.id.linearSelectCategory);
        choose(add, "Lens");
        click(add, R.id.linearSelectBrand);
        choose(add, "Canon");
        click(add, R.id.linearSelectModel);
        choose(add, "EF 24-70mm");
        type(add, R.id.et_product_title, title);
        type(add, R.id.et_product_desc, "Standard zoom with hood.");
        type(add, R.id.et_price1, "1200");
        type(add, R.id.et_purchased_year, "2018");
    }

    /** The crop screen's answer: a small real JPEG. */
    private static void crop(Activity a) throws Exception {
        // A small 40 by 30 JPEG, written to the cache directory, stands in for the cropped photo
        // the form uploads.
        File f = new File(a.getCacheDir(), "photo.jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo tap starts an activity for result; its intent is needed to send the result
        // back.
        Intent forResult = shadowOf(a).getNextStartedActivityForResult().intent;
        // The same start is also recorded as a plain started activity; taking it here keeps a
        // later next() or opened() from returning the crop screen.
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(forResult, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(f), null)));
    }

    /** The feature button ▸ (on the forms) the popup's "Featured ad" ▸ the package picker, loaded. */
    private static FragmentActivity packages(FragmentActivity a, int button) {
        click(a, button);
        // On the add form the feature button first opens a popup whose "Featured ad" row leads to
        // the package picker.
        if (a instanceof UserAddProduct) {
            ShadowDialog.getLatestDialog().findViewById(R.id.llAddFeatured).performClick();
        }
        // Waits until the picker is attached and lists at least one package with "days", so
        // callers see it filled.
        waitFor(() -> dialog(a, "packageDialogTag") != null && offered(a).contains("days"));
        return a;
    }

    /** What the package picker lists. */
    private static String offered(FragmentActivity a) {
        return shown(dialog(a, "packageDialogTag").getDialog().getWindow().getDecorView());
    }

    /** The texts under root, with every list laid out in full. */
    private static String shown(View root) {
        // No view shows "\0", so find walks the whole tree and lays out every list without
        // stopping; only that side effect is used here.
        find(root, "\0");
        return texts(root);
    }

    /** Taps the row of the open picker, then its OK when it has one. */
    private static void choose(FragmentActivity a, String text) {
        // Waits until some picker is showing and a row with the text could be tapped inside it.
        waitFor(() -> top(a) != null && clickItem(top(a).getDialog().getWindow().getDecorView(), text));
        DialogFragment d = top(a);
        // Only pickers with a visible OK button need it pressed to confirm the choice; the others
        // act on the row tap alone.
        if (d != null && d.getDialog() != null && d.getDialog().findViewById(R.id.llOk).getVisibility() == View.VISIBLE) {
            d.getDialog().findViewById(R.id.llOk).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment top(FragmentActivity a) {
        // Checked in this fixed order, the first picker showing is returned, so if several are
        // open the package picker wins.
        for (String tag : new String[]{"packageDialogTag", "modelDialogTag", "brandDialogTag", "categoryDialogTag"}) {
            DialogFragment d = dialog(a, tag);
            if (d != null && d.getDialog() != null && d.getDialog().isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the screen to start the given one, and opens it. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        // peek leaves the started screen in place so next() can still take it after its class is
        // checked.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(screen.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return next(from);
    }

    /** Presses a button of the dialog shown last. */
    private static void answer(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first row of a list under root that shows the text; false when none does. */
    private static boolean clickItem(View root, String text) {
        View row = find(root, text);
        if (row == null) {
            return false;
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static View row(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View root, String text) {
        // Hidden subtrees are skipped, so only rows the user could see can match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        } else if (root instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) root;
            // A zero measure spec is UNSPECIFIED with size 0; the layout to 1000 by 5000 that
            // follows binds the rows that fit.
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 5000);
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                // Positions without a bound holder are skipped; the whole row is returned, not the
                // child view that holds the text.
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h != null && texts(h.itemView).contains(text)) {
                    return h.itemView;
                }
            }
        } else if (root instanceof ViewGroup) {
            // Depth first in child order, so the first matching row in the tree is the one
            // returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Profile ▸ Sign out; returns the login screen it opens. */
    private static Activity signOut() throws Exception {
        Activity home = launch();
        profile(home);
        click(home, R.id.llSignOut);
        answer(DialogInterface.BUTTON_POSITIVE);
        return opened(home, com.nornero.activity.UserLogin.class);
    }

    // ---- the app's stored user and the server's answers ----

    private static UserClass user(Activity a) {
        return RealmController.with(a).getUser();
    }

    /** Changes the user the app keeps (what the last login brought back). */
    private static void edit(Activity a, java.util.function.Consumer<UserClass> change) {
        // Realm only allows changes to a stored object inside a write transaction, so the change
        // runs between begin and commit.
        RealmController.with(a).getRealm().beginTransaction();
        change.accept(user(a));
        RealmController.with(a).getRealm().commitTransaction();
    }

    /** The verification popup the screen shows, closed again. */
    private static DialogFragment popup(FragmentActivity a) {
        // Idled first so the popup the add tap posted is attached and can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = dialog(a, "Dialog Fragment");
        // commitNow removes the popup at once, so it is gone before the next add tap.
        a.getSupportFragmentManager().beginTransaction().remove(d).commitNow();
        return d;
    }

    private static JSONArray myProducts(String userId) throws Exception {
        JSONObject answer = new JSONObject(post("getMyProducts", "userId", userId));
        // Any status other than 1 is treated as no products, so the caller gets an empty array of
        // length 0.
        return answer.getInt("status") == 1 ? answer.getJSONObject("result").getJSONArray("my_products_array") : new JSONArray();
    }

    private static JSONObject product(String id) throws Exception {
        // Reads the product's fields from the server's result object for the given product id.
        return new JSONObject(post("getProductById", "productId", id)).getJSONObject("result");
    }

}
