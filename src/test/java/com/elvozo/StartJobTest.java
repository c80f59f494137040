/*
 * Checks the app's cold start under Robolectric: each test starts the shared local server once,
 * launches through the manifest's launcher intent and closes every screen afterwards, so no screen
 * reaches the next test.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvozo.activity.LoginActivity;
import com.elvozo.activity.MainTabActivity;
import com.elvozo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the app's start, from the launcher through the splash's host check to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * JUnit builds a new test object for each test, so each test gets a driver whose screen stack
     * starts empty.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void launch() {
        AppDriver.startServer();
        app.launch();
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void splashChecksTheHostAndOpensTheHomeTabWithTheShopsData() {
        assertTrue(app.current() instanceof MainTabActivity);
        // Only the first two characters are compared, so whatever follows them in the goods class
        // label does not matter.
        assertEquals("会计", ((TextView) app.find("home_activity_goods_class_tv")).getText().toString().substring(0, 2));
    }

    @Test
    public void theMineTabAsksALoggedOutUserToLogIn() {
        app.tap("radio_button3");
        assertTrue(app.current() instanceof LoginActivity);
    }
}
