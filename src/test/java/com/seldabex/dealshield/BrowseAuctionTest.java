/*
 * Tests walking from the dealership screen to an auction lane's vehicle list against the server
 * TestSupport starts before each test. The helpers navigate as a user does. openDealership
 * launches with a saved login and opens get quotes, openLocations presses the auction button, and
 * openLane picks a location and then a lane. Each waits through TestSupport.waitUntil for its
 * screen's data. Screens are read back as text: listTexts and clickRow scan the location list
 * view, which the lane screen also uses, and rows renders every adapter item of the run list.
 * changeLane drives the options-menu lane dialog.
 */
package com.seldabex.dealshield;

import static com.seldabex.dealshield.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.quotes.BrowseVehiclesFragment;
import com.seldabex.dealshield.quotes.EstimatesFragment;
import com.seldabex.dealshield.quotes.SelectDealershipFragment;
import com.seldabex.dealshield.quotes.SelectLaneFragment;
import com.seldabex.dealshield.quotes.SelectLocationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Dealership screen's auction button -> locations -> lanes -> a lane's runs -> quote; change lane. */
@RunWith(RobolectricTestRunner.class)
public class BrowseAuctionTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void browsesALaneByRunAndOpensTheQuoteOfATappedVehicle() throws Exception {
        openLane("Riverside Auto Auction", "Lane 2");
        assertEquals("Riverside Auto Auction", activity.getTitle().toString());
        assertEquals("Lane 2", text(activity.findViewById(R.id.lane)));
        // Run headers are interleaved with the models under them, so position 0 is "Run 1" and
        // position 3 is "Model 3".
        assertEquals(List.of("Run 1", "328i", "Run 2", "Model 3"), rows());

        SwipeRefreshLayout swipe = view(R.id.swipe);
        // Refreshing is set by hand before the pull; the wait passes only once the reload has
        // cleared it.
        swipe.setRefreshing(true);
        TestSupport.pullToRefresh(swipe);
        assertTrue(TestSupport.waitUntil(() -> !swipe.isRefreshing()));

        // Tapping the Model 3 row opens the quote screen, which gets the vehicle as JSON under
        // VEHICLE_DATA.
        tapRow(3);
        Fragment quote = current();
        assertTrue(quote instanceof EstimatesFragment);
        Vehicle car = new Gson().fromJson(quote.getArguments().getString(BrowseVehiclesFragment.VEHICLE_DATA), Vehicle.class);
        assertEquals("5YJ3E1EA2JF039164", car.vin);
    }

    @Test
    public void recentLocationsAreListedFirst() {
        openLocations();
        // With no location visited yet, the list opens with the "All Locations" header and has no
        // recent section.
        assertEquals(List.of("All Locations", "Riverside Auto Auction", "Lakeview Dealer Exchange", "Summit Auto Sales"), listTexts());
        clickRow("Lakeview Dealer Exchange");
        assertTrue(current() instanceof SelectLaneFragment);
        assertEquals(List.of("Lane 1", "Lane 4"), listTexts());
        back();
        clickRow("Riverside Auto Auction");
        assertEquals(List.of("Lane 1", "Lane 2", "Lane 3"), listTexts());
        back();
        // After Lakeview then Riverside, a "Recent Locations" section lists them latest first,
        // ahead of the full list.
        assertEquals(List.of("Recent Locations", "Riverside Auto Auction", "Lakeview Dealer Exchange", "All Locations",
                "Riverside Auto Auction", "Lakeview Dealer Exchange", "Summit Auto Sales"), listTexts());
    }

    @Test
    public void locationsLeftBeforeTheirAnswer() throws Exception {
        openDealership();
        // After TestSupport.leaveBeforeAnswer has run the auction click, the content must still be
        // the dealership picker.
        TestSupport.leaveBeforeAnswer(activity, () -> activity.findViewById(R.id.button_auction).performClick());
        assertTrue(current() instanceof SelectDealershipFragment);
    }

    @Test
    public void runsAreSortedByNumberUnderTheirHeadersAndAHeaderTapDoesNothing() {
        openLane("Riverside Auto Auction", "Lane 1");
        // Runs sort by number, so Run 10 comes after Run 3, and one header can hold several
        // vehicles (F-150, Prius).
        assertEquals(List.of("Run 1", "Accord", "Run 2", "Corolla", "Run 3", "Accord", "Run 10", "F-150", "Prius"), rows());
        Fragment browse = current();
        // Position 2 is the "Run 2" header; the content fragment must stay the same object.
        tapRow(2);
        assertTrue(browse == current());
    }

    @Test
    public void changeLaneReloadsARunLaneAndRefusesOthers() {
        openLane("Riverside Auto Auction", "Lane 1");

        // Empty input sets an error on the field and leaves the dialog open.
        DialogFragment dialog = changeLane("");
        EditText field = dialog.getDialog().findViewById(R.id.lane_number);
        assertEquals(activity.getString(R.string.change_lane_error), field.getError().toString());
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismiss();

        // "4" is not among this location's lanes and "x" is not a number; both give a toast and
        // keep Lane 1.
        for (String lane : new String[]{"4", "x"}) {
            changeLane(lane);
            assertEquals("Lane " + lane + " unavailable at this auction.", ShadowToast.getTextOfLatestToast());
            assertEquals("Lane 1", text(activity.findViewById(R.id.lane)));
        }

        // Lane 3 is accepted, yet it shows no rows and the error view appears.
        changeLane("3");
        assertTrue(TestSupport.waitUntil(() -> "Lane 3".equals(text(activity.findViewById(R.id.lane)))));
        assertEquals(List.of(), rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
        // Switching on to Lane 2 loads its runs again.
        changeLane("2");
        assertTrue(TestSupport.waitUntil(() -> rows().equals(List.of("Run 1", "328i", "Run 2", "Model 3"))));
    }

    // --- navigation as the user goes: saved login, get quotes, the only dealership picks itself, auction button

    void openDealership() {
        TestSupport.saveLogin("single", "single-pass", "stale");
        activity = TestSupport.launch();
        activity.findViewById(R.id.get_quotes).performClick();
        // Waits for the auction button and at least one dealer row.
        assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.button_auction) != null
                && ((ViewGroup) activity.findViewById(R.id.dealer_list)).getChildCount() > 0));
    }

    void openLocations() {
        openDealership();
        activity.findViewById(R.id.button_auction).performClick();
        // More than one entry, so the list holds more than its header.
        assertTrue(TestSupport.waitUntil(() -> current() instanceof SelectLocationFragment && listTexts().size() > 1));
    }

    void openLane(String location, String lane) {
        openLocations();
        clickRow(location);
        assertTrue(current() instanceof SelectLaneFragment);
        clickRow(lane);
        assertTrue(current() instanceof BrowseVehiclesFragment);
        assertTrue(TestSupport.waitUntil(() -> !rows().isEmpty()));
    }

    DialogFragment changeLane(String lane) {
        // true means the menu item was handled.
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_change, 0));
        idle();
        // The dialog is looked up by its tag; the caller gets it back to inspect its field and
        // state.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lane_dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.lane_number)).setText(lane);
        dialog.getDialog().findViewById(R.id.ok).performClick();
        idle();
        return dialog;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    void tapRow(int position) {
        ListView list = view(R.id.run_list);
        // getChildAt counts only visible children, hence the offset; a row scrolled off screen
        // fails assertNotNull.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        // Passes the row's adapter id so the list's item-click listener sees a real tap.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    Fragment current() {
        return TestSupport.content(activity);
    }

    void back() {
        // popBackStack is asynchronous; idle carries it out.
        activity.getSupportFragmentManager().popBackStack();
        idle();
    }

    /** The texts of the location screen's list (headers and rows), also used by the lane screen. */
    List<String> listTexts() {
        List<String> out = new ArrayList<>();
        ViewGroup list = view(R.id.location_list);
        // A missing list gives an empty result. Bare TextViews are headers, and the label of a row
        // group is its first child.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView) out.add(text(v));
            else if (v instanceof ViewGroup) out.add(text(((ViewGroup) v).getChildAt(0)));
        }
        return out;
    }

    void clickRow(String name) {
        ViewGroup list = view(R.id.location_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            View label = v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v;
            // Headers carry no click listener, so only rows match, and the first matching child in
            // list order is clicked.
            if (label instanceof TextView && name.equals(text(label)) && v.hasOnClickListeners()) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Browse list as run headers and vehicle models, drawn through the list's adapter. */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        ListView list = view(R.id.run_list);
        // A missing, hidden or adapter-less list counts as no rows, which is what openLane's wait
        // and the Lane 3 check rely on.
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds each item, so rows off screen are listed too.
            // Vehicle rows carry their vehicle as JSON in the tag, and the model is read from it.
            View v = list.getAdapter().getView(i, null, list);
            TextView header = v.findViewById(R.id.header);
            out.add(header != null ? text(header) : new Gson().fromJson(v.getTag().toString(), Vehicle.class).model);
        }
        return out;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
