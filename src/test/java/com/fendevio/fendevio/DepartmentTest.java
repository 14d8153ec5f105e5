/*
 * Exercises the department head's screens end to end. Employees first log in and file leaves, ODs
 * or punches through the AppTestCase helpers against a local SOAP server. Then the head, asha,
 * logs in, opens a screen from DepartmentEntries, and the test checks its table rows, filters and
 * toasts. Each screen change is checked through the next started intent, so steps must follow the
 * order in which the app opens screens.
 */
package com.fendevio.fendevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Jobs 14 to 20: the department head's screens, on what the head's employees stored. */
public class DepartmentTest extends AppTestCase {

    /**
     * Zero-padded like the dates the apply screens start with, so it matches the date cells of
     * entries filed today; YEAR is used to build unpadded dates in the form the pickers write.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Waits until the login's background load has filled LoginActivity.empnewlist with three
     * employees, so the department screens opened next see the full list.
     */
    DepartmentEntries entries() {
        DepartmentHome home = login("asha", "asha123", DepartmentHome.class);
        waitFor("the department's employees", () -> LoginActivity.empnewlist.size() == 3);
        press(home, "Department");
        return started(DepartmentEntries.class);
    }

    /**
     * Employee opens the head's own Mark screen, and backing out must restart DepartmentHome;
     * logout must return to the login screen with every MyPref preference removed.
     */
    @Test
    public void job14_departmentHomeOpensBothSidesAndLogsOut() {
        DepartmentHome home = login("asha", "asha123", DepartmentHome.class);
        assertEquals(" Welcome Asha Rao", ((TextView) home.findViewById(R.id.textView7)).getText().toString());
        press(home, "Employee");
        Mark mark = started(Mark.class);
        mark.onBackPressed();
        started(DepartmentHome.class);
        press(home, "Department");
        started(DepartmentEntries.class);
        click(home, R.id.logout);
        started(LoginActivity.class);
        assertTrue(app.getSharedPreferences("MyPref", 0).getAll().isEmpty());
    }

    /**
     * A 3/4-day leave for today shows as one NotApproved row. An Edit that cannot reach the server
     * reports Not Updated and still returns to the records, and a second Edit approves the leave
     * with a remark. Pressing Delete twice on the same stale screen checks that the second delete,
     * of an entry already gone, reports Not Deleted.
     */
    @Test
    public void job15_headApprovesThenDeletesALeave() {
        applyLeave(login("ravi", "ravi123", Mark.class), R.id.radioButton2, TODAY, TODAY);
        press(entries(), "Leave Records");
        DleaveRecords records = started(DleaveRecords.class);
        assertEquals(Arrays.asList(TODAY + "|" + TODAY + "|E102|Ravi Kumar|CL|3/4Day|NotApproved|1|1|102|family function|"
                + TODAY + "|Edit|Delete"), loaded(records));

        failedRequestShowsNoOldRows(records);
        search(records, TODAY, TODAY);
        loaded(records);

        pressInRow(records, 0, "Edit");
        Editemp failed = started(Editemp.class);
        withServerOutOfReach(() -> {
            click(failed, R.id.btnApply);
            waitForToast("Leave Entry Not Updated. ");
        });
        records = started(DleaveRecords.class);
        loaded(records);
        pressInRow(records, 0, "Edit");
        Editemp edit = started(Editemp.class);
        assertEquals("Ravi Kumar", ((TextView) edit.findViewById(R.id.textView27)).getText().toString());
        type(edit, R.id.edit_text1, "approved, enjoy");
        click(edit, R.id.btnApply);
        waitForToast("success");
        DleaveRecords after = started(DleaveRecords.class);
        assertTrue(loaded(after).get(0).contains("|3/4Day|Approved|1|1|102|approved, enjoy|"));

        pressInRow(after, 0, "Delete");
        waitForToast("Leave Entry Deleted Successfully. ");
        assertEquals(0, loaded(started(DleaveRecords.class)).size());
        pressInRow(after, 0, "Delete");
        waitForToast("Leave Entry Not  Deleted . ");
    }

    /**
     * Files a FullDay and a QuarterDay leave and approves the first listed one; spinner1 position
     * 1 filters Approved and position 2 Not Approved, and each filter must leave only the matching
     * leave.
     */
    @Test
    public void approvalFilterNarrowsTheLeaveRecords() {
        Mark ravi = login("ravi", "ravi123", Mark.class);
        applyLeave(ravi, R.id.radioButton, TODAY, TODAY);
        applyLeave(ravi, R.id.radioButton4, TODAY, TODAY);
        press(entries(), "Leave Records");
        DleaveRecords records = started(DleaveRecords.class);
        assertEquals(2, loaded(records).size());
        pressInRow(records, 0, "Edit");
        click(started(Editemp.class), R.id.btnApply);
        waitForToast("success");

        DleaveRecords filtered = started(DleaveRecords.class);
        loaded(filtered);
        for (String status : new String[]{"Approved", "Not Approved"}) {
            ((Spinner) filtered.findViewById(R.id.spinner1)).setSelection(status.equals("Approved") ? 1 : 2);
            search(filtered, TODAY, TODAY);
            List<String> rows = loaded(filtered);
            assertEquals(1, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains(status.equals("Approved") ? "|FullDay|Approved|" : "|QuarterDay|NotApproved|"));
        }
    }

    /**
     * Approving the first two rows, the two-day 3/4-day leave and the one-day quarter leave, gives
     * 2 × 0.75 + 0.25 = 1.75 used of 12 CL days and 10.25 left, so the third leave, still
     * unapproved, adds nothing.
     */
    @Test
    public void leaveBalanceCountsApprovedDaysByDuration() {
        Mark ravi = login("ravi", "ravi123", Mark.class);
        applyLeave(ravi, R.id.radioButton2, YEAR + "-1-5", YEAR + "-1-6");
        applyLeave(ravi, R.id.radioButton4, YEAR + "-1-7", YEAR + "-1-7");
        applyLeave(ravi, R.id.radioButton3, YEAR + "-1-8", YEAR + "-1-8");
        press(entries(), "Leave Records");
        DleaveRecords records = started(DleaveRecords.class);
        search(records, YEAR + "-1-1", YEAR + "-1-31");
        assertEquals(3, loaded(records).size());
        for (int row = 0; row < 2; row++) {
            pressInRow(records, row, "Edit");
            click(started(Editemp.class), R.id.btnApply);
            waitForToast("success");
            // Each approval opens a new records screen, so January is searched again before the
            // next row is pressed.
            records = started(DleaveRecords.class);
            search(records, YEAR + "-1-1", YEAR + "-1-31");
            loaded(records);
        }

        press(login("ravi", "ravi123", Mark.class), "Leave");
        press(started(LeaveMange.class), "Leave Summary");
        assertEquals("CL|" + YEAR + "|12|1.75|10.25", loaded(started(Leavesummary.class)).get(0));
    }

    @Test
    public void job16_departmentLeaveSummaryOfTheChosenEmployee() {
        DepartmentEntries entries = entries();
        press(entries, "Leave Summary");
        DleaveSummary summary = started(DleaveSummary.class);
        loaded(summary);
        ((Spinner) summary.findViewById(R.id.spinner2)).setSelection(2);
        ((TableLayout) summary.findViewById(R.id.maintable)).removeAllViews();
        click(summary, R.id.btnGo);
        assertEquals(Arrays.asList("CL|" + YEAR + "|12|0|12", "PL|" + YEAR + "|18|0|18", "SL|" + YEAR + "|6|0|6"),
                loaded(summary));
        failedRequestShowsNoOldRows(summary);
    }

    @Test
    public void job17_departmentAttendanceLogByEmployeeCode() {
        // A single In punch leaves today's row Incomplete with an empty out cell; filtering by
        // another code, E101, must give no rows.
        punchIn(login("ravi", "ravi123", Mark.class));
        press(entries(), "Attendance Log");
        DAttendancelog log = started(DAttendancelog.class);
        List<String> rows = loaded(log);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches(TODAY + "\\|E102\\|Ravi Kumar\\|\\d\\d:\\d\\d:\\d\\d\\|\\|Incomplete"));
        failedRequestShowsNoOldRows(log);
        type(log, R.id.emp, "E101");
        search(log, TODAY, TODAY);
        assertEquals(0, loaded(log).size());
    }

    @Test
    public void job18_departmentPunchRecords() {
        punchIn(login("ravi", "ravi123", Mark.class));
        press(entries(), "Punch Records");
        DpunchRecords records = started(DpunchRecords.class);
        List<String> rows = loaded(records);
        assertEquals(1, rows.size());
        // The row must carry In and the 0.0,0.0 location that GPSTracker reports when it has no
        // last known fix.
        assertTrue(rows.get(0), rows.get(0).matches(TODAY + " \\d\\d:\\d\\d:\\d\\d\\|E102\\|Ravi Kumar\\|In\\|0\\.0,0\\.0"));
        assertTableColours(records);
        failedRequestShowsNoOldRows(records);
    }

    @Test
    public void job19_departmentShiftsFilteredByEmployee() {
        press(entries(), "Shifts");
        Dshift shifts = started(Dshift.class);
        assertEquals(3, loaded(shifts).size());
        assertTableColours(shifts);
        ((Spinner) shifts.findViewById(R.id.spinner2)).setSelection(3);
        search(shifts, TODAY, TODAY);
        assertEquals(Arrays.asList("2025-01-01|2035-12-31|E103|Meena Iyer|EVE"), loaded(shifts));
        failedRequestShowsNoOldRows(shifts);
    }

    @Test
    public void employeeFilterOffersAllWhenNoEmployeesWereLoaded() {
        DepartmentEntries entries = entries();
        // The employee list is cleared after the department side opened, so each screen builds its
        // filter from nothing, and spinner2 must still show All.
        LoginActivity.empnewlist.clear();
        String[] labels = {"Leave Records", "Shifts", "OD Entries"};
        Class<?>[] screens = {DleaveRecords.class, Dshift.class, Dod.class};
        for (int i = 0; i < labels.length; i++) {
            press(entries, labels[i]);
            Activity screen = started(screens[i].asSubclass(Activity.class));
            assertEquals("All", ((Spinner) screen.findViewById(R.id.spinner2)).getSelectedItem());
        }
    }

    @Test
    public void job20_headApprovesThenDeletesAnOd() {
        applyOd(login("meena", "meena123", Mark.class));
        press(entries(), "OD Entries");
        Dod dod = started(Dod.class);
        // The 03:30 duration is what ApplyOd derives from 09:30 to 13:00; the later Delete presses
        // check both the deleted and the not-deleted toasts.
        assertEquals(Arrays.asList(TODAY + "|" + TODAY + "|E103|Meena Iyer|09:30|13:00|NotApproved|03:30|1|103|client visit|"
                + TODAY + "|Edit|Delete"), loaded(dod));

        pressInRow(dod, 0, "Edit");
        EditOd edit = started(EditOd.class);
        assertEquals("Meena Iyer", ((TextView) edit.findViewById(R.id.textView27)).getText().toString());
        click(edit, R.id.btnApply);
        waitForToast("OD Entry Updated ");
        Dod after = started(Dod.class);
        assertTrue(loaded(after).get(0).contains("|13:00|Approved|03:30|"));

        pressInRow(after, 0, "Delete");
        waitForToast("Od Entry Deleted Successfully. ");
        assertEquals(0, loaded(started(Dod.class)).size());
        pressInRow(after, 0, "Delete");
        waitForToast("Od Entry Not Deleted. ");
    }

    @Test
    public void fromDateAfterToDateIsRefusedOnEachDepartmentScreen() {
        DepartmentEntries entries = entries();
        String[] labels = {"Leave Records", "Attendance Log", "Punch Records", "Shifts", "OD Entries"};
        Class<?>[] screens = {DleaveRecords.class, DAttendancelog.class, DpunchRecords.class, Dshift.class, Dod.class};
        for (int i = 0; i < labels.length; i++) {
            press(entries, labels[i]);
            Activity screen = started(screens[i].asSubclass(Activity.class));
            // Each screen is loaded first so its opening request has finished; a From date far
            // after the To date must then be refused by Go with the toast.
            loaded(screen);
            ((TextView) screen.findViewById(R.id.textView14)).setText("2099-1-2");
            click(screen, R.id.btnGo);
            waitForToast("From-Date Is Greater Than To-Date");
        }
    }

    /** Mark's In / Out with the location on, then In. */
    void punchIn(Mark mark) {
        // The shadow manager is given no last known location, so GPSTracker has no fix and the
        // punch is sent with 0.0 coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        press(mark, "In / Out");
        press(started(Inout.class), "In");
        waitForToast("success");
    }
}
