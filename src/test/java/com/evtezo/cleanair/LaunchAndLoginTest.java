/*
 * Checks the splash delay, the login form's checks and what a successful login stores. The splash
 * screen opens login after two seconds of main-looper time. A valid login stores the profile in
 * shared preferences and the login reply in a file. A second launch with those stored credentials
 * then goes through splash and login straight to the drawer screen.
 */
package com.evtezo.cleanair;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.evtezo.cleanair.Login.LoginActivity;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchAndLoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may start before the delay has run.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Advances the main looper by two seconds, so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginStoresTheProfileAndOpensTheDrawer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_username, "fieldteam1");
        type(login, R.id.input_password, "field@123");
        click(login.findViewById(R.id.Login));
        Intent next = nextStarted(login);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Logged in Successfully", ShadowToast.getTextOfLatestToast());
        android.content.SharedPreferences prefs = context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("fieldteam1", prefs.getString("username", ""));
        assertEquals("Ravi Kumar", prefs.getString("name", ""));
        assertEquals("Rohini", prefs.getString("constituency", ""));
        assertEquals("1", prefs.getString("constituency_number", ""));
        assertEquals("user", prefs.getString("user_type", ""));
        // a sign of the login is kept, not the password
        String stored = prefs.getString("userpass", "");
        assertFalse(stored.isEmpty());
        // The stored value is Base64 text that must not decode to the plain password.
        assertNotEquals("field@123", new String(Base64.decode(stored, Base64.DEFAULT), StandardCharsets.UTF_8));
        // The login reply is saved to the login data file, which must include the Challan entry.
        assertTrue(CommonUtils.getDatastring(context(), AppConstants.logindata).contains("Challan"));

        // the next start, with the credentials stored, goes on to the drawer screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The login screen is built from the intent the splash started, and with stored
        // credentials it starts the drawer screen without any typing.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(NavigationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordEmptyFieldAndNoServerAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_username, "fieldteam1");
        click(login.findViewById(R.id.Login));
        // The empty-password refusal is read at once, with no wait.
        assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());

        type(login, R.id.input_password, "wrong");
        click(login.findViewById(R.id.Login));
        // The server's refusal arrives asynchronously, so the toast is awaited.
        waitForToast("Login failed");

        // Stopping the stub server makes the next request fail to connect.
        stub.stop();
        type(login, R.id.input_password, "field@123");
        click(login.findViewById(R.id.Login));
        waitForToast("Could not connect.");
        // A failed attempt must not start the drawer screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
