package com.fendevio.fendevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in of stubs/server and drives the app's screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    Application app;
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the stand-in is a single-file program in the default package, so it is reached by name
        server = (HttpServer) Class.forName("MobileAppService").getMethod("start", int.class, Path.class)
                .invoke(null, 0, Paths.get("stubs/server/data.txt"));
        burl.writeStringAsFile("127.0.0.1:" + server.getAddress().getPort(), "eTimeTrackURL", app);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, while the AsyncTasks work in the background. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the app started next, created as the system would create it. */
    <T extends Activity> T started(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next intent that the app started, past the system's permission requests. */
    Intent nextStarted() {
        waitFor("a screen to start", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && PERMISSIONS.equals(next.getAction())) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Clicks the button that shows the label, as a user does. */
    static void press(Activity activity, String label) {
        View button = find(activity.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
    }

    static View find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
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

    /** Clicks the labelled button in a data row of a list screen's table. */
    static void pressInRow(Activity activity, int row, String label) {
        TableLayout table = activity.findViewById(R.id.maintable);
        press(activity, table.getChildAt(row + 1), label);
    }

    static void press(Activity activity, View in, String label) {
        View button = find(in, label);
        assertNotNull("no button " + label, button);
        button.performClick();
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The launcher screen, started by the package's launch intent as the launcher starts it. */
    LoginActivity launcher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Logs in from the launcher screen and returns the home screen it opens. */
    <T extends Activity> T login(String user, String password, Class<T> home) {
        LoginActivity login = launcher();
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_Login);
        T next = started(home);
        waitFor("the lists loaded at login", () -> !LoginActivity.empnewLeave.isEmpty() && !LoginActivity.empnewDep.isEmpty());
        return next;
    }

    /** Mark -> Leave -> Apply Leave: a leave of the first leave type (CL), with the first head ticked. */
    void applyLeave(Mark mark, int duration, String from, String to) {
        press(mark, "Leave");
        press(started(LeaveMange.class), "Apply Leave");
        ApplyLeave apply = started(ApplyLeave.class);
        click(apply, duration);
        apply.findViewById(R.id.input1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ((TextView) apply.findViewById(R.id.textView14)).setText(from);
        ((TextView) apply.findViewById(R.id.textView15)).setText(to);
        type(apply, R.id.edit_text, "family function");
        click(apply, R.id.btnApply);
        waitForToast("success");
        ShadowToast.reset();
    }

    /** Mark -> OD -> Apply OD: an OD for today from 09:30 to 13:00. */
    void applyOd(Mark mark) {
        press(mark, "OD");
        press(started(OdManage.class), "Apply OD");
        ApplyOd apply = started(ApplyOd.class);
        type(apply, R.id.begintime, "09:30");
        type(apply, R.id.endTime, "13:00");
        type(apply, R.id.edit_text, "client visit");
        click(apply, R.id.btnApply);
        waitForToast("success");
        ShadowToast.reset();
    }

    /** Sets a list screen's From and To dates and presses Go. */
    static void search(Activity screen, String from, String to) {
        ((TextView) screen.findViewById(R.id.textView14)).setText(from);
        ((TextView) screen.findViewById(R.id.textView15)).setText(to);
        TableLayout table = screen.findViewById(R.id.maintable);
        table.removeAllViews();
        click(screen, R.id.btnGo);
    }

    /** The text of each data row of a list screen's table, its header left out, cells joined by "|". */
    static List<String> rows(Activity activity) {
        TableLayout table = activity.findViewById(R.id.maintable);
        List<String> rows = new ArrayList<>();
        for (int r = 1; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                text.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** Waits for a list screen's request to come back and returns its rows. */
    static List<String> loaded(Activity activity) {
        waitFor("the table", () -> ((TableLayout) activity.findViewById(R.id.maintable)).getChildCount() > 0
                && activity.findViewById(R.id.pbbar).getVisibility() == View.GONE);
        return rows(activity);
    }

    /** Runs the step with the server's address pointing at a closed port, then puts the address back. */
    void withServerOutOfReach(Runnable step) {
        String address = LoginActivity.readFileAsString("eTimeTrackURL", app);
        burl.writeStringAsFile("127.0.0.1:1", "eTimeTrackURL", app);
        step.run();
        burl.writeStringAsFile(address, "eTimeTrackURL", app);
    }

    /** Presses Go with the server out of reach: the failure is told and no rows of the earlier answer stay. */
    void failedRequestShowsNoOldRows(Activity screen) {
        withServerOutOfReach(() -> {
            click(screen, R.id.btnGo);
            waitForToast("Check Internet Connection");
            assertEquals(0, rows(screen).size());
        });
    }

    /** The header cells are on the red of colors.xml and the row text in its black. */
    static void assertTableColours(Activity activity) {
        TableLayout table = activity.findViewById(R.id.maintable);
        TextView header = (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getResources().getColor(R.color.red), ((ColorDrawable) header.getBackground()).getColor());
        TextView cell = (TextView) ((TableRow) table.getChildAt(1)).getChildAt(0);
        assertEquals(activity.getResources().getColor(R.color.black), cell.getCurrentTextColor());
    }

    static void assertShown(Activity activity, int id) {
        assertNotNull(activity.findViewById(id));
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
}
