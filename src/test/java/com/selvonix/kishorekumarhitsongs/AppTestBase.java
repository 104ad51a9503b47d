package com.selvonix.kishorekumarhitsongs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.VideosListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as its host does: ControllerApp from the manifest, the manifest's provider installed,
 * the network answered by stubs/server, and each activity that the app starts built in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppTestBase {

    protected Application app;
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void setUpHost() {
        // Every test begins with the server started and reset. setting() changes the data the
        // server gives out from there.
        StubServer.start();
        StubServer.reset();
        // The app's flags are process-wide, and the process outlives one test here.
        AppConstants.IS_AD_MOB = false;
        AppConstants.IS_AD_MOB_LIMIT_FULL = false;
        AppConstants.IS_INFINITE_AD = false;
        AppConstants.ADS_LIMIT = 3;
        AppConstants.SERVE_START_AD = false;
        AppConstants.PROMOTIONS_LIMIT = 3;
        AppConstants.IS_PROMOTIONS_LIMIT_FULL = false;
        app = RuntimeEnvironment.getApplication();
        // Acquiring the provider by its authority makes Robolectric create it. That starts the
        // process lifecycle tracking that the foreground test relies on.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
    }

    /** Ends the activities as a device would, so that the process is in the background again. */
    @After
    public void endActivities() {
        // Closing an activity pauses, stops and destroys it, in the order the activities were
        // built.
        for (ActivityController<?> activity : activities) {
            activity.close();
        }
    }

    /** The backend's data as stubs/data.json holds it. */
    protected static JSONObject stubData() throws Exception {
        // The path comes from the "stub.data" system property, which the test run must set.
        return new JSONObject(Files.readString(Path.of(System.getProperty("stub.data"))));
    }

    /** Changes one of this package's settings in the backend's data. */
    protected static void setting(String key, Object value) throws Exception {
        JSONObject data = stubData();
        // Only the first package entry is changed, and the whole data set is then sent to the
        // server.
        data.getJSONArray("packages").getJSONObject(0).put(key, value);
        StubServer.setData(data.toString());
    }

    /** Runs the main looper, where the app's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds, checking every 10 ms. Answers arrive on other threads and are
        // posted to the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after each sleep delivers what the network threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity that the app starts. */
    protected Intent nextStarted() {
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent it returns, so each started intent is seen once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds the activity of the intent, as the host does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> build(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and visible, as a device does for a
            // new screen.
            ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
            // Recorded so that endActivities can close it after the test.
            activities.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Intent intent) {
        return this.<T>build(intent).get();
    }

    protected Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the app at its launcher and returns MainActivity once its rows show. */
    protected MainActivity startApp() {
        open(launcher());
        // The splash only asks for MainActivity to start, and this builds it as the host would.
        MainActivity main = open(nextStarted(MainActivity.class));
        RecyclerView rows = main.findViewById(R.id.categoriesRecyclerView);
        // Waits until at least two rows are laid out, which means the backend's categories have
        // arrived.
        waitFor(() -> rows.getChildCount() > 1);
        return main;
    }

    /** Starts the app, submits the keyword in the toolbar's SearchView and returns the list it opens. */
    protected Intent search(String keyword) {
        Toolbar toolbar = startApp().findViewById(R.id.toolbar);
        // The search item exists only once the options menu has been built.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(keyword, true);
        return nextStarted(VideosListActivity.class);
    }

    /** Item {@code position} of a list, once the list shows it. */
    protected static View item(View parent, int listId, int position) {
        RecyclerView list = parent.findViewById(listId);
        // A list lays out only the items on screen, so position must be one that the screen shows.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Row {@code position} of the main screen's categories. */
    protected static View row(MainActivity main, int position) {
        return item(main.getWindow().getDecorView(), R.id.categoriesRecyclerView, position);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's navigation button (menu or back arrow). */
    protected static void clickNavigation(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child, and the toolbar's navigation button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
    }

    /** The dialog on screen, once there is one. */
    protected static AlertDialog dialog() {
        // Waits for a dialog that is actually showing, not one that is only created.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
