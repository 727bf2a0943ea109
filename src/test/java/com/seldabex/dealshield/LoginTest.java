/*
 * Drives MainActivity under Robolectric through login, starting with a saved login, logout and
 * token renewal, against a DealShieldApiServer started before each test. Helpers read the app's
 * private preferences and tell screens apart by the views present. The home screen has a
 * LandingFragment in content_frame and no username field. The login form has a username field and
 * no drawer_layout. Server answers are awaited through TestSupport.waitUntil, and any screen the
 * app starts with an intent is built by next from that intent.
 */
package com.seldabex.dealshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.api.DealShieldApiServer;

/** Log in, start logged in (and log in again), log out; run from MainActivity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept so a test can change the server's state directly, as expireTokens does in the
     * token-renewal test.
     */
    private DealShieldApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /**
     * Opens the private preferences file named after the package. The assertions expect the app to
     * keep username, password and access_key there, and a missing key reads back as null.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.seldabex.dealshield", Context.MODE_PRIVATE);
    }

    private static void submit(MainActivity a, String user, String password) {
        ((TextView) a.findViewById(R.id.username)).setText(user);
        ((TextView) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
    }

    /**
     * Idling the main looper first commits pending fragment transactions. The username check stops
     * a login form drawn over a LandingFragment from counting as home.
     */
    private static boolean onHome(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LandingFragment
                && a.findViewById(R.id.username) == null;
    }

    /**
     * Does not idle the looper, so callers idle or wait first.
     */
    private static boolean onLoginForm(MainActivity a) {
        return a.findViewById(R.id.username) != null && a.findViewById(R.id.drawer_layout) == null;
    }

    /**
     * Returns null while the error view is not VISIBLE, so a condition of error(a) != null waits
     * for the message to be shown, not merely set.
     */
    private static String error(MainActivity a) {
        TextView e = (TextView) a.findViewById(R.id.error);
        return e.getVisibility() == View.VISIBLE ? e.getText().toString() : null;
    }

    /** Names of the dealership rows listed by the dealership screen. */
    private static List<String> dealers(MainActivity a) {
        List<String> names = new ArrayList<>();
        LinearLayout list = (LinearLayout) a.findViewById(R.id.dealer_list);
        // The null check on list gives an empty result on screens without dealer_list. Only tagged
        // children count as dealership rows, and each row's name is read from its first child.
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            if (list.getChildAt(i).getTag() != null)
                names.add(((TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(0)).getText().toString());
        return names;
    }

    /** The activity that the app started next (logout, kick to login), launched as Android would. */
    private static MainActivity next(MainActivity a) {
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is checked for its target first.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the recorded
        // intent.
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    @Test
    public void logsInToTheHomeScreen() {
        MainActivity a = TestSupport.launch();
        submit(a, "single", "single-pass");
        assertNull(prefs().getString("password", null)); // kept only once the server accepts it
        // The credentials are read back only after the wait, since they appear once the server's
        // login answer has been handled.
        assertTrue(TestSupport.waitUntil(() -> onHome(a)));
        assertNotNull(prefs().getString("access_key", null));
        assertEquals("single", prefs().getString("username", null));
        assertEquals("single-pass", prefs().getString("password", null));
        assertNotNull(a.findViewById(R.id.logout));
        assertEquals(a.getString(R.string.app_name), a.getTitle().toString());
    }

    @Test
    public void startsLoggedInOnTheHomeScreen() {
        // The saved token is one the server never issued. The home screen is still expected as
        // soon as the looper idles, without waiting on any request.
        TestSupport.saveLogin("dealer", "dealer-pass", "unknown-token");
        MainActivity a = TestSupport.launch();
        assertTrue(onHome(a));
        assertNotNull(a.findViewById(R.id.get_quotes));
    }

    @Test
    public void logsOutFromTheDrawer() {
        TestSupport.saveLogin("dealer", "dealer-pass", "unknown-token");
        MainActivity a = TestSupport.launch();
        // Logout must clear all three saved keys and start a fresh MainActivity showing the login
        // form.
        a.findViewById(R.id.logout).performClick();
        assertNull(prefs().getString("username", null));
        assertNull(prefs().getString("password", null));
        assertNull(prefs().getString("access_key", null));
        assertTrue(onLoginForm(next(a)));
    }

    @Test
    public void loginErrorsShowUnderTheForm() {
        MainActivity a = TestSupport.launch();
        submit(a, "single", "wrong");
        assertTrue(TestSupport.waitUntil(() -> error(a) != null));
        assertEquals("Invalid user name or password", error(a));
        assertTrue(onLoginForm(a));
        assertNull(prefs().getString("password", null));

        // With no active network, idling the main looper alone is enough for offline_error to
        // show, so no wait is used and the form stays put.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(a, "single", "single-pass");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.offline_error), error(a));
        assertTrue(onLoginForm(a));
    }

    @Test
    public void expiredTokenLogsInAgainAndTheCallIsAnswered() {
        MainActivity a = TestSupport.launch();
        submit(a, "dealer", "dealer-pass");
        assertTrue(TestSupport.waitUntil(() -> onHome(a)));
        String token = prefs().getString("access_key", null);
        // From here every token issued so far is refused. The dealership request must therefore
        // lead to a new login with the saved username and password before the list can arrive.
        server.expireTokens();
        a.findViewById(R.id.get_quotes).performClick();
        assertTrue(TestSupport.waitUntil(() -> dealers(a).size() == 3));
        assertEquals(List.of("Hillside Cars", "Bayview Auto", "Cedar Lane Motors"), dealers(a));
        assertNotNull(prefs().getString("access_key", null));
        // A changed access_key shows that a new login happened rather than the old token being
        // reused.
        assertTrue(!token.equals(prefs().getString("access_key", null)));
    }

    @Test
    public void refusedSavedPasswordGoesBackToLogin() {
        // The saved password differs from the server's dealer-pass, so the login attempted after
        // the unknown token is refused fails too.
        TestSupport.saveLogin("dealer", "changed-pass", "unknown-token");
        MainActivity a = TestSupport.launch();
        a.findViewById(R.id.get_quotes).performClick();
        // The app reacts by starting a new activity. Once one is recorded, the test checks that
        // the password was dropped and that no dealership rows were drawn.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertNull(prefs().getString("password", null));
        assertTrue(dealers(a).isEmpty());
        assertTrue(onLoginForm(next(a)));
    }
}
