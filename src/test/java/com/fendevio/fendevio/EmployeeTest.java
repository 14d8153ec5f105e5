/*
 * Drives the employee's home screen, Mark, after logging in against the local server that
 * AppTestCase starts, and checks what each of its buttons opens: the greeting and logout, the QR
 * code, punches with a faked GPS fix, and the attendance, punch and shift lists. Punch tests make
 * their rows through the punch helper, which grants location, fixes the last known position and
 * sends In or Out from the Inout screen. List tests wait for the table to load and compare its
 * rows as bar-joined text. Most then press Go again with the server unreachable.
 */
package com.fendevio.fendevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 3 to 8: the employee's home screen and what it opens. */
public class EmployeeTest extends AppTestCase {

    /**
     * Today's date in the yyyy-MM-dd form the tables print, taken once when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void job3_markWelcomesAsksForPermissionsAndLogsOut() {
        Mark mark = login("john", "john123", Mark.class);
        // Compared exactly, so the leading space of the greeting is part of what is checked.
        assertEquals(" Welcome John Dsouza", ((TextView) mark.findViewById(R.id.textView7)).getText().toString());
        assertTrue(Arrays.asList(shadowOf(mark).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Back and logout must each start the login screen, and logout must also leave the MyPref
        // preferences empty.
        mark.onBackPressed();
        started(LoginActivity.class);
        click(mark, R.id.logout);
        started(LoginActivity.class);
        assertTrue(app.getSharedPreferences("MyPref", 0).getAll().isEmpty());
    }

    @Test
    public void job4_qrCodeHoldsTheEmployeeDetails() throws Exception {
        Mark mark = login("john", "john123", Mark.class);
        click(mark, R.id.qr);
        Qr qr = started(Qr.class);
        ImageView image = qr.findViewById(R.id.image);
        // The image gets its bitmap only after the code is built, so the test polls until the
        // drawable is a BitmapDrawable.
        waitFor("the QR code", () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Pixels are copied row by row with the bitmap width as the stride, the layout
        // RGBLuminanceSource reads, and the QR reader decodes them back to text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text holds the user's values split by three bars, starting with the same
        // number and code that the login stores.
        assertEquals("202|||E202|||John Dsouza|||Accounts", text);
    }

    @Test
    public void job5_punchInAndOutShowInThePunchLog() {
        Mark mark = login("john", "john123", Mark.class);
        punch(mark, "In");
        punch(mark, "Out");
        press(mark, "Punch Log");
        PunchLog log = started(PunchLog.class);
        List<String> rows = loaded(log);
        // Two punches give two rows, with In first. Its location cell is the 12.97,77.59 fix that
        // punch sets, and the time is only checked for its hh:mm:ss shape.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches(TODAY + " \\d\\d:\\d\\d:\\d\\d\\|In\\|12\\.97,77\\.59"));
        assertTrue(rows.get(1), rows.get(1).contains("|Out|"));
        // Presses Go with the server unreachable and expects the connection toast and an empty
        // table.
        failedRequestShowsNoOldRows(log);
    }

    @Test
    public void locationOffShowsTheSettingsAlert() {
        Mark mark = login("john", "john123", Mark.class);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With both the GPS and the network provider off, In / Out must toast and raise the
        // settings alert.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        press(mark, "In / Out");
        waitForToast("Please trun on the GPS.");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The alert's positive button must open the system location settings, and nextStarted
        // skips past permission requests to find that intent.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void job6_attendanceLogShowsTheDayPunched() {
        Mark mark = login("john", "john123", Mark.class);
        punch(mark, "In");
        punch(mark, "Out");
        press(mark, "Attendance Log");
        ViewLog log = started(ViewLog.class);
        List<String> rows = loaded(log);
        // An In and an Out on the same day fold into one row: today's date, two times and Present.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches(TODAY + "\\|\\d\\d:\\d\\d:\\d\\d\\|\\d\\d:\\d\\d:\\d\\d\\|Present"));
        failedRequestShowsNoOldRows(log);
    }

    @Test
    public void job7_emptyPunchLogShowsNoRecordFound() {
        // This user has no punches in the server data, so the table keeps only its header. loaded
        // still returns because the header counts as a child, and the no-record image must be
        // visible.
        Mark mark = login("meena", "meena123", Mark.class);
        press(mark, "Punch Log");
        PunchLog log = started(PunchLog.class);
        assertEquals(0, loaded(log).size());
        assertShown(log, R.id.imagenorecord);
    }

    @Test
    public void job8_myShiftsShowTheAssignment() {
        Mark mark = login("john", "john123", Mark.class);
        press(mark, "My Shift");
        MyShift shifts = started(MyShift.class);
        // One assignment, with the fixed dates, code and name kept in the server data.
        assertEquals(Arrays.asList("2025-01-01|2035-12-31|MOR|Morning"), loaded(shifts));
        failedRequestShowsNoOldRows(shifts);
    }

    @Test
    public void fromDateAfterToDateIsRefusedOnEachScreen() {
        Mark mark = login("john", "john123", Mark.class);
        // Each list screen is opened from the same Mark in turn and loaded first, so the Go below
        // is not confused with the screen's first request.
        for (String label : new String[]{"Attendance Log", "Punch Log", "My Shift"}) {
            press(mark, label);
            Activity screen = started(screenOf(label));
            loaded(screen);
            ((TextView) screen.findViewById(R.id.textView14)).setText("2099-1-2");
            // With From set to 2099, ahead of the To date the screen opened with, Go must be
            // refused with the date toast.
            click(screen, R.id.btnGo);
            waitForToast("From-Date Is Greater Than To-Date");
        }
    }

    /**
     * Maps a Mark button label to the screen it opens; any label other than the first two maps to
     * MyShift.
     */
    static Class<? extends Activity> screenOf(String label) {
        return label.equals("Attendance Log") ? ViewLog.class : label.equals("Punch Log") ? PunchLog.class : MyShift.class;
    }

    /** Mark's In / Out with location on: the Inout screen sends the punch. */
    void punch(Mark mark, String direction) {
        // Grants fine location, enables GPS and sets the last known fix, so the Inout screen has
        // this position to show.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        press(mark, "In / Out");
        Inout inout = started(Inout.class);
        // Inout shows the fix with a comma and a space, while the punch log row stores it as
        // 12.97,77.59.
        assertEquals("Location: 12.97, 77.59", ((TextView) inout.findViewById(R.id.location)).getText().toString());
        press(inout, direction);
        waitForToast("success");
        // Resetting the toasts keeps this success from satisfying the next punch's wait, since
        // showedToast matches any toast shown since the last reset.
        org.robolectric.shadows.ShadowToast.reset();
    }
}
