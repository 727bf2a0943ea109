/*
 * Exercises the purchase flow under Robolectric. It covers the purchased-vehicles list, toggling
 * vehicles into the cart, picking a guarantee on the quote-select screen, the review screen with
 * its terms and e-mail prompt, and refreshing. Each test starts a server, saves a login, and
 * reaches the list from the home screen through openPurchases, which launches MainActivity only
 * once per test. Helpers idle the main looper before reading the current fragment, look views up
 * inside that fragment's view, and read the cart through the app's API class. post and
 * buyElsewhere change the server's state over plain HTTP without going through the app.
 */
package com.seldabex.dealshield;

import static com.seldabex.dealshield.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldabex.dealshield.API.API;
import com.seldabex.dealshield.models.CartItem;
import com.seldabex.dealshield.purchase.PurchasedVehiclesFragment;
import com.seldabex.dealshield.purchase.QuoteSelectFragment;
import com.seldabex.dealshield.purchase.ReviewPurchasesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Purchased vehicles and the cart, choosing a guarantee, review and purchase (user single: 106, 108 eligible, 105 not). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the four rows of the purchased list
public class PurchaseJobsTest {
    /**
     * Null until openPurchases or a test launches it. openPurchases reuses it, so a second call
     * starts from whatever home screen is current.
     */
    MainActivity activity;
    /**
     * Port of the local server, used by post to reach it without the app.
     */
    int port;

    @Before
    public void setUp() throws Exception {
        port = TestSupport.startServer().port();
        TestSupport.saveLogin("single", "single-pass", "stale-token");
    }

    /**
     * Idling first commits pending fragment transactions, so callers see the fragment that a click
     * has just opened.
     */
    Fragment current() {
        idle();
        return TestSupport.content(activity);
    }

    /**
     * Looks the id up inside the current fragment's view, not in the whole activity.
     */
    View view(int id) { return current().getView().findViewById(id); }

    ListView list() { return (ListView) view(R.id.scroller); }

    /**
     * Children are only the rows laid out. As the assertions show, 0 is the header and 1 to 3 are
     * vehicles 106, 108 and 105 in that order.
     */
    View row(int pos) { return list().getChildAt(pos); }

    String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Idles after the click so any fragment change it causes is committed before the next check.
     */
    void click(View v, int id) { v.findViewById(id).performClick(); idle(); }

    void clickDialog(int which) {
        // Acts on the latest dialog only, so it must follow the click that opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Robolectric's ViewAnimator shadow keeps its own index, so TextSwitcher's shown child is not the one it wrote: look at both. */
    boolean switcherHolds(String text) {
        TextSwitcher s = (TextSwitcher) view(R.id.select_a_guarantee);
        return text.equals(((TextView) s.getChildAt(0)).getText().toString()) || text.equals(((TextView) s.getChildAt(1)).getText().toString());
    }

    /**
     * Creates a new API object on each call, so no list is kept between assertions.
     */
    List<CartItem> cart() { return new API(activity).getCart(); }

    boolean showing(Class<?> screen, int rows) {
        // current() is called for each check and idles each time. The row count counts laid-out
        // children, so 4 means the header plus three vehicles.
        return screen.isInstance(current()) && current().getView() != null && list().getChildCount() == rows;
    }

    /** Home screen -> its purchase entry -> the header and the three purchased vehicles. */
    void openPurchases() {
        if (activity == null) activity = TestSupport.launch();
        assertTrue(TestSupport.waitUntil(() -> current() instanceof LandingFragment));
        click(current().getView(), R.id.purchase);
        // Waiting for the full row count, not just the screen type, makes sure the server's list
        // has arrived.
        assertTrue(TestSupport.waitUntil(() -> showing(PurchasedVehiclesFragment.class, 4)));
    }

    /** Puts the given rows of the purchased list in the cart and continues to the review. */
    void review(int... rows) {
        openPurchases();
        // Each tap on a row's estimate box adds that vehicle with its default guarantee, and
        // tapping it again removes it, so rows must not repeat.
        for (int r : rows) click(row(r), R.id.estimate_wrapper);
        view(R.id.button).performClick();
        // The review list holds a header plus one row per chosen vehicle, so review(1, 2) expects
        // 3 rows.
        assertTrue(TestSupport.waitUntil(() -> showing(ReviewPurchasesFragment.class, rows.length + 1)));
    }

    JsonObject post(String path, String token, String body) throws Exception {
        // Goes straight to the local server, leaving the app's saved token and cart untouched.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setDoOutput(true);
        // Login is sent without a token. Later calls carry the token from that login in the
        // User-token header.
        if (token != null) c.setRequestProperty("User-token", token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request, and the whole answer is parsed as one JSON
        // object.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The same dealer buys the guarantee of 106 elsewhere (another device), behind the app's back. */
    void buyElsewhere() throws Exception {
        // Logs in separately and takes user.token from the answer, so the app keeps its own token.
        String token = post("/login/", null, "{username:'single',password:'single-pass'}").getAsJsonObject("user").get("token").getAsString();
        // Buys 106 with 250 miles and no extra days. The refresh test then expects 106 to be
        // listed as not eligible.
        post("/buyer_guarantee_purchase/", token, "{offers:[{id:106,miles:250,additional_days:0,email_address:'a@b.c'}]}");
    }

    @Test
    public void purchasedVehiclesPutOneInTheCart() {
        openPurchases();
        assertEquals("Your Purchases", text(row(0), R.id.header));
        assertEquals("2016 BMW 328i", text(row(1), R.id.ymm));
        // $320 is the price for 7 days and 250 miles, the default that the estimate box puts in
        // the cart.
        assertEquals("$320", text(row(1), R.id.estimate));
        click(row(1), R.id.estimate_wrapper);
        assertEquals(1, cart().size());
        CartItem item = cart().get(0);
        assertEquals(106 + "/7/250", item.VehicleID + "/" + item.Days + "/" + item.Miles);
        // The 2 counts the eligible vehicles 106 and 108; 105 is left out.
        assertEquals("Continue with 1 of 2 vehicles", ((Button) view(R.id.button)).getText().toString());
        // The help menu item opens a dialog whose view is the purchase_help text.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(activity.getString(R.string.purchase_help),
                ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        view(R.id.button).performClick();
        assertTrue(TestSupport.waitUntil(() -> showing(ReviewPurchasesFragment.class, 2)));
    }

    @Test
    public void chosenGuaranteeIsSavedInTheCartAndNoCoverageRemovesIt() {
        openPurchases();
        click(row(1), R.id.btn_add);
        assertTrue(TestSupport.waitUntil(() -> current() instanceof QuoteSelectFragment
                && view(R.id.vehicle_listitem).getVisibility() == View.VISIBLE));
        String[] prices = {"$320", "$400", "$480", "$520", "$600", "$680"}; // 250 mi 7/14/21 days, then 500 mi
        // The fragment gives the six price cells the plain ids 0 to 5 in this order. Id 4 is 14
        // days at 500 miles, and id 6 is the no-coverage choice.
        for (int id = 0; id < 6; id++) assertEquals(prices[id], text(current().getView(), id));
        click(current().getView(), 4);
        CartItem item = cart().get(0);
        assertEquals(106 + "/14/500", item.VehicleID + "/" + item.Days + "/" + item.Miles);
        // After saving, one of the TextSwitcher's two children reads Saved.
        assertTrue(switcherHolds("Saved"));

        activity.onBackPressed();
        assertTrue(TestSupport.waitUntil(() -> showing(PurchasedVehiclesFragment.class, 4)));
        // The list now shows the saved choice's $600 instead of the $320 default.
        assertEquals("$600", text(row(1), R.id.estimate));
        click(row(1), R.id.btn_add);
        int green = activity.getResources().getColor(R.color.green);
        // On reopening, the saved cell 4 has a green ColorDrawable background. The condition also
        // waits out the moment when the view or its background is not there yet.
        assertTrue(TestSupport.waitUntil(() -> current() instanceof QuoteSelectFragment && view(4) != null
                && view(4).getBackground() instanceof ColorDrawable && ((ColorDrawable) view(4).getBackground()).getColor() == green));
        // Choosing cell 6 removes 106, the only entry, so the cart ends up empty.
        click(current().getView(), 6);
        assertTrue(cart().isEmpty());
    }

    @Test
    public void purchaseEmptiesTheCartGoesHomeAndEndsEligibility() {
        review(1, 2);
        // The header counts chosen vehicles against eligible ones: 2 of 2.
        assertEquals("2 of 2 eligible vehicles selected", text(row(0), R.id.header));
        assertEquals("2020 Chevrolet Malibu", text(row(2), R.id.ymm));
        // The terms checkbox opens a dialog, and its positive button accepts the terms.
        click(current().getView(), R.id.terms_check);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        view(R.id.button).performClick();
        // Buying opens a prompt whose view is an EditText for the e-mail address.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("buyer@example.com");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.waitUntil(() -> current() instanceof LandingFragment));
        // The purchase clears the back stack, leaving the home screen as the root.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(activity.getString(R.string.guarantees_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(cart().isEmpty());

        openPurchases(); // the stand-in now lists both as not eligible
        // Rows 1 to 3 all show not_eligible and no estimate box, so nothing can be added and the
        // continue button stays hidden.
        for (int r = 1; r <= 3; r++) {
            assertEquals(View.VISIBLE, row(r).findViewById(R.id.not_eligible).getVisibility());
            assertEquals(View.GONE, row(r).findViewById(R.id.estimate_wrapper).getVisibility());
        }
        assertEquals(View.GONE, view(R.id.button).getVisibility());
    }

    @Test
    public void estimateBoxTogglesTheCartAndTheContinueButtonCounts() {
        openPurchases();
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.not_eligible).getVisibility()); // 105
        assertEquals(View.GONE, row(3).findViewById(R.id.estimate_wrapper).getVisibility());
        // With an empty cart, the continue button is GONE rather than just disabled.
        assertEquals(View.GONE, view(R.id.button).getVisibility());
        Button next = (Button) view(R.id.button);
        click(row(1), R.id.estimate_wrapper);
        click(row(2), R.id.estimate_wrapper);
        // The text counts cart entries against the two eligible vehicles.
        assertEquals("Continue with 2 of 2 vehicles", next.getText().toString());
        click(row(1), R.id.estimate_wrapper);
        assertEquals("Continue with 1 of 2 vehicles", next.getText().toString());
        // Removing 106 leaves 108 as the only entry, at index 0.
        assertEquals(108, cart().get(0).VehicleID);
        // A deselected estimate box goes back to a white background.
        assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) row(1).findViewById(R.id.estimate_wrapper).getBackground()).getColor());
        click(row(2), R.id.estimate_wrapper);
        assertTrue(cart().isEmpty());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void refreshShowsTheNewListAndDropsCartEntriesOfVehiclesNoLongerListed() throws Exception {
        openPurchases();
        // Replaces the stored cart with JSON for a vehicle 999 that the server never lists. commit
        // writes it synchronously, before the refresh starts.
        activity.getSharedPreferences("com.seldabex.dealshield", Context.MODE_PRIVATE).edit()
                .putString("cart", "[{\"VehicleID\":999,\"VIN\":\"NOLONGERLISTED\",\"Days\":7,\"Miles\":250}]").commit();
        buyElsewhere();
        // One refresh must both drop vehicle 999 and pick up 106's new state after buyElsewhere.
        TestSupport.pullToRefresh((SwipeRefreshLayout) view(R.id.swipe));
        // Waiting on the empty cart covers the asynchronous answer before row 1 is checked.
        assertTrue(TestSupport.waitUntil(() -> cart().isEmpty()));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.not_eligible).getVisibility());
    }

    @Test
    public void refreshAfterAnOfflineFirstLoadShowsTheList() throws Exception {
        activity = TestSupport.launch();
        assertTrue(TestSupport.waitUntil(() -> current() instanceof LandingFragment));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(current().getView(), R.id.purchase);
        // Offline, the purchased screen still opens, and this is checked without waiting.
        assertTrue(current() instanceof PurchasedVehiclesFragment);
        shadowOf(cm).setActiveNetworkInfo(online);
        TestSupport.pullToRefresh((SwipeRefreshLayout) view(R.id.swipe));
        // With the network back, a pull to refresh must load the full list of four rows.
        assertTrue(TestSupport.waitUntil(() -> showing(PurchasedVehiclesFragment.class, 4)));
    }

    @Test
    public void guaranteeScreenLeftBeforeItsAnswer() throws Exception {
        openPurchases();
        // The tap that opens the guarantee screen runs inside leaveBeforeAnswer. Afterwards the
        // purchased list is expected to be the current screen again.
        TestSupport.leaveBeforeAnswer(activity, () -> click(row(1), R.id.btn_add));
        assertTrue(current() instanceof PurchasedVehiclesFragment);
    }

    @Test
    public void buyWaitsForTheTermsAndARefusedPurchaseKeepsTheCart() {
        review(1);
        Button buy = (Button) view(R.id.button);
        // Buy stays disabled until the terms dialog is accepted, and declining it disables Buy
        // again.
        assertFalse(buy.isEnabled());
        click(current().getView(), R.id.terms_check);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(buy.isEnabled());
        click(current().getView(), R.id.terms_check);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(buy.isEnabled());
        click(current().getView(), R.id.terms_check);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        buy.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE); // e-mail left empty
        // The empty address is refused with a toast; the wait covers the toast being posted.
        assertTrue(TestSupport.waitUntil(() -> "A valid e-mail address is required".equals(ShadowToast.getTextOfLatestToast())));
        // A refused purchase keeps the review screen and its single cart entry.
        assertTrue(current() instanceof ReviewPurchasesFragment);
        assertEquals(1, cart().size());
    }
}
