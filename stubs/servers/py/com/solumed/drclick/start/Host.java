/*
 * The host: runs the app under Robolectric as Android would (not part of the app). It starts activities,
 * follows each activity the app starts, and shows what is on a screen (class, visible texts, a PNG).
 * The start (AppStart) and the tests use it.
 */
package py.com.solumed.drclick.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    private Host() {
    }

    /** Lets the app run for a while: the main looper's clock moves with the time that passes, background threads work. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the content providers the manifest declares, as Android does when the app's process starts. */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Creates, starts and resumes an activity as the launcher or a caller would. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent.setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, i).setup();
        return controller.get();
    }

    /** The next activity the app started, waiting (looper and clock running) up to timeoutMs; null if none. */
    public static Intent nextStarted(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** Runs the services the app started since the last look, as Android would. */
    @SuppressWarnings("unchecked")
    public static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            System.out.println("== Service started: " + cls.getName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Starts the activity an intent names, as Android would; null for one outside the app (printed). */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent next) {
        if (next.getComponent() == null) {
            System.out.println("== Outside the app: " + next);
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Texts of the shown TextViews (buttons and fields included), in view-tree order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Texts of the shown TextViews under a view (a dialog's window, say). */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // A password shows as dots.
                boolean hidden = ((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod;
                out.add(hidden ? "••••••" : text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps the shown view with this text (a clickable one first, else the clickable view that holds it). */
    public static void tap(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        if (found.isEmpty()) {
            throw new IllegalStateException("No view shows \"" + text + "\"");
        }
        View view = found.get(0);
        for (View each : found) {
            if (each.isClickable()) {
                view = each;
                break;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(300);
    }

    private static void find(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Line breaks in a text read as spaces, so multi-line labels can be named on one line.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim().replaceAll("\\s+", " "))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), text, found);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** Prints a screen's class and visible texts and writes its PNG to dir/NN-Class.png. */
    public static void show(Activity activity, File dir, int index) throws Exception {
        System.out.println("== Screen " + index + ": " + activity.getClass().getName());
        for (String text : visibleTexts(activity)) {
            System.out.println("   " + text);
        }
        File png = new File(dir, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        screenshot(activity, png);
        System.out.println("   [" + png + "]");
    }
}
