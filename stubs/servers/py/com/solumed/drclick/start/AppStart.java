/*
 * The start: the stand-in servers, then the app under Robolectric from its launcher activity
 * (SplashActivity), following each activity it starts; every screen is printed (class, visible texts)
 * and drawn to target/screens/. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * A person's input can be given as a file of lines (-Dstart.input=FILE), done in order on the screen shown:
 *   tap TEXT          taps what shows TEXT (in a shown dialog first), or else the view with id TEXT
 *   type ID TEXT      focuses the field with that id (R.id.ID) and types TEXT into it
 *   back              presses Back
 *   wait MS           lets the app and the servers work for MS milliseconds
 */
package py.com.solumed.drclick.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import py.com.solumed.drclick.activities.SplashActivity;
import py.com.solumed.drclick.stubs.StubServers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    private final Deque<Activity> screens = new ArrayDeque<>();
    private int index;

    @Test
    public void start() throws Exception {
        String input = System.getProperty("start.input");
        List<String> lines = input == null || input.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(input).toPath(), StandardCharsets.UTF_8);
        StubServers servers = StubServers.start(Integer.getInteger("drclick.port", 0));
        // The person allows the permissions the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        try {
            Host.installProviders();
            screens.push(Host.start(SplashActivity.class, null));
            Host.show(screens.peek(), dir, ++index);
            followStarted(8000);
            for (String line : lines) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("-> " + line);
                act(line.trim());
                if (!followStarted(3000)) {
                    Host.show(current(), dir, ++index);
                    showDialog();
                }
            }
        } finally {
            servers.stop();
        }
    }

    /** Starts and shows each activity the app starts; true if there was one. */
    private boolean followStarted(long timeoutMs) throws Exception {
        boolean any = false;
        Intent next;
        Host.startServices();
        while (index < 60 && (next = Host.nextStarted(timeoutMs)) != null) {
            Activity started = Host.follow(next);
            if (started != null) {
                screens.push(started);
                Host.idle(1500);
                Host.show(started, dir, ++index);
                showDialog();
                Host.startServices();
                any = true;
            }
        }
        return any;
    }

    /** The screen on top: finished activities give way to the one below, as Back would show. */
    private Activity current() {
        while (screens.size() > 1 && (screens.peek().isFinishing() || screens.peek().isDestroyed())) {
            screens.pop();
        }
        return screens.peek();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String toast;
    private String dialogTexts;

    /** A shown dialog's texts, and a toast shown since the last look. */
    private void showDialog() {
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) {
            System.out.println("   (toast) " + latest);
        }
        toast = latest;
        Dialog dialog = shownDialog();
        if (dialog != null) {
            // Long texts are cut to their start; a dialog still showing unchanged is not printed again.
            StringBuilder texts = new StringBuilder();
            for (String text : Host.visibleTexts(dialog.getWindow().getDecorView())) {
                texts.append(texts.length() == 0 ? "" : " | ").append(text.length() > 100 ? text.substring(0, 100) + "…" : text);
            }
            if (!texts.toString().equals(dialogTexts)) {
                System.out.println("   (dialog) " + texts);
            }
            dialogTexts = texts.toString();
        }
    }

    private static View byId(Activity activity, View root, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            return null;
        }
        View view = root.findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    private void act(String line) {
        String[] parts = line.split(" ", 3);
        Activity activity = current();
        Dialog dialog = shownDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        switch (parts[0]) {
            case "tap":
                String text = line.substring(4).trim();
                try {
                    Host.tap(root, text);
                } catch (IllegalStateException noText) {
                    View view = byId(activity, root, text);
                    if (view == null) {
                        throw noText;
                    }
                    view.performClick();
                    Host.idle(300);
                }
                break;
            case "type":
                TextView field = (TextView) byId(activity, root, parts[1]);
                field.requestFocus();
                field.setText(parts.length > 2 ? parts[2] : "");
                Host.idle(200);
                break;
            case "back":
                activity.onBackPressed();
                Host.idle(300);
                break;
            case "wait":
                Host.idle(Long.parseLong(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown input: " + line);
        }
    }
}
