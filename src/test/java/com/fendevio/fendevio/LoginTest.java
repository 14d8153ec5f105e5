/*
 * Covers the server address screen and the login screen. It checks saving a reachable address,
 * refusing a closed port, and logging in as an employee or as a department head. It also checks
 * the toasts for an empty field, a wrong password and a missing address. Tests that log in read
 * the static lists that LoginActivity fills after login, and clear them first so only this login's
 * entries count.
 */
package com.fendevio.fendevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** Jobs 1 and 2: the server address and logging in, with their harmless mistakes. */
public class LoginTest extends AppTestCase {

    @Test
    public void job1_urlScreenSavesTheAddressAndReturnsToLogin() {
        // Keeps the address that setup wrote, then blanks the file so the final check proves that
        // the URL screen wrote it back.
        String address = LoginActivity.readFileAsString("eTimeTrackURL", app);
        burl.writeStringAsFile("", "eTimeTrackURL", app);
        click(launcher(), R.id.btn_url);
        burl screen = started(burl.class);
        type(screen, R.id.txtURL, address);
        click(screen, R.id.bok);
        waitForToast("correct url");
        started(LoginActivity.class);
        assertEquals(address, LoginActivity.readFileAsString("eTimeTrackURL", app));
    }

    @Test
    public void unreachableAddressIsRefused() {
        burl screen = launch(burl.class);
        // Port 1 on the loopback address has no listener, so the address cannot be reached and no
        // screen may start.
        type(screen, R.id.txtURL, "127.0.0.1:1");
        click(screen, R.id.bok);
        waitForToast("Invalid url Contact Admin");
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
    }

    @Test
    public void job2_employeeLogsInToMarkAndIsRemembered() {
        LoginActivity.empnewLeave.clear();
        LoginActivity.empnewDep.clear();
        LoginActivity login = launcher();
        type(login, R.id.et_username, "john");
        type(login, R.id.et_password, "john123");
        ((CheckBox) login.findViewById(R.id.rempasswordcheckbox)).setChecked(true);
        click(login, R.id.btn_Login);
        Mark mark = started(Mark.class);
        // Leave types and heads arrive after Mark is started, hence the wait before they are
        // checked.
        waitFor("leave types and heads", () -> !LoginActivity.empnewLeave.isEmpty() && !LoginActivity.empnewDep.isEmpty());

        assertEquals("202:E202:John Dsouza:no:Done", app.getSharedPreferences("MyPref", 0).getString("result", ""));
        assertEquals(" Welcome John Dsouza", ((TextView) mark.findViewById(R.id.textView7)).getText().toString());
        assertEquals(Arrays.asList("CL", "PL", "SL"), LoginActivity.empnewLeave);
        assertEquals(Arrays.asList("Asha Rao", "Kiran Shah"), LoginActivity.empnewDep);
        LoginActivity again = launcher();
        assertEquals("john", ((TextView) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("john123", ((TextView) again.findViewById(R.id.et_password)).getText().toString());
        // what is remembered stays out of the device's backups
        assertEquals(0, app.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
    }

    @Test
    public void departmentHeadLogsInToDepartmentHomeWithTheDepartmentsEmployees() {
        // Cleared first so the wait for three entries counts only this login's employees.
        LoginActivity.empnewlist.clear();
        login("asha", "asha123", DepartmentHome.class);
        waitFor("the department's employees", () -> LoginActivity.empnewlist.size() == 3);
        assertEquals(Arrays.asList("E101", "E102", "E103"), LoginActivity.empnewlist);
        // The map holds a value for each employee code; for E102 it is 102.
        assertEquals("102", LoginActivity.map.get("E102"));
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = launcher();
        type(login, R.id.et_username, "john");
        type(login, R.id.et_password, "");
        click(login, R.id.btn_Login);
        waitForToast("Please Enter UserId and Password ");
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = launcher();
        type(login, R.id.et_username, "john");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_Login);
        waitForToast("Invalid Username or Password.");
        SharedPreferences pref = app.getSharedPreferences("MyPref", 0);
        // A refused login must leave no stored result.
        assertTrue(!pref.contains("result"));
    }

    @Test
    public void loginWithoutAnAddressAsksForOne() {
        // Deletes the address file that setup wrote, so the login has no server address to use.
        new File(app.getFilesDir(), "eTimeTrackURL").delete();
        LoginActivity login = launcher();
        type(login, R.id.et_username, "john");
        type(login, R.id.et_password, "john123");
        click(login, R.id.btn_Login);
        waitForToast("Please Set Url");
    }
}
