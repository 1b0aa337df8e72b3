package com.evtezo.cleanair;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.retrofit.NetworkService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.evtezo.cleanair.Login.LoginActivity;
import com.evtezo.cleanair.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in (stubs/backend) on a free loopback port, with
 * the app pointed at it through the cleanair.base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendStub stub;

    @Before
    public void startStub() throws Exception {
        // the permissions the app asks for at its start, as a user who granted them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stub = new BackendStub(Paths.get("stubs/backend/data.json"));
        stub.start(0);
        System.setProperty("cleanair.base_url", stub.baseUrl());
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty("cleanair.base_url");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, where the backend's replies arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    protected static void check(View root, int id) {
        ((CompoundButton) root.findViewById(id)).setChecked(true);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Picks a spinner item as a user does: the spinner lays out on the next frame and tells its
     * listener once. Robolectric's setSelection(int) also calls the listener itself, so each pick
     * would run twice.
     */
    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that the activity started one of the class, and starts it from that intent. */
    protected static <T extends Activity> T started(Activity activity, Class<T> type) {
        Intent intent = nextStarted(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Opens a drawer page as a tap on its item does. */
    protected static void openPage(NavigationActivity nav, int item) {
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Sends a complaint as the report screen does, through the app's own ApiInterface. */
    protected static String postComplaint(String category, String description, String team, String teamNo) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("name", "Ravi Kumar");
        req.addProperty("constituency", team);
        req.addProperty("team_id", teamNo);
        req.addProperty("category", category);
        req.addProperty("description", description);
        req.addProperty("latitude", "28.716");
        req.addProperty("longitude", "77.11");
        req.addProperty("address", "Sector 9 Market, Rohini, Delhi 110085");
        JsonObject file = new JsonObject();
        file.addProperty("data", "/9j/4AAQSkZJRg==");
        file.addProperty("file_name", "IMG_1.jpg");
        JsonArray files = new JsonArray();
        files.add(file);
        req.add("file", files);
        return NetworkService.getApiService(context()).addcomplaint(req).execute().body().get("complaint_id").getAsString();
    }

    /** Logs in through LoginActivity's own fields and opens the drawer screen it starts. */
    protected static NavigationActivity login(String username, String password) {
        return loginController(username, password).get();
    }

    protected static ActivityController<NavigationActivity> loginController(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the started activities are the application's: drop those of earlier screens
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        type(login, R.id.input_username, username);
        type(login, R.id.input_password, password);
        click(login.findViewById(R.id.Login));
        Intent next = nextStarted(login);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NavigationActivity.class, next).setup();
    }
}
