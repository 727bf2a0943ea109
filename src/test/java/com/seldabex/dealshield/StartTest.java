/*
 * Checks that launching with no saved credentials lands on the login form, with its fields, a
 * visible login button and the login title.
 */
package com.seldabex.dealshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void startsOnTheLoginFormWithoutCredentials() {
        // saveLogin is not called, so nothing in the shared preferences logs the app in.
        MainActivity activity = TestSupport.launch();
        assertNotNull(activity.findViewById(R.id.username));
        assertNotNull(activity.findViewById(R.id.password));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(activity.getString(R.string.login), activity.getTitle().toString());
    }
}
