/*
 * Runs the whole app in a single test. It applies the requested grants, resolves and opens the
 * launcher activity, then alternates follow() with each click named in the click property.
 * follow() drains started services and activities until nothing new is queued. Opened activities
 * are kept as a stack of controllers whose top is the current screen: follow() pops finished
 * screens, and click() and show() act on the top. At the end the top screen's texts, plus those of
 * any showing dialog, are printed and drawn into one PNG.
 */
package com.lorronia.screentime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start: Robolectric stands in for the Android host. It launches the manifest's launcher
 * activity with the app's own Application and follows the activities the app starts. A person
 * grants what a user grants in the system's settings, and clicks views, through -D options:
 * <pre>
 *   mvn -q test -Dtest=StartApp -Dgrant=overlay,usage,notification -Dclick=id1,id2
 * </pre>
 * Like the host it also runs the services the app starts, and lets time pass so that delayed
 * posts and the database's background queries reach the screen. It prints the texts on the screen
 * and saves target/start.png. Its name matches no surefire pattern, so a plain "mvn test" never
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Controllers are kept in the order opened, and the last one is the screen on top. Finished
     * screens are removed only at the end of follow().
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Services already run: each runs once, so services that start one another cannot loop. */
    private final Set<String> services = new HashSet<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty property means no grants are applied.
        grant(app, System.getProperty("grant", ""));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // This takes the first MAIN/LAUNCHER activity in the app's own package. get(0) throws if
        // there is none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setComponent(new ComponentName(app, launcher.activityInfo.name));
        open(launch);
        follow();

        // follow() runs after every click, so whatever a click started is open before the next
        // click. Blank entries from an empty value, stray commas or spaces are skipped.
        for (String id : System.getProperty("click", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            click(app, id.trim());
            follow();
        }
        show();
    }

    /** What the user turns on in the system's settings screens. */
    private static void grant(Application app, String grants) {
        for (String grant : grants.split(",")) {
            switch (grant.trim()) {
                case "overlay":
                    // Unlike AppTest.grant, this only turns permissions on, and unknown names fall
                    // through to default. Anything not named keeps Robolectric's default.
                    ShadowSettings.setCanDrawOverlays(true);
                    break;
                case "usage":
                    shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                    break;
                case "notification":
                    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                            new ComponentName(app, "com.lorronia.screentime.services.MyNotificationListenerService").flattenToString());
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so any of the app's activities can
        // be built.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("> " + type.getSimpleName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Runs the services and opens the activities the app started, in the order started, and drops
     * what it finished, until the screen settles.
     */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // There are at most twenty rounds, each starting with a second of clock time and then
        // handling one started service or activity. If a chain of starts runs longer, whatever is
        // still queued is left there.
        for (int step = 0; step < 20; step++) {
            settle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                // add() returns false for a class that has already run. Its intent is still taken
                // off the queue, but the service is not built again.
                if (services.add(service.getComponent().getClassName())) {
                    System.out.println("> (service) " + service.getComponent().getShortClassName());
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                    // This runs create() and then onStartCommand with flags 0 and startId 1. The
                    // service is never stopped or destroyed here.
                    Robolectric.buildService(type, service).create().startCommand(0, 1);
                }
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only explicit intents for the app's own package are opened. Implicit intents and
            // those for other packages, such as settings screens, are printed and dropped.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
                continue;
            }
            if (next != null) {
                System.out.println("> (system) " + next);
                continue;
            }
            // This is reached only when both queues are empty. Finished screens are popped from
            // the top down, so a finished screen under a live one stays in the stack.
            while (!stack.isEmpty() && top().isFinishing()) {
                stack.remove(stack.size() - 1);
            }
            return;
        }
    }

    /**
     * A second passes on the clock, in steps, with short real pauses: delayed posts run, and what
     * the database's background threads post to the main thread arrives. Timers of the app's own
     * threads keep running on their own; nothing waits for them to end.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Ten steps of 100 ms make one second of looper clock. The 20 ms real sleep between
            // steps gives background threads time to post their results before the next idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * "back" is the system's back key on the top screen. An id name the app lacks is looked up
     * among the system's ids (button1/button2 of an alert).
     */
    private void click(Application app, String idName) {
        if (idName.equals("back")) {
            System.out.println("* back");
            top().onBackPressed();
            return;
        }
        // getIdentifier returns 0 for a name the app lacks, and the "android" package is tried
        // next, for example "button1".
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first because it sits above the screen. If the id is not
        // there, the top activity is searched.
        if (dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
        if (view == null && !stack.isEmpty()) view = top().findViewById(id);
        System.out.println("* click " + idName + (view == null ? " (not on screen)" : ""));
        // A view that is not found is only reported, and the run goes on.
        if (view != null) view.performClick();
    }

    private void show() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("(the app closed)");
            return;
        }
        View root = top().getWindow().getDecorView();
        System.out.println("== " + top().getClass().getSimpleName());
        print(root);
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a width or
        // height of 0, as an unlaid-out root would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            View box = dialog.getWindow().getDecorView();
            print(box);
            // A dialog sits dimmed over the screen, in the middle.
            canvas.drawColor(0x99000000);
            // Example: a 720x1280 root and a 600x400 box give an offset of (60, 440).
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // This is the same walk as Screens.texts: depth-first over visible views, printing each
        // non-empty text on its own indented line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
