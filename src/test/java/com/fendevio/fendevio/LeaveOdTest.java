/*
 * Applies for leave and OD as an employee, then reads them back through the history and summary
 * lists. It also deletes pending entries and checks that a failed apply can be sent again and that
 * reversed dates are refused. Each test logs in, walks from Mark to the manage screen and its
 * button, and compares table rows as bar-joined text against today's date and the current year.
 */
package com.fendevio.fendevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Jobs 9 to 13: the employee's leave and OD. */
public class LeaveOdTest extends AppTestCase {

    /**
     * Today's date and the current year in the forms the history and summary rows print, both
     * taken when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void job9_appliedLeaveIsStoredWithItsDurationAndHeads() {
        Mark mark = login("ravi", "ravi123", Mark.class);
        press(mark, "Leave");
        press(started(LeaveMange.class), "Apply Leave");
        ApplyLeave apply = started(ApplyLeave.class);
        // The third duration button; the history below reports this leave as HalfDay.
        click(apply, R.id.radioButton3);
        MultiSelectionSpinner heads = apply.findViewById(R.id.input1);
        heads.performClick();
        // Ticks the second head in the multi-select dialog, which is filled from the list loaded
        // at login.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Kiran Shah", heads.getSelectedItem());
        // The dates are left as the screen opened them, and the history shows both as today.
        type(apply, R.id.edit_text, "exam");
        click(apply, R.id.btnApply);
        waitForToast("success");

        press(mark, "Leave");
        press(started(LeaveMange.class), "Leave History");
        LeaveHistory history = started(LeaveHistory.class);
        // No leave type was picked, and the row shows CL. Its last cell is the Delete button's
        // text, read like the other cells.
        assertEquals(Arrays.asList(TODAY + "|" + TODAY + "|E102|Ravi Kumar|CL|HalfDay|1|NotApproved|Delete"),
                loaded(history));
        failedRequestShowsNoOldRows(history);
    }

    @Test
    public void failedApplyCanBeSentAgain() {
        Mark mark = login("ravi", "ravi123", Mark.class);
        press(mark, "Leave");
        press(started(LeaveMange.class), "Apply Leave");
        ApplyLeave apply = started(ApplyLeave.class);
        apply.findViewById(R.id.input1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // With the server unreachable the apply fails with the error toast, and the Apply button
        // must still be enabled so the leave can be sent again.
        withServerOutOfReach(() -> {
            click(apply, R.id.btnApply);
            waitForToast("error");
        });
        assertTrue(apply.findViewById(R.id.btnApply).isEnabled());
    }

    @Test
    public void job10_pendingLeaveIsDeletedFromTheHistory() {
        Mark mark = login("ravi", "ravi123", Mark.class);
        applyLeave(mark, R.id.radioButton, TODAY, TODAY);
        press(mark, "Leave");
        press(started(LeaveMange.class), "Leave History");
        LeaveHistory history = started(LeaveHistory.class);
        assertEquals(1, loaded(history).size());
        // Row 0 is the first data row, because pressInRow skips the header.
        pressInRow(history, 0, "Delete");
        waitForToast("Leave Entry Deleted Successfully. ");
        // A successful delete opens a fresh history, which must load empty and show the no-record
        // image.
        LeaveHistory after = started(LeaveHistory.class);
        assertEquals(0, loaded(after).size());
        assertShown(after, R.id.imagenorecord);
        // The first history screen still holds the deleted row, so deleting it again reaches the
        // server for an entry that is gone and must be refused.
        pressInRow(history, 0, "Delete");
        waitForToast("Leave Entry Not Deleted");
    }

    @Test
    public void job11_leaveSummaryShowsEachTypeForTheYear() {
        Mark mark = login("ravi", "ravi123", Mark.class);
        press(mark, "Leave");
        press(started(LeaveMange.class), "Leave Summary");
        Leavesummary summary = started(Leavesummary.class);
        // One row per leave type, in the order loaded at login, each for the current year.
        assertEquals(Arrays.asList("CL|" + YEAR + "|12|0|12", "PL|" + YEAR + "|18|0|18", "SL|" + YEAR + "|6|0|6"),
                loaded(summary));
        failedRequestShowsNoOldRows(summary);
    }

    @Test
    public void job12_appliedOdShowsInTheOdHistory() {
        Mark mark = login("ravi", "ravi123", Mark.class);
        applyOd(mark);
        press(mark, "OD");
        press(started(OdManage.class), "OD History");
        OdHistory history = started(OdHistory.class);
        // The duration cell is the span between the two times: 13:00 minus 09:30 gives 03:30.
        assertEquals(Arrays.asList(TODAY + "|" + TODAY + "|09:30|13:00|03:30|1|NotApproved|Delete"),
                loaded(history));
        failedRequestShowsNoOldRows(history);
    }

    @Test
    public void job13_pendingOdIsDeletedFromTheOdHistory() {
        Mark mark = login("ravi", "ravi123", Mark.class);
        applyOd(mark);
        press(mark, "OD");
        press(started(OdManage.class), "OD History");
        OdHistory history = started(OdHistory.class);
        loaded(history);
        pressInRow(history, 0, "Delete");
        // Toast texts are matched exactly, trailing space included.
        waitForToast("Od Entry Deleted Successfully. ");
        OdHistory after = started(OdHistory.class);
        assertEquals(0, loaded(after).size());
        assertShown(after, R.id.imagenorecord);
        pressInRow(history, 0, "Delete");
        waitForToast("Od Entry Not Deleted. ");
    }

    @Test
    public void fromDateAfterToDateIsRefusedWhenApplying() {
        Mark mark = login("ravi", "ravi123", Mark.class);
        press(mark, "Leave");
        press(started(LeaveMange.class), "Apply Leave");
        // From moves to 2099, past the To date the screen opened with, so Apply must be refused
        // here and again on the OD screen below.
        ApplyLeave leave = started(ApplyLeave.class);
        ((TextView) leave.findViewById(R.id.textView14)).setText("2099-1-2");
        click(leave, R.id.btnApply);
        waitForToast("From-Date Is Greater Than To-Date");

        // Mark is still live behind the leave screen, so the OD path starts from it again.
        press(mark, "OD");
        press(started(OdManage.class), "Apply OD");
        ApplyOd od = started(ApplyOd.class);
        ((TextView) od.findViewById(R.id.textView14)).setText("2099-1-2");
        click(od, R.id.btnApply);
        waitForToast("From-Date Is Greater Than To-Date");
    }
}
