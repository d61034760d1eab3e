/*
 * The host: runs the app under Robolectric as Android would (not part of the app). It starts activities,
 * follows each activity the app starts, keeps them in a back stack (the one shown resumed, those below
 * stopped), runs the services the app starts until they stop, and shows what is on a screen (class,
 * visible texts, a PNG). The start (AppStart) and the tests use it.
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
import android.support.design.widget.Snackbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /** The back stack: the activity shown first, then those below it. */
    private static final Deque<ActivityController<? extends Activity>> ACTIVITIES = new ArrayDeque<>();
    /** The services running, by class name. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static int startId;
    /** Texts of the snackbars shown since the last look, and the snackbar views already seen. */
    private static final List<String> SNACKBARS = new ArrayList<>();
    private static final Set<View> SEEN = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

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

    /**
     * The app's process starts: no activity or service yet, the cookie manager usable (a device creates
     * it with the first WebView, Robolectric's WebView does not), and the content providers the
     * manifest declares created.
     */
    @SuppressWarnings("unchecked")
    public static void startProcess() throws Exception {
        ACTIVITIES.clear();
        SERVICES.clear();
        SNACKBARS.clear();
        Application app = RuntimeEnvironment.getApplication();
        CookieSyncManager.createInstance(app);
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /**
     * Creates, starts and resumes an activity as the launcher or a caller would: finished activities
     * are destroyed, the one shown is paused and, once the new one shows, stopped.
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent.setClass(RuntimeEnvironment.getApplication(), cls);
        dropFinished();
        ActivityController<? extends Activity> below = ACTIVITIES.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, i).setup();
        if (below != null) {
            below.stop();
        }
        ACTIVITIES.push(controller);
        watchSnackbars(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /**
     * The activity shown: finished ones are destroyed (the one shown paused and stopped first) and the
     * one they uncover is restarted and resumed, as after Back; null if none is left.
     */
    public static Activity top() {
        if (dropFinished() && !ACTIVITIES.isEmpty()) {
            ACTIVITIES.peek().restart().resume();
        }
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.peek().get();
    }

    /** Destroys the finished activities; true if the one shown was among them. */
    private static boolean dropFinished() {
        boolean shown = false;
        boolean first = true;
        for (Iterator<ActivityController<? extends Activity>> it = ACTIVITIES.iterator(); it.hasNext(); first = false) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                if (!c.get().isDestroyed()) {
                    // Only the one shown is still resumed; those below are stopped already.
                    if (first) {
                        c.pause().stop();
                    }
                    c.destroy();
                }
                it.remove();
                shown |= first;
            }
        }
        return shown;
    }

    /**
     * The person leaves the app and Android ends its process: the activities (the one shown paused and
     * stopped first) and the services are destroyed; what the app stored stays.
     */
    public static void endProcess() {
        for (ActivityController<? extends Activity> c : ACTIVITIES) {
            if (!c.get().isDestroyed()) {
                if (c == ACTIVITIES.peek()) {
                    c.pause().stop();
                }
                c.destroy();
            }
        }
        for (ServiceController<? extends Service> c : SERVICES.values()) {
            c.destroy();
        }
        ACTIVITIES.clear();
        SERVICES.clear();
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

    /**
     * As Android would since the last look: destroys the services that stopped themselves or were
     * stopped, and runs the ones the app started (a start of a running one reaches the same instance).
     */
    @SuppressWarnings("unchecked")
    public static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = SERVICES.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = SERVICES.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> c = it.next();
            if (shadowOf(c.get()).isStoppedBySelf()) {
                it.remove();
                c.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = SERVICES.get(name);
            if (c == null) {
                System.out.println("== Service started: " + name);
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                SERVICES.put(name, c);
            } else {
                c.withIntent(intent);
            }
            c.startCommand(0, ++startId);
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

    /** Notes each snackbar that shows in this window (on a layout pass after it is added). */
    private static void watchSnackbars(View decor) {
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> findSnackbars(decor));
    }

    private static void findSnackbars(View view) {
        if (view instanceof Snackbar.SnackbarLayout && SEEN.add(view)) {
            SNACKBARS.add(String.join(" | ", visibleTexts(view)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSnackbars(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Texts of the snackbars shown since the last call. */
    public static List<String> snackbars() {
        List<String> shown = new ArrayList<>(SNACKBARS);
        SNACKBARS.clear();
        return shown;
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
        press(root, text, 0, false);
    }

    /**
     * Taps, or holds (a long press), the shown view with this text: the nth of them (from 1) when nth
     * is above 0, else a clickable one first. A view that does not take it passes it to the view that
     * holds it.
     */
    public static void press(View root, String text, int nth, boolean hold) {
        // Line breaks in a text read as spaces, so multi-line labels can be named on one line.
        List<View> found = shown(root, v -> v instanceof TextView
                && text.equals(String.valueOf(((TextView) v).getText()).trim().replaceAll("\\s+", " ")));
        if (found.size() < Math.max(nth, 1)) {
            throw new IllegalStateException("No view shows \"" + text + "\"" + (nth > 0 ? " #" + nth : ""));
        }
        View view = found.get(Math.max(nth, 1) - 1);
        if (nth == 0) {
            for (View each : found) {
                if (each.isClickable()) {
                    view = each;
                    break;
                }
            }
        }
        while (!(hold ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
            if (!hold && view.getParent() instanceof AbsListView) {
                // An item of a list (a dialog's options, say): the list takes the tap.
                AbsListView list = (AbsListView) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle(300);
                return;
            }
            view = (View) view.getParent();
        }
        press(view, hold);
    }

    /** Taps, or holds, this view. */
    public static void press(View view, boolean hold) {
        if (hold) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        idle(300);
    }

    /** The shown views under root (root included) that pass the test, in view-tree order. */
    public static List<View> shown(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (test.test(root)) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) root).getChildAt(i), test));
        }
        return out;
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
