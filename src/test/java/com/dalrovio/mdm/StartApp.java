package com.dalrovio.mdm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovio.mdm.Activities.LauncherShortcutActivity;
import com.dalrovio.mdm.seoul2.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import mdmserver.MdmServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (scripts/start.sh, not part of the suite): the host's part, then the app driven as a user
 * would, from the launcher to the main screen, printing what each screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Host.App.class, shadows = DeviceDrm.class)
public class StartApp {
    /** A screen on the back stack: the activity and, when opened for a result, its request code (else -1). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private Application app;
    private MdmServer server;
    private int requestsShown;
    private Dialog dialogShown;
    private String shown = "";
    private int logins;
    private int drawerItems;

    @BeforeClass
    public static void device() throws Exception {
        Host.samsungDevice();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.online(app);
        Host.battery(app);
        Host.androidId(app);
        Host.platformPermissions(app);
        pushagent.PushAgent.install(app).register();
        String[] member = Files.readAllLines(Path.of("stubs/server/data/members.txt")).stream()
                .filter(line -> !line.startsWith("#") && !line.isBlank()).findFirst().orElseThrow().split(" ");
        System.out.println("== " + app.getClass().getSuperclass().getSimpleName() + " created; stand-in server on "
                + System.getProperty("mdm.server") + ", broker " + System.getProperty("mdm.broker"));
        try {
            open(new Intent(app, LauncherShortcutActivity.class), -1);
            for (int step = 0; step < 60 && !stack.isEmpty(); step++) {
                settle();
                if (follow()) {
                    continue;
                }
                Activity top = stack.peek().controller.get();
                print(top);
                if (!act(top, member)) {
                    break;
                }
            }
            System.out.println(stack.isEmpty() ? "== no screen left" : "== stopped at " + stack.peek().controller.get().getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper and the started services run until all is quiet, printing the server calls made. */
    private void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Host.runServices(app) == 0) {
                break;
            }
        }
        List<String> requests = server.requests();
        for (; requestsShown < requests.size(); requestsShown++) {
            String request = requests.get(requestsShown);
            System.out.println("   server <- " + (request.length() > 160 ? request.substring(0, 160) + "..." : request));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
            ShadowToast.reset();
        }
    }

    /** Follows the app: a started activity is opened; a finished one goes, handing its result back. */
    private boolean follow() {
        Intent started = shadowOf(app).getNextStartedActivity();
        IntentForResult forResult = shadowOf(app).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent == started) {
            shadowOf(app).getNextStartedActivityForResult();
        } else {
            forResult = null;
        }
        if (started != null) {
            if (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
                int result = Host.systemScreen(app, started);
                System.out.println("   (device screen " + (started.getAction() != null ? started.getAction() : started.getComponent())
                        + (forResult != null ? ": result " + result : "") + ")");
                if (forResult != null && !started.getAction().endsWith("REQUEST_PERMISSIONS")) {
                    ActivityController<? extends Activity> caller = stack.peek().controller;
                    caller.pause();
                    shadowOf(caller.get()).callOnActivityResult(forResult.requestCode, result, null);
                    caller.resume();
                }
                return true;
            }
            open(started, forResult != null ? forResult.requestCode : -1);
            return true;
        }
        Screen top = stack.peek();
        if (top.controller.get().isFinishing()) {
            stack.pop();
            Activity done = top.controller.get();
            top.controller.pause().stop().destroy();
            System.out.println("<- " + done.getClass().getSimpleName() + " finished"
                    + (top.requestCode >= 0 ? " with result " + shadowOf(done).getResultCode() : ""));
            if (!stack.isEmpty()) {
                Screen caller = stack.peek();
                if (top.requestCode >= 0) {
                    shadowOf(caller.controller.get()).callOnActivityResult(top.requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                if (!caller.controller.get().isFinishing()) {
                    caller.controller.resume();
                }
            }
            return true;
        }
        return false;
    }

    private void open(Intent intent, int requestCode) {
        if (!stack.isEmpty() && !stack.peek().controller.get().isFinishing()) {
            stack.peek().controller.pause();
        }
        System.out.println("-> " + intent.getComponent().getShortClassName() + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
            print(stack.peek().controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the user does on each screen; false when there is nothing more to do. */
    private boolean act(Activity screen, String[] member) throws Exception {
        switch (screen.getClass().getSimpleName()) {
            case "LogIn": {
                View form = screen.findViewById(R.id.login_layout);
                if (form == null || !form.isShown() || logins++ > 0) {
                    return false;
                }
                ((AdapterView<?>) screen.findViewById(R.id.sp_group)).setSelection(1);
                ((EditText) screen.findViewById(R.id.userid_edittext)).setText(member[0]);
                ((EditText) screen.findViewById(R.id.password_edittext)).setText(member[1]);
                System.out.println("   user: group 1, member id " + member[0] + ", password " + member[1] + ", presses Log in");
                return press(screen, "Log in");
            }
            case "TermsAndConditionsAgreement":
                System.out.println("   user: accepts");
                return screen.findViewById(R.id.agree_ok_button).performClick();
            case "RequiredPermissionInformView": {
                System.out.println("   user: permits");
                press(screen, screen.getString(R.string.permit_permission_right_now));
                settle();
                String[] asked = shadowOf(screen).getLastRequestedPermission() == null ? null
                        : shadowOf(screen).getLastRequestedPermission().requestedPermissions;
                if (asked != null && !screen.isFinishing()) {
                    System.out.println("   device: grants " + String.join(", ", asked));
                    shadowOf(app).grantPermissions(asked);
                    int[] granted = new int[asked.length];
                    screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, granted);
                }
                return true;
            }
            case "CheckNecessarySettingsActivity": {
                RecyclerView list = screen.findViewById(R.id.list_settings);
                View set = null;
                for (int i = 0; set == null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i); // the user scrolls the list to the items below
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    set = enabledButton(list);
                }
                if (set != null) {
                    View row = (View) set.getParent();
                    System.out.println("   user: scrolls to \"" + ((TextView) find(row, null)).getText() + "\"");
                    System.out.println("   user: presses " + ((TextView) set).getText());
                    return set.performClick();
                }
            }
                System.out.println("   user: presses " + ((TextView) screen.findViewById(R.id.button_ok)).getText());
                return screen.findViewById(R.id.button_ok).performClick();
            case "JiranMDMMain": {
                android.widget.ListView drawer = screen.findViewById(R.id.list_drawerMenu);
                if (drawerItems >= drawer.getAdapter().getCount()) {
                    return false;
                }
                View item = drawer.getAdapter().getView(drawerItems, null, drawer);
                System.out.println("   user: opens the drawer, taps \"" + ((TextView) find(item, null)).getText() + "\"");
                drawer.performItemClick(item, drawerItems, drawer.getItemIdAtPosition(drawerItems++));
                return true;
            }
            default:
                return false;
        }
    }

    private static boolean press(Activity screen, String label) {
        View button = find(screen.getWindow().getDecorView(), label);
        return button != null && button.performClick();
    }

    private static View enabledButton(View view) {
        if (view instanceof android.widget.Button && view.isEnabled()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = enabledButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && (label == null || label.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen: its title, the visible texts of its views, and a dialog shown over it. */
    private void print(Activity screen) {
        StringBuilder out = new StringBuilder("[" + screen.getClass().getSimpleName() + "] " + screen.getTitle() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        if (screen instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                out.append("   fragment ").append(fragment.getClass().getSimpleName()).append(fragment.isVisible() ? "\n" : " (hidden)\n");
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != dialogShown) {
            out.append("   dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        dialogShown = dialog;
        if (!out.toString().equals(shown)) {
            System.out.print(out);
            shown = out.toString();
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append("   | ").append(view instanceof EditText ? "[" + text.getText() + "]" : text.getText()).append('\n');
            } else if (text.getHint() != null) {
                out.append("   | [").append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
