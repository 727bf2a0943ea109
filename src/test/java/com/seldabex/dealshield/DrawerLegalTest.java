/*
 * Tests MainActivity's navigation drawer, action bar home button and legal pages against
 * TestSupport's server. Before each test the activity launches with a saved login and waits for
 * the landing screen. clickInDrawer opens the drawer without animation, taps an item, and steps
 * the closing slide with settleDrawer. openLegal pushes a LegalFragment for a given page type
 * straight onto the back stack. Legal checks read the HTML the WebView shadow recorded and the
 * intents the page's link handling starts.
 */
package com.seldabex.dealshield;

import static com.seldabex.dealshield.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.seldabex.dealshield.legal.ContactDialog;
import com.seldabex.dealshield.legal.LegalFragment;
import com.seldabex.dealshield.purchase.PurchasedVehiclesFragment;
import com.seldabex.dealshield.quotes.SelectDealershipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerLegalTest {
    MainActivity activity;
    DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.saveLogin("single", "single-pass", "stale-token");
        activity = TestSupport.launch();
        drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(TestSupport.waitUntil(() -> content() instanceof LandingFragment));
    }

    @Test
    public void drawerOpensScreensLinksAndContact() {
        assertEquals("Version 1.0 (first release)", activity.mVersion.getText().toString());
        assertTrue(clickInDrawer(R.id.get_quotes) instanceof SelectDealershipFragment);
        assertTrue(clickInDrawer(R.id.purchase) instanceof PurchasedVehiclesFragment);
        int[] links = {R.id.terms, R.id.agreement, R.id.privacy, R.id.faqs};
        String[] pages = {"terms", "visitor_agreement", "privacy_policy", "faq"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            // getNextStartedActivity takes one intent off the queue, so each pass sees the one its
            // own click started.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://www.example/pages/" + pages[i], view.getDataString());
        }
        clickInDrawer(R.id.contact);
        DialogFragment contact = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("contact_dialog");
        assertTrue(contact instanceof ContactDialog && contact.getDialog().isShowing());
        // The dialog may be gone after dismissal, hence the null check.
        contact.getDialog().findViewById(R.id.ok).performClick();
        idle();
        assertFalse(contact.getDialog() != null && contact.getDialog().isShowing());
    }

    /** The saved token is stale: the page comes after the API has logged in again and repeated the call. */
    @Test
    public void legalPageShowsTitleAndBody() {
        LegalFragment legal = openLegal("terms");
        WebView body = (WebView) legal.getView().findViewById(R.id.body);
        // The body is loaded only once the page's answer arrives.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null));
        assertEquals("Terms of Service", activity.getTitle().toString());
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>Terms of Service</h2>"));
        // The body's links appear in their absolute form.
        assertTrue(html, html.contains("href=\"https://www.pages.example/pages/privacy_policy\""));
    }

    /** Drawer icon at the root (home toggles the drawer), the caret once a screen is stacked (home goes back). */
    @Test
    public void actionBarIconFollowsBackStackAndHomeGoesBack() {
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(bar.getNavigationIcon() instanceof DrawerArrowDrawable);
        // At the root, home is handled by opening the drawer, whose slide is then stepped to rest.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settleDrawer(true);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        clickInDrawer(R.id.purchase);
        // Once the purchase screen is stacked, home pops it and the drawer icon returns.
        assertTrue(isCaret(bar));
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        idle();
        assertTrue(content() instanceof LandingFragment);
        assertTrue(bar.getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    /** mailto goes through a chooser, web links go out as they are, relative ones made absolute; Back walks the page's history. */
    @Test
    public void legalLinksGoToOtherAppsAndBackWalksPageHistory() {
        LegalFragment legal = openLegal("privacy_policy");
        WebView body = (WebView) legal.getView().findViewById(R.id.body);
        ShadowWebView web = shadowOf(body);
        assertTrue(TestSupport.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null));
        // true means the app took the link instead of the WebView, here as a chooser wrapping a
        // SENDTO intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(body, "mailto:privacy@example.com"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:privacy@example.com", mail.getDataString());
        // Absolute links go out unchanged, while "/help" is resolved against the site host.
        String[][] links = {{"https://www.pages.example/pages/terms", "https://www.pages.example/pages/terms"},
                {"/help", "http://www.site.example/help"}};
        for (String[] link : links) {
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(body, link[0]));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        // Two history entries let the page go back: the first Back calls goBack once and keeps the
        // page, and the second leaves it.
        web.pushEntryToHistory("about:first");
        web.pushEntryToHistory("about:second");
        activity.onBackPressed();
        idle();
        assertEquals(1, web.getGoBackInvocations());
        assertSame(legal, content());
        activity.onBackPressed();
        idle();
        assertTrue(content() instanceof LandingFragment);
    }

    @Test
    public void unknownPageTypeClosesLegalPage() {
        // An unknown type closes the page and leaves the back stack empty.
        openLegal("no_such_page");
        assertTrue(TestSupport.waitUntil(() -> content() instanceof LandingFragment));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void legalPageLeftBeforeItsAnswer() throws Exception {
        TestSupport.leaveBeforeAnswer(activity, () -> openLegal("terms"));
        assertTrue(content() instanceof LandingFragment);
    }

    Fragment content() {
        return TestSupport.content(activity);
    }

    /** Runs the drawer's slide, a frame at a time as drawing would, until it rests open or closed. */
    void settleDrawer(boolean open) {
        // At most 50 steps of 20 ms. Both the open flag and the visibility must match, since they
        // change at different points of the slide, and computeScroll advances the slide as a draw
        // pass would.
        for (int i = 0; i < 50 && (drawer.isDrawerOpen(GravityCompat.START) != open || drawer.isDrawerVisible(GravityCompat.START) != open); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    boolean isCaret(Toolbar bar) {
        // The caret is known by the resource its drawable was created from.
        return bar.getNavigationIcon() != null && shadowOf(bar.getNavigationIcon()).getCreatedFromResId() == R.drawable.caret;
    }

    /** Opens the drawer, taps the item, checks the drawer closed, returns the screen in the content frame. */
    Fragment clickInDrawer(int id) {
        // false skips the animation, so the drawer is open right after idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.left_drawer).findViewById(id).performClick();
        settleDrawer(false);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return content();
    }

    /** Opens the page as MainActivity's (unused) legal-link listener does. */
    LegalFragment openLegal(String type) {
        LegalFragment legal = new LegalFragment();
        Bundle args = new Bundle();
        args.putString(LegalFragment.ARG_PAGE_TYPE, type);
        legal.setArguments(args);
        activity.legalFragment = legal;
        // Added to the back stack so Back returns to the landing screen.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, legal).addToBackStack(null).commit();
        idle();
        return legal;
    }
}
