/*
 * The start: the stand-in servers, then the app under Robolectric from its launcher activity
 * (SplashActivity), following each activity it starts; every screen is printed (class, visible texts)
 * and drawn to target/screens/. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * A person's input can be given as a file of lines (-Dstart.input=FILE), done in order on the screen shown:
 *   tap TEXT          taps what shows TEXT (in a shown dialog first), or else the view with id TEXT, or else
 *                     the item TEXT of the popup menu shown or of the screen's options menu;
 *                     TEXT #N names the Nth view with that text or id (each card's buttonOptions, say)
 *   hold TEXT         long-presses what shows TEXT, or else the view with id TEXT (TEXT #N as for tap)
 *   type ID TEXT      focuses the field with that id (R.id.ID), or the first field inside that view, and
 *                     types TEXT into it; type dialog TEXT types into the shown dialog's first field
 *   pull ID           pulls the list with that id down (SwipeRefreshLayout) to refresh it
 *   scroll ID         scrolls the list with that id (RecyclerView) down to its end, as a person's swipe does
 *   reopen            leaves the app, whose process ends, and starts it again from the launcher
 *   back              presses Back
 *   wait MS           lets the app and the servers work for MS milliseconds
 *   pick FILE         answers the app's request for a result (gallery, camera, document) with that file
 * and plays the other parties, on the consultation or card registration the app has open:
 *   doctor takes | doctor writes TEXT | doctor sends FILE | doctor ends
 *   doctor prescribes TYPE ITEM; ITEM...   (TYPE 1 receta, 2 orden de estudios, 3 reposo)
 *   bank registers BRAND TYPE LAST4        (TYPE credit or debit)
 *   office credits AMOUNT                  (the logged-in user's balance)
 *   push TITLE | TEXT                      (a message through the app's messaging service)
 *   version N                              (the store has version code N)
 */
package py.com.solumed.drclick.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.SplashActivity;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.notification.NotificationService;
import py.com.solumed.drclick.stubs.StubServers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    private int index;
    private StubServers servers;

    @Test
    public void start() throws Exception {
        String input = System.getProperty("start.input");
        List<String> lines = input == null || input.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(input).toPath(), StandardCharsets.UTF_8);
        servers = StubServers.start(Integer.getInteger("drclick.port", 0));
        // The person allows the permissions the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        try {
            launch();
            followStarted(8000);
            for (String line : lines) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("-> " + line);
                act(line.trim());
                // The splash takes a while before it leads on.
                if (followStarted(line.trim().equals("reopen") ? 8000 : 3000)) {
                    continue;
                }
                if (Host.top() != null) {
                    Host.show(Host.top(), dir, ++index);
                } else {
                    System.out.println("== No screen: the person has left the app");
                }
                showShown();
            }
        } finally {
            servers.stop();
        }
    }

    /** The app's process starts and the launcher starts the app. */
    private void launch() throws Exception {
        Host.startProcess();
        Host.show(Host.start(SplashActivity.class, null), dir, ++index);
    }

    /** Starts and shows each activity the app starts; true if there was one. */
    private boolean followStarted(long timeoutMs) throws Exception {
        boolean any = false;
        Intent next;
        Host.startServices();
        // At most 20 in a row, in case an activity keeps starting another.
        for (int n = 0; n < 20 && (next = Host.nextStarted(timeoutMs)) != null; n++) {
            Activity started = Host.follow(next);
            if (started != null) {
                Host.idle(1500);
                Host.show(started, dir, ++index);
                showShown();
                Host.startServices();
                any = true;
            }
        }
        return any;
    }

    /** The latest dialog that still shows: a dialog of an activity that has been destroyed went with its window. */
    private static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** A tap's or hold's target with the number of the one meant: TEXT #N. */
    private static final Pattern NUMBERED = Pattern.compile("(.*) #(\\d+)");

    private int toasts;
    private PopupMenu popupShown;
    private String clipShown;
    private final Map<Dialog, String> dialogTexts = new IdentityHashMap<>();

    /** Each toast, snackbar, popup menu, dialog and clipboard text shown since the last look (a dialog again when its texts changed). */
    private void showShown() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("   (toast) " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        for (String snackbar : Host.snackbars()) {
            System.out.println("   (snackbar) " + snackbar);
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && popup != popupShown && shadowOf(popup).isShowing()) {
            popupShown = popup;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < popup.getMenu().size(); i++) {
                items.append(i == 0 ? "" : " | ").append(popup.getMenu().getItem(i).getTitle());
            }
            System.out.println("   (menu) " + items);
        }
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String copied = clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
        if (copied != null && !copied.equals(clipShown)) {
            clipShown = copied;
            System.out.println("   (clipboard) " + copied);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() || !dialogTexts.containsKey(dialog)) {
                // Long texts are cut to their start.
                StringBuilder texts = new StringBuilder();
                for (String text : Host.visibleTexts(dialog.getWindow().getDecorView())) {
                    texts.append(texts.length() == 0 ? "" : " | ").append(text.length() > 100 ? text.substring(0, 100) + "…" : text);
                }
                if (!texts.toString().equals(dialogTexts.put(dialog, texts.toString()))) {
                    System.out.println("   (dialog) " + texts);
                }
            }
        }
    }

    /** The view with id R.id.NAME: the nth shown one (from 1) when nth is above 0; null if none. */
    private static View byId(Activity activity, View root, String name, int nth) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            return null;
        }
        if (nth > 0) {
            List<View> all = Host.shown(root, v -> v.getId() == id);
            return all.size() < nth ? null : all.get(nth - 1);
        }
        View view = root.findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    /** The view itself when it is a text field, else the first text field shown inside it; null if none. */
    private static TextView field(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        List<View> fields = Host.shown(view, v -> v instanceof EditText);
        return fields.isEmpty() ? null : (TextView) fields.get(0);
    }

    /** Taps the item with this title of the popup menu shown, as a person would; false if there is none. */
    private static boolean tapPopupItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup == null || !shadowOf(popup).isShowing() ? null : menuItem(popup.getMenu(), title);
        if (item == null) {
            return false;
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        popup.dismiss();
        Host.idle(300);
        return true;
    }

    /** Taps the item with this title of the screen's options menu (its toolbar's, the overflow included); false if there is none. */
    private static boolean tapOptionsItem(Activity activity, String title) {
        List<View> toolbars = Host.shown(activity.getWindow().getDecorView(), v -> v instanceof Toolbar);
        Toolbar toolbar = toolbars.isEmpty() ? null : (Toolbar) toolbars.get(0);
        MenuItem item = toolbar == null ? null : menuItem(toolbar.getMenu(), title);
        if (item == null) {
            return false;
        }
        toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
        Host.idle(300);
        return true;
    }

    private static MenuItem menuItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private void act(String line) throws Exception {
        String[] parts = line.split(" ", 3);
        Activity activity = Host.top();
        Dialog dialog = shownDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity != null ? activity.getWindow().getDecorView() : null;
        if (root == null && Arrays.asList("tap", "hold", "type", "pull", "scroll", "back", "pick", "bank").contains(parts[0])) {
            throw new IllegalStateException("No screen shows: the person has left the app (reopen starts it again)");
        }
        switch (parts[0]) {
            case "tap":
            case "hold":
                boolean hold = parts[0].equals("hold");
                String text = line.substring(parts[0].length()).trim();
                int nth = 0;
                Matcher numbered = NUMBERED.matcher(text);
                if (numbered.matches()) {
                    text = numbered.group(1);
                    nth = Integer.parseInt(numbered.group(2));
                }
                // A popup menu shows over the screen: its items come first.
                if (!hold && tapPopupItem(text)) {
                    break;
                }
                try {
                    Host.press(root, text, nth, hold);
                } catch (IllegalStateException noText) {
                    View view = byId(activity, root, text, nth);
                    if (view != null) {
                        Host.press(view, hold);
                    } else if (hold || !tapOptionsItem(activity, text)) {
                        throw noText;
                    }
                }
                break;
            case "type":
                if (parts[1].equals("dialog") && dialog == null) {
                    throw new IllegalStateException("No dialog shows");
                }
                TextView field = field(parts[1].equals("dialog") ? root : byId(activity, root, parts[1], 0));
                field.requestFocus();
                field.setText(parts.length > 2 ? parts[2] : "");
                Host.idle(200);
                break;
            case "pull":
                SwipeRefreshLayout refresh = (SwipeRefreshLayout) byId(activity, root, parts[1], 0);
                refresh.setRefreshing(true);
                ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
                Host.idle(300);
                break;
            case "scroll":
                RecyclerView list = (RecyclerView) byId(activity, root, parts[1], 0);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                Host.idle(300);
                break;
            case "reopen":
                Host.endProcess();
                launch();
                break;
            case "back":
                // Back closes the dialog shown first.
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                Host.idle(300);
                break;
            case "wait":
                Host.idle(Long.parseLong(parts[1]));
                break;
            case "pick":
                ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
                File file = new File(line.substring(5).trim()).getAbsoluteFile();
                // A camera answers with the picture itself, a gallery or file picker with the file's address.
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())
                        ? new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath())) : new Intent().setData(Uri.fromFile(file)));
                Host.idle(300);
                break;
            case "doctor":
                doctor(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "bank":
                String[] card = parts[2].split(" ");
                servers.tarjetaRegistrada(activity.getIntent().getStringExtra("process_id"), card[0], card[1], card[2]);
                break;
            case "office":
                servers.acreditar(CredentialValues.getLoginData().getUsuario().getUsername(), Double.parseDouble(parts[2]));
                break;
            case "push":
                String[] message = line.substring(5).split("\\|", 2);
                push(new RemoteMessage("drclick", Collections.<String, String>emptyMap(),
                        new RemoteMessage.Notification(message[0].trim(), message[1].trim(), null, null)));
                break;
            case "version":
                servers.publicarVersion(Integer.parseInt(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown input: " + line);
        }
    }

    /** The doctor's side of the consultation the app has open. */
    private void doctor(String action, String rest) throws Exception {
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        switch (action) {
            case "takes":
                servers.medicoAtiende(id);
                servers.medicoPublica(id);
                break;
            case "writes":
                servers.medicoEscribe(id, rest);
                break;
            case "sends":
                File file = new File(rest);
                servers.medicoEnviaArchivo(id, file.getName(), Files.readAllBytes(file.toPath()));
                break;
            case "prescribes":
                String[] items = rest.substring(rest.indexOf(' ') + 1).split(";");
                for (int i = 0; i < items.length; i++) {
                    items[i] = items[i].trim();
                }
                servers.medicoReceta(id, Long.parseLong(rest.substring(0, rest.indexOf(' '))), items[0], false, items);
                break;
            case "ends":
                servers.medicoFinaliza(id);
                break;
            default:
                throw new IllegalArgumentException("Unknown input: doctor " + action);
        }
        Host.idle(1000);
    }

    /** Delivers a message to the app's messaging service as FCM does (off the main thread), and prints what it posts. */
    private static void push(RemoteMessage message) throws Exception {
        NotificationService service = Robolectric.setupService(NotificationService.class);
        Thread delivery = new Thread(() -> service.onMessageReceived(message));
        delivery.start();
        delivery.join(20000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("   (notification) " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
