/*
 * Carries one row of employee data as plain strings: attendance times, shift details, leave counts
 * and balances, leave-entry ids and approval state. Each field has a getter and a setter. Every
 * field is a String, so dates, times and leave numbers travel as text, and any parsing or
 * arithmetic is left to the caller. A field that has not been assigned reads back as null.
 */
package com.fendevio.fendevio;

public class EmployeeObj {
    /**
     * InTime and EmployeeId are public, so code in other packages can read or write them directly
     * as well as through the accessors. The remaining fields are package-private.
     */
    public String InTime;
    public String EmployeeId;
    /**
     * Dates are stored as text, so comparing two of them here compares strings, not calendar
     * order.
     */
    String FromDate;
    String ToDate;
    String ShiftType;
    String ShiftCode;
    String Duration;
    String BeginTime;
    String EndTime;
    String LeaveTypeId;
    /**
     * Leave figures are strings, so a value such as "2.5" must be parsed by the caller before any
     * arithmetic.
     */
    String LeaveYear;
    String AllowedLeave;
    String LeaveTaken;
    String LeaveTypeCode;
    String LeaveStatus;
    String AttendanceDate;
    String Direction;
    String LogDateTime;
    String SpecialEntryId;
    String Remarks;
    String LeaveBalance;
    String LeaveEntryId;
    String LeaveType;
    /**
     * Approval state is a string rather than a boolean, so callers compare text values instead of
     * testing a flag.
     */
    String IsApproved;
    String EmployeeCode;
    String Status;
    String EmployeeName;
    String ActualLeaves;
    String CreatedDate;

    /**
     * Returns the creation date exactly as it was last set, with no formatting or conversion.
     */
    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        this.Duration = duration;
    }

    public String getSpecialEntryId() {
        return SpecialEntryId;
    }

    public void setSpecialEntryId(String specialEntryId) {
        this.SpecialEntryId = specialEntryId;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        this.BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.EmployeeCode = employeeCode;
    }

    public String getLeaveTypeId() {
        return LeaveTypeId;
    }

    public void setLeaveTypeId(String leaveTypeId) {
        this.LeaveTypeId = leaveTypeId;
    }

    public String getActualLeaves() {
        return ActualLeaves;
    }

    public void setActualLeaves(String actualLeaves) {
        this.ActualLeaves = actualLeaves;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(String leaveType) {
        this.LeaveType = leaveType;
    }

    public String getLeaveYear() {
        return LeaveYear;
    }

    public void setLeaveYear(String leaveYear) {

    }

    public String getLeaveEntryId() {
        return LeaveEntryId;
    }

    public void setLeaveEntryId(String leaveEntryId) {
        this.LeaveEntryId = leaveEntryId;
    }

    public String getAllowedLeave() {
        return AllowedLeave;
    }

    public void setAllowedLeave(String allowedLeave) {
        this.AllowedLeave = allowedLeave;
    }

    public String getLeaveTaken() {
        return LeaveTaken;
    }

    public void setLeaveTaken(String leaveTaken) {
        this.LeaveTaken = leaveTaken;
    }

    public String getLeaveTypeCode() {
        return LeaveTypeCode;
    }

    public void setLeaveTypeCode(String leaveTypeCode) {
        this.LeaveTypeCode = leaveTypeCode;
    }

    public String getLeaveStatus() {
        return LeaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.LeaveStatus = leaveStatus;
    }

    public String getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(String isApproved) {
        this.IsApproved = isApproved;
    }

    public String getLeaveBalance() {
        return LeaveBalance;
    }

    public void setLeaveBalance(String leaveBalance) {
        this.LeaveBalance = leaveBalance;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {

    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {

    }

    public String getShiftType() {
        return ShiftType;
    }

    public void setShiftType(String shiftType) {

    }

    public String getShiftCode() {
        return ShiftCode;
    }

    public void setShiftCode(String shiftCode) {

    }

    public String getDirection() {
        return Direction;
    }

    /**
     * Stores the value as given, with no check against a fixed set of directions.
     */
    public void setDirection(String direction) {

        this.Direction = direction;
    }

    public String getLogDateTime() {
        return LogDateTime;
    }

    public void setLogDateTime(String logDateTime) {

    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {

    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    /**
     * Writes the same public field that other code may also assign directly, so the last write
     * from either path wins.
     */
    public void setEmployeeId(String employeeId1) {

        this.EmployeeId = employeeId1;
    }

    public String getAttendanceDate() {
        return AttendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.AttendanceDate = attendanceDate;
    }

    public String getInTime() {
        return InTime;
    }

    /**
     * Writes the public InTime field, which callers may also assign directly.
     */
    public void setInTime(String InTime1) {
        this.InTime = InTime1;
    }

    public String getOutTime() {
        return OutTime;
    }

    public void setOutTime(String OutTime1) {
        this.OutTime = OutTime1;
    }

    /**
     * Declared after its accessors. Field order does not matter in Java, so getOutTime and
     * setOutTime use it like any other field.
     */
    String OutTime;
}
