/*
 * Drives the quote flow under Robolectric. It covers picking a dealership, reaching the enter-VIN
 * screen through the scanner's result, searching part of a VIN, quoting a vehicle at preset or
 * typed prices, and showing its ratings. Each test starts the server. dealers then saves a login
 * for the given user and taps get quotes, and search and quote build on it in that order. Unlike
 * the purchase tests, current() does not idle, so click and the other helpers idle the main looper
 * themselves. Expected grid cells follow the price: the 250-mile 7-day cell is 2% of it, so
 * $20,250 gives $405.
 */
package com.seldabex.dealshield;

import static com.seldabex.dealshield.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblato.vehicle.scanner.CaptureActivity;
import com.seldabex.dealshield.quotes.EnterVinFragment;
import com.seldabex.dealshield.quotes.EstimatesFragment;
import com.seldabex.dealshield.quotes.SelectDealershipFragment;
import com.seldabex.dealshield.utils.FixedRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Select a dealership, enter a VIN, quote and ratings, from MainActivity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {
    MainActivity activity;
    /**
     * Set by ratings(), and lit reads the star bars from it.
     */
    Dialog dialog;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Does not idle, so callers idle or wait before using it.
     */
    Fragment current() { return TestSupport.content(activity); }

    View view(int id) { return activity.findViewById(id); }

    static String text(View v) { return ((TextView) v).getText().toString(); }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Starts logged in as the user and taps "get quotes" on the home screen: the dealership rows come. */
    List<View> dealers(String user) {
        // Each user's saved password is the user name plus -pass, e.g. single-pass.
        TestSupport.saveLogin(user, user + "-pass", "stale");
        activity = TestSupport.launch();
        click(R.id.quotes);
        // The wait covers the dealership request, which answers asynchronously.
        assertTrue(TestSupport.waitUntil(() -> rows().size() > 0));
        return rows();
    }

    List<View> rows() {
        ViewGroup list = (ViewGroup) view(R.id.dealer_list);
        List<View> r = new ArrayList<>();
        // Headings in dealer_list are not LinearLayouts, so only dealership rows are collected.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof LinearLayout) r.add(list.getChildAt(i));
        return r;
    }

    /**
     * Indexes dealer_list's raw children, headings included, unlike rows().
     */
    String heading(int child) { return text(((ViewGroup) view(R.id.dealer_list)).getChildAt(child)); }

    /**
     * A row's first child holds its dealership name.
     */
    static String name(View row) { return text(((ViewGroup) row).getChildAt(0)); }

    static boolean checked(View row) { return ((CheckBox) row.findViewById(R.id.checkbox)).isChecked(); }

    /** Bottom margin of the search options once their slide is over: 0 up, negative down. */
    int slide() {
        // Runs the main looper 400 ms ahead so the slide animation has finished before the margin
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return ((ViewGroup.MarginLayoutParams) view(R.id.search_options).getLayoutParams()).bottomMargin;
    }

    /** Scan VIN, then the scanner's keyboard button (its result as CaptureActivity returns it): the enter-VIN screen. */
    void enterVinScreen() {
        click(R.id.button_vin);
        // Robolectric records the scanner being started for a result instead of launching it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // Delivers the keyboard-button result code with a null image extra, which must bring up
        // the enter-VIN screen.
        shadowOf(activity).receiveResult(started, CaptureActivity.RESULT_VIN_KEYBOARD,
                new Intent().putExtra(CaptureActivity.KEY_IMAGE, (byte[]) null));
        idle();
        assertTrue(current() instanceof EnterVinFragment);
    }

    static SearchView searchView(View v) {
        // Depth-first search. It returns the first SearchView found among the descendants, or the
        // view itself if it is one, or else null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (searchView(((ViewGroup) v).getChildAt(i)) != null) return searchView(((ViewGroup) v).getChildAt(i));
        return v instanceof SearchView ? (SearchView) v : null;
    }

    /**
     * setQuery with submit true runs the query as if the user had pressed search.
     */
    void submit(String query) { searchView(activity.getWindow().getDecorView()).setQuery(query, true); }

    ListView results() { return (ListView) view(R.id.results); }

    /** Taps the first result: its quote screen opens and gets its quote. */
    View tapFirst() {
        // The row is built straight from the adapter rather than taken from the laid-out list,
        // then passed to performItemClick as the clicked view.
        View row = results().getAdapter().getView(0, null, results());
        results().performItemClick(row, 0, 0);
        idle();
        assertTrue(current() instanceof EstimatesFragment);
        // Text in the 500-mile 21-day cell shows that the quote has arrived.
        assertTrue(TestSupport.waitUntil(() -> text(view(R.id.item_500_21)).length() > 0));
        return row;
    }

    /** As single (its only dealership is picked by itself): enter the VIN part, the matching vehicles are listed. */
    void search(String vin) {
        // single has one dealership, which is picked by itself, so no row is tapped before
        // scanning.
        dealers("single");
        enterVinScreen();
        submit(vin);
        assertTrue(TestSupport.waitUntil(() -> results().getVisibility() == View.VISIBLE));
    }

    /** Searches the VIN part and taps the vehicle. */
    void quote(String vin) {
        search(vin);
        tapFirst();
    }

    boolean gridShows(String cells) {
        String grid = "";
        // Joins the six cells in 250-mile then 500-mile order, each followed by a space, which is
        // why a space is appended to cells below.
        for (int id : new int[] {R.id.item_250_7, R.id.item_250_14, R.id.item_250_21, R.id.item_500_7, R.id.item_500_14, R.id.item_500_21})
            grid += text(view(id)) + " ";
        return view(R.id.grid).getVisibility() == View.VISIBLE && grid.equals(cells + " ");
    }

    EditText price() { return (EditText) view(R.id.purchase_price); }

    /** Taps custom or the price field (the editor opens, the grid hides) and types the price. */
    void typePrice(int tap, String price) {
        click(tap);
        // The grid hides while the price editor is open; the tests send the typed price with done
        // or back.
        assertEquals(View.GONE, view(R.id.grid).getVisibility());
        price().setText(price);
    }

    /** The quote menu's ratings item opens the ratings dialog. */
    void ratings() {
        // Calls the fragment's menu handler directly with a fake item; true means it handled the
        // ratings action.
        assertTrue(current().onOptionsItemSelected(new RoboMenuItem(R.id.action_ratings)));
        idle();
        // The dialog is found through its fragment tag, rating_dialog.
        dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rating_dialog")).getDialog();
        assertTrue(dialog.isShowing());
    }

    int lit(int bar) {
        ViewGroup stars = (ViewGroup) dialog.findViewById(bar);
        int n = 0;
        for (int i = 0; i < stars.getChildCount(); i++)
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId()
                    == R.drawable.dealshield_btn_rating_star_on_normal_holo_light) n++;
        return n;
    }

    @Test
    public void selectDealership() {
        List<View> rows = dealers("dealer");
        assertEquals(3, rows.size());
        assertEquals("Bayview Auto", name(rows.get(1)));
        // Tapping a second row unchecks the first, since one dealership is selected at a time.
        rows.get(0).performClick();
        rows.get(1).performClick();
        assertFalse(checked(rows.get(0)));
        assertTrue(checked(rows.get(1)));
        // The fragment's api must report the chosen dealership, number 3002.
        assertEquals("3002", ((SelectDealershipFragment) current()).api.getDealership().dealerNumber);
        // Options are up (margin 0) once a dealership is chosen, and unchecking it slides them
        // below zero.
        assertEquals(0, slide());
        rows.get(1).performClick();
        assertFalse(checked(rows.get(1)));
        assertTrue(slide() < 0);
    }

    @Test
    public void enterVin() {
        search("hg");
        // The query hg matches two vehicles in the server's data.
        assertEquals(2, results().getAdapter().getCount());
        View row = tapFirst();
        assertEquals("1/3 - Riverside Auto Auction", text(row.findViewById(R.id.position)));
        assertEquals("2020 Honda Accord", text(row.findViewById(R.id.vehicle_make)));
        // The odometer is shown with a thousands separator.
        assertTrue(text(row.findViewById(R.id.odometer)).endsWith(": 31,250"));
        Spanned vin = (Spanned) ((TextView) row.findViewById(R.id.vin)).getText();
        StyleSpan bold = vin.getSpans(0, vin.length(), StyleSpan.class)[0];
        assertTrue(vin.toString().endsWith(": 1HGCV1F37LA012345"));
        // Only the VIN's last eight characters are bold.
        assertEquals("LA012345", vin.subSequence(vin.getSpanStart(bold), vin.getSpanEnd(bold)).toString());
        assertEquals("2020 Honda Accord", text(view(R.id.vehicle_make)));
    }

    @Test
    public void quoteAtEachPriceAndRatings() {
        quote("1HGCV1F37");
        // no price chosen yet: the stand-in quotes the average valuation
        assertEquals("$18,500 $20,250 $22,000", text(view(R.id.low)) + " " + text(view(R.id.average)) + " " + text(view(R.id.high)));
        // The average of $20,250 gives $405, which is 2% of it. The later cells keep fixed ratios
        // to that first one: 1.25, 1.5, 1.625, 1.875 and 2.125 times, rounded.
        assertTrue(gridShows("$405 $506 $608 $658 $759 $861"));
        click(R.id.low_wrapper);
        // Each preset tap sends a new quote request, hence the wait. Low $18,500 gives $370 and
        // high $22,000 gives $440.
        assertTrue(TestSupport.waitUntil(() -> gridShows("$370 $463 $555 $601 $694 $786")));
        click(R.id.high_wrapper);
        assertTrue(TestSupport.waitUntil(() -> gridShows("$440 $550 $660 $715 $825 $935")));
        click(R.id.average_wrapper);
        assertTrue(TestSupport.waitUntil(() -> gridShows("$405 $506 $608 $658 $759 $861")));
        ratings();
        // This vehicle's make-and-model bar starts with five lit stars and its age bar with four.
        assertEquals(5, lit(R.id.make_model));
        assertEquals(4, lit(R.id.age));
        ((FixedRatingBar) dialog.findViewById(R.id.make_model)).setRating(2); // a bar set again, lower
        // Lowering the rating must turn the higher stars off again.
        assertEquals(2, lit(R.id.make_model));
        dialog.findViewById(R.id.ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dealershipListRules() {
        // more than 8: the dealerships picked before come first, under "recent", the latest first
        List<View> rows = dealers("group");
        // group has ten dealerships, which is more than 8, so the recent section appears once some
        // have been picked.
        assertEquals(10, rows.size());
        rows.get(2).performClick();
        rows.get(4).performClick();
        // Asking for quotes again rebuilds the list with the picks listed first.
        click(R.id.get_quotes);
        assertTrue(TestSupport.waitUntil(() -> rows().size() == 12));
        assertEquals(activity.getString(R.string.recent_dealers), heading(0));
        assertEquals("Riverbend Motors", name(rows().get(0)));
        assertEquals("Eastwood Cars", name(rows().get(1)));
        assertEquals(activity.getString(R.string.all_dealers), heading(6));
        // a single dealership is picked by itself and the search options slide up
        assertTrue(checked(dealers("single").get(0)));
        assertEquals("1001", ((SelectDealershipFragment) current()).api.getDealership().dealerNumber);
        assertEquals(0, slide());
        // an answer without dealerships: an empty list
        TestSupport.saveLogin("nodealer", "nodealer-pass", "stale");
        activity = TestSupport.launch();
        click(R.id.quotes);
        // The wait ends once the latest dialog, shown during the request, has closed.
        assertTrue(TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void shortQueriesSendNoRequestAndOlderAnswersAreDropped() throws Exception {
        search("hg");
        // A one-character query sends no request, so the header stays, no progress bar shows and
        // the results stay hidden.
        submit("w");
        assertEquals(View.VISIBLE, view(R.id.header).getVisibility());
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, results().getVisibility());
        // "WBA" is asked for, then "1" makes it old: its answer changes nothing
        submit("WBA");
        submit("1");
        // awaitAnswer lets the WBA answer come in. It must leave the results hidden, with the
        // adapter still holding the two hg vehicles.
        TestSupport.awaitAnswer();
        idle();
        assertEquals(View.GONE, results().getVisibility());
        assertEquals(2, results().getAdapter().getCount());
    }

    @Test
    public void customPriceWithCommasViaDoneAndBack() {
        quote("JTDKN3DU");
        // The comma in 9,000 is accepted, and the quote is $180, 2% of 9,000.
        typePrice(R.id.custom_button, "9,000");
        price().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(TestSupport.waitUntil(() -> gridShows("$180 $225 $270 $293 $338 $383")));
        // The custom radio button stays checked and the field keeps its comma.
        assertTrue(((RadioButton) view(R.id.custom_button)).isChecked());
        assertEquals("9,000", price().getText().toString());
        typePrice(R.id.purchase_price, "12,500");
        // Pressing back down keeps the editor open and the grid hidden. Releasing the key sends
        // 12,500, which gives $250.
        price().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, view(R.id.grid).getVisibility());
        price().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(TestSupport.waitUntil(() -> gridShows("$250 $313 $375 $406 $469 $531")));
        // a preset tapped while a price typed after another preset is open: the preset's quote
        click(R.id.low_wrapper);
        // $152 is the low preset's quote, 2% of 7,600, not one based on the typed 12,500.
        assertTrue(TestSupport.waitUntil(() -> gridShows("$152 $190 $228 $247 $285 $323")));
        typePrice(R.id.purchase_price, "9,000");
        // With 9,000 typed after the low preset, tapping high quotes the high preset: $198, not
        // the $180 that 9,000 would give.
        click(R.id.high_wrapper);
        assertTrue(TestSupport.waitUntil(() -> gridShows("$198 $248 $297 $322 $371 $421")));
        assertTrue(((RadioButton) view(R.id.high_button)).isChecked());
        // a vehicle without ratings: every rating row is hidden
        ratings();
        // This vehicle has no ratings, so every bar and header in the dialog is GONE.
        for (int id : new int[] {R.id.make_model, R.id.make_model_header, R.id.auto_history, R.id.age, R.id.odometer_rating, R.id.seller_header})
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
    }

    @Test
    public void quoteScreenBeforeItsAnswers() throws Exception {
        search("JTDKN3DU");
        Runnable tap = () -> results().performItemClick(results().getAdapter().getView(0, null, results()), 0, 0);
        // leaveBeforeAnswer runs the tap, and afterwards the enter-VIN screen is expected to be
        // current again.
        TestSupport.leaveBeforeAnswer(activity, tap);
        assertTrue(current() instanceof EnterVinFragment);
        // a preset tapped before the first quote: no valuation yet, the average is quoted
        synchronized (TestSupport.server) {
            tap.run();
            idle();
            click(R.id.low_wrapper);
        }
        // The expected cells are the average quote, $176, which is 2% of 8,800, rather than the
        // low preset's $152.
        assertTrue(TestSupport.waitUntil(() -> gridShows("$176 $220 $264 $286 $330 $374")));
        // opened without a vehicle: it goes back
        EstimatesFragment empty = new EstimatesFragment();
        // Empty arguments mean no vehicle. The fragment is expected to remove itself, leaving the
        // earlier EstimatesFragment current.
        empty.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, empty).addToBackStack(null).commit();
        idle();
        assertTrue(current() instanceof EstimatesFragment && current() != empty);
    }

    @Test
    public void priceWithoutQuoteGoesBackWithMessage() {
        quote("JTDKN3DU");
        // No quote comes back for a 50,000 price, so the screen returns to enter-VIN and shows the
        // no_quotes toast.
        typePrice(R.id.custom_button, "50,000");
        price().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(TestSupport.waitUntil(() -> current() instanceof EnterVinFragment));
        assertEquals(activity.getString(R.string.no_quotes), ShadowToast.getTextOfLatestToast());
    }
}
