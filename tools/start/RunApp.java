import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start command (mvn -q test-compile exec:exec@start): runs the app the way Robolectric, its
 * host here, runs it. ControllerApp comes from the manifest, the manifest's providers are installed,
 * stubs/server answers the app's servers, and the launcher activity is built from the manifest's
 * MAIN/LAUNCHER intent. Each activity the app starts is built in turn, as a device would, and each
 * screen reached is printed with the texts it shows. It sets no app state and calls no app method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring and then closing a client for each authority makes every manifest provider
            // start up before the first activity is built.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long settleMillis = Long.getLong("app.settleMillis", 4000L);
        while (intent != null) {
            // Only in-app intents with a component reach here, so getComponent is non-null.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Cleared so that the loop ends unless this screen starts another in-app activity
            // within the settle time.
            intent = null;
            // settleMillis comes from -Dapp.settleMillis and defaults to 4000 ms, which with 20 ms
            // sleeps gives about 200 idle passes per screen.
            long end = System.currentTimeMillis() + settleMillis;
            while (intent == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                // Runs tasks posted to the main looper, such as callbacks the stubs post, so that
                // work started by the screen can finish.
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null && started.getComponent() != null
                        && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    intent = started;
                } else if (started != null) {
                    System.out.println("  opens " + started);
                }
            }
            // Printed after the wait so that texts filled in by late callbacks are shown.
            System.out.println("Screen: " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, and an empty TextView prints
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
