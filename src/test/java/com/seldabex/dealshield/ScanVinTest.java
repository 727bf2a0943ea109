/*
 * Robolectric tests that drive MainActivity from a saved login to the dealership screen's scan
 * button, then hand it the scanner's results through shadowOf(activity).receiveResult instead of
 * running CaptureActivity. scan() does the shared walk and sets the activity field, so dialog()
 * and current() only work after it. Answers from the local API server arrive on an HTTP thread, so
 * the tests poll with TestSupport.waitUntil, which idles the main looper between checks.
 */
package com.seldabex.dealshield;

import static com.seldabex.dealshield.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblato.vehicle.scanner.CaptureActivity;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.quotes.EnterVinFragment;
import com.seldabex.dealshield.quotes.EstimatesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dealership screen's scan button, and what the app does with the scanner's results. */
@RunWith(RobolectricTestRunner.class)
public class ScanVinTest {
    /**
     * Null until scan() runs.
     */
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the server's purchases and tokens start again from its data
        // file.
        TestSupport.startServer();
    }

    @Test
    public void scanButtonStartsTheScannerAndAScannedVinOpensTheQuoteOfItsVehicle() {
        Intent scan = scan();
        // The scanner intent must target CaptureActivity and carry the host name in its KEY_SERVER
        // extra.
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("www2.oblato.com", scan.getStringExtra(CaptureActivity.KEY_SERVER));

        // This acts as though the scanner came back with RESULT_OK and this VIN, which the app
        // then looks up on the server.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_VIN, "WBA8E9G57GNT51377"));
        assertTrue(TestSupport.waitUntil(() -> current() instanceof EstimatesFragment));
        // The quote screen gets its vehicle as JSON in the "vehicle_data" argument. Parsing it
        // checks that the vehicle shown is the scanned one.
        Vehicle car = new Gson().fromJson(current().getArguments().getString("vehicle_data"), Vehicle.class);
        assertEquals("WBA8E9G57GNT51377", car.vin);
    }

    @Test
    public void aVinWithoutVehicleShowsTheVinErrorAndTheKeyboardOpensEnterVin() {
        Intent scan = scan();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_VIN, "1HGCM82633A004352"));
        // The fragment tagged "error_dialog" must exist and its dialog must be showing, not just
        // added.
        assertTrue(TestSupport.waitUntil(() -> dialog() != null && dialog().getDialog().isShowing()));
        assertEquals(activity.getString(R.string.vin_error_header), ((TextView) dialog().getDialog().findViewById(R.id.error_header)).getText().toString());
        dialog().getDialog().findViewById(R.id.ok).performClick();
        idle();
        // After OK, either a removed fragment or a hidden dialog passes.
        assertTrue(dialog() == null || !dialog().getDialog().isShowing());

        activity.findViewById(R.id.button_vin).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_VIN_KEYBOARD with an empty image. Only one idle follows, so the switch to
        // EnterVinFragment must not wait on the server.
        shadowOf(activity).receiveResult(scan, CaptureActivity.RESULT_VIN_KEYBOARD, new Intent().putExtra(CaptureActivity.KEY_IMAGE, new byte[0]));
        idle();
        assertTrue(current() instanceof EnterVinFragment);
    }

    /** Saved login, home's quotes button (the only dealership picks itself), scan button: the intent that it started. */
    Intent scan() {
        // The freshly started server has given out no tokens, so "stale" is unknown to it and an
        // authorised call with it gets 401.
        TestSupport.saveLogin("single", "single-pass", "stale");
        activity = TestSupport.launch();
        assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.quotes) != null));
        activity.findViewById(R.id.quotes).performClick();
        // The dealer list must have at least one child, meaning the dealerships have loaded before
        // the scan button is pressed.
        assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.button_vin) != null
                && ((ViewGroup) activity.findViewById(R.id.dealer_list)).getChildCount() > 0));
        activity.findViewById(R.id.button_vin).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    DialogFragment dialog() {
        // Null while no error dialog has been added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("error_dialog");
    }

    Fragment current() {
        return TestSupport.content(activity);
    }
}
