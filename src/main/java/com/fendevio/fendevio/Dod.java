/*
 * Lists the on-duty (OD) entries of a department from a SOAP web service and shows them as a table
 * that can be filtered by date range, employee and approval status. Jsoncl calls soapRequest on a
 * worker thread, parses the JSON array it returns into EmployeeObj items stored in employeeList1,
 * and then rebuilds the table on the UI thread. Each row carries hidden cells holding the entry
 * id, employee id, remarks and creation date, which the row's Edit and Delete buttons read back by
 * child index. Edit hands the row's values to EditOd; Delete stores the clicked row's entry-id
 * cell in SpeEntryId before DeleteOd sends it to the service. The service host is read from an
 * internal file on every request.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Registers itself as the click listener of every table cell, but its onClick does nothing, so
 * only the Edit and Delete buttons react to taps.
 */
public class Dod extends Activity implements View.OnClickListener {
    String res;
    ImageButton back;
    String responce;
    TextView t1;
    TextView t2;
    TextView tvOut;
    TextView tvIn;
    TextView tvEmp;
    ImageButton btn1;
    ImageButton btn;
    SharedPreferences sharedPreferences;
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    /**
     * From-date picker state, seeded in onCreate from Calendar with a 0-based month; the picker
     * listener stores the picked month plus one.
     */
    int year_x, month_x, day_x;
    /**
     * To-date picker state, kept the same way as the from-date fields.
     */
    int year_x2, month_x2, day_x2;
    Spinner dropdown;
    Spinner dropdown1;
    Button btnGo;
    ImageView bt;
    ImageView bt2;
    TextView noretext;
    private ProgressBar pb;
    TableLayout tl;
    private TableRow tr;
    TableLayout maintable;
    ImageView record;
    ArrayList<EmployeeObj> employeeList = new ArrayList<EmployeeObj>();
    /**
     * Rows shown by the table; Jsoncl replaces it on the worker thread and onPostExecute reads it
     * afterwards on the UI thread.
     */
    ArrayList<EmployeeObj> employeeList1 = new ArrayList<EmployeeObj>();
    ArrayList<EmployeeObj> employeeList2 = new ArrayList<EmployeeObj>();
    /**
     * Used only by the Go button to check that the from-date does not come after the to-date.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    HashMap<String, Integer> hm = new HashMap<String, Integer>();

    String[] mTextofButton;
    private static final String SOAP_ACTION = "http://tempuri.org/GetEmployeeODEntries";
    private static final String METHOD_NAME = "GetEmployeeODEntries";
    private static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Entry-id cell of the last row whose Edit or Delete was tapped; DeleteOd reads its text, so
     * it must be set before that task runs.
     */
    TextView SpeEntryId = null;

    TextView EmpId = null;
    TextView firstTextView = null;
    TextView Empname = null;
    TextView BeginT = null;
    TextView fromDate = null;
    TextView ToDate = null;
    TextView EndTime = null;
    TextView Remark = null;
    TextView Cdate = null;
    String CrDate = null;
    String Ecode = "All";
    ArrayList<String> stringArrayList = new ArrayList<String>();
    ArrayAdapter<String> adapter = null;
    /**
     * Holds whatever Module.user refers to when this activity instance is created, and supplies
     * the LoginName of every request.
     */
    User user = Module.user;
    String data = "";
    public int TimeOut = 30000;
    Button EditBtn;
    Button deleteBtn;
    TextView PreviousApro =null;
    String previousApproval = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dod);

        dropdown = (Spinner) findViewById(R.id.spinner1);
        dropdown1 = (Spinner) findViewById(R.id.spinner2);
        // The selected string is sent unchanged as the ODStatus property of the request.
        String[] items = new String[]{"All","Approved", "Not Approved"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        dropdown.setAdapter(adapter);
        try {
            ArrayList<String> empnewlist = LoginActivity.empnewlist;

            // Putting "All" first makes it the default employee selection, so the first load
            // covers the whole department.
            stringArrayList.add("All");

            for (int i1 = 0; i1 < empnewlist.size();i1++)
            {

                stringArrayList.add(empnewlist.get(i1).toString());
            }
            this.adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, stringArrayList);

            dropdown1.setAdapter(this.adapter);
        }catch (Exception e){}

        bt = (ImageView) findViewById(R.id.imageView9);
        bt2 = (ImageView) findViewById(R.id.imageView10);

        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);

        record = (ImageView) findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        // Stays hidden until a successful load returns zero entries.
        record.setVisibility(View.INVISIBLE);
        Date date = new Date();

        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);

        t1 = (TextView) findViewById(R.id.textView14);
        t2 = (TextView) findViewById(R.id.textView15);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);

        String currentDateTimeString = DateFormat.getDateInstance().format(new Date());
        String currentDateTimeString2 = DateFormat.getDateInstance().format(new Date());

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        // The back arrow does what onBackPressed does: it returns to DepartmentEntries and closes
        // this screen.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dod.this, DepartmentEntries.class);
                startActivity(intent);
                finish();
            }
        });

        final Calendar c1 = Calendar.getInstance();
        year_x = c1.get(Calendar.YEAR);
        month_x = c1.get(Calendar.MONTH);
        day_x = c1.get(Calendar.DAY_OF_MONTH);

        // Both calendars start at today, and c1 is moved back only after the picker fields are
        // seeded, so both pickers open on today.
        final Calendar c2 = Calendar.getInstance();
        year_x2 = c2.get(Calendar.YEAR);
        month_x2 = c2.get(Calendar.MONTH);
        day_x2 = c2.get(Calendar.DAY_OF_MONTH);
        // The default range is the last 30 days up to today, written in the same yyyy-MM-dd form
        // the request sends.
        c1.add(Calendar.DATE, -30);
        Date result = c1.getTime();
        String currentDate2 = new SimpleDateFormat("yyyy-MM-dd").format(result);
        t1.setText(currentDate2);
        t2.setText(currentDate);

        showDialogOnButtonClick();
        showDialogOnButton2Click();

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        tl = (TableLayout) findViewById(R.id.maintable);

        // The first load uses the default range with "All" in both spinners, before the user
        // presses Go.
        new Jsoncl().execute();

        Log.e("spinner", String.valueOf(dropdown1.getSelectedItem()));
        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String dateInString = t1.getText().toString();
                    String dateInString2 = t2.getText().toString();
                    // SimpleDateFormat accepts unpadded fields here, so the picker's text such as
                    // year-3-5 parses the same as year-03-05.
                    Date date = dateFormat.parse(dateInString);
                    Date date2 = dateFormat.parse(dateInString2);
                    // A positive compareTo means the from-date is later than the to-date, so equal
                    // dates are allowed through.
                    if (date.compareTo(date2) > 0) {
                        Toast.makeText(Dod.this, "From-Date Is Greater Than To-Date",Toast.LENGTH_LONG).show();
                    } else {
                        boolean connection = InternetPermission.internetConnectionAvailable(8000);
                        if (connection == false)
                        {
                            Toast.makeText(Dod.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                        } else {
                            try {

                                Ecode = dropdown1.getSelectedItem().toString();
                            } catch (Exception e) {
                                Ecode = "All";
                            }

                            // A new task is created on each press because an AsyncTask instance
                            // can be executed only once.
                            new Jsoncl().execute();
                        }
                    }


                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * The from-date icon opens the dialog that onCreateDialog builds for DIALOG_ID.
     */
    public void showDialogOnButtonClick() {

        btn1 = (ImageButton) findViewById(R.id.imageButton1);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ID);

            }

        });

    }

    /**
     * The to-date icon opens the dialog that onCreateDialog builds for DIALOG_ID2.
     */
    public void showDialogOnButton2Click() {

        btn = (ImageButton) findViewById(R.id.imageButton7);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ID2);

            }

        });

    }

    /**
     * Called through showDialog, which creates each dialog once and reuses it, so the pickers open
     * on the date values held when they were first shown; unknown ids get null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == DIALOG_ID)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);
        if (id == DIALOG_ID2)
            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);

        return null;
    }

    /**
     * DatePicker reports 0-based months, so one is added before writing; month index 2 becomes 3
     * and the text reads year-3-day without zero padding.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x = year;
            month_x = month + 1;
            day_x = day;
            t1.setText(year_x+"-"+ month_x+"-"+day_x);

        }
    };

    /**
     * Same as the from-date listener, but it writes into the to-date fields and t2.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x2 = year;
            month_x2 = month + 1;
            day_x2 = day;

            t2.setText(year_x2+"-"+ month_x2+"-"+day_x2);

        }
    };


    /**
     * Builds a SOAP 1.1 GetEmployeeODEntries call from the current filter views and returns the
     * response text, or null if the call or the cast fails; the result is also kept in res.
     */
    public String soapRequest() {

        // The host part is read from the eTimeTrackURL file for each call, so a changed file takes
        // effect on the next load.
        String URL = "http://" + readFileAsString("eTimeTrackURL", this) + "/MobileAppService.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("LoginName", user.getid());
        request.addProperty("FromDate", (t1.getText().toString()));
        request.addProperty("ToDate", (t2.getText().toString()));
        request.addProperty("AccessType", "department");
        // Both spinners' selected strings are sent as shown, with "All" for no filter.
        request.addProperty("EmployeeCode", (dropdown1.getSelectedItem().toString()));
        request.addProperty("ODStatus", (dropdown.getSelectedItem().toString()));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Sets ksoap2's .NET mode, which serialises the properties in the form that ASP.NET
        // services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(URL);

        try {
            ht.call(SOAP_ACTION, envelope);
            // The service is expected to return a single primitive, which is the JSON text; any
            // other response type throws and falls into the catch.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            res = response.toString();
            Log.e("The Value of res is : ", res.trim());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            res = null;
        }
        return res;
    }


    /**
     * Builds a header cell: the title is upper-cased and drawn in the given colour over a
     * background colour resource, with 40 px padding on every side.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        // bgColor is a colour resource id that is resolved here, whereas the text colour is passed
        // as an ARGB value.
        tv.setBackgroundColor(getResources().getColor(bgColor));
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Builds a data cell; unlike the header, color here is a resource id, and vertical padding is
     * 1 px so that rows stay short.
     */
    private TextView getRowsTextView(int id, String title, int color, int typeface) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title);
        tv.setTextColor(getResources().getColor(color));
        tv.setPadding(40, 1, 40, 1);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * A new params object is returned on each call, so no two views share one; the left and bottom
     * margins of 2 px leave a gap between cells.
     */
    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    /**
     * Used whenever a row is added to the table; these params replace the row params set earlier
     * with getLayoutParams.
     */
    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a header row whose column positions match the data rows, so cells 8 to 11 are hidden
     * like the hidden data cells, and cells 12 and 13 sit above Edit and Delete.
     */
    public void addHeaders() {
        TableLayout tl = (TableLayout) findViewById(R.id.maintable);
        TableRow tr = new TableRow(this);

        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView(0, "From Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(1, "To-Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(2, "Emp Code", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(3, "Emp Name", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(4, " BeginTime ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(5, " EndTime ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(6, " Approval ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(7, " Duration ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(8, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(9, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(10, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(11, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        // Hiding happens before the last two cells are added, which keeps indices 8 to 11 aligned
        // with the hidden data columns.
        tr.getChildAt(8).setVisibility(View.GONE);
        tr.getChildAt(9).setVisibility(View.GONE);
        tr.getChildAt(10).setVisibility(View.GONE);
        tr.getChildAt(11).setVisibility(View.GONE);
        tr.addView(getTextView(12, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(13, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tl.addView(tr, getTblLayoutParams());
    }

    public class Jsoncl extends AsyncTask<String, Integer, String> {
        /**
         * Returns null on success, or the exception text on any failure; a null response, invalid
         * JSON or a missing key all end in the catch.
         */
        @Override
        protected String doInBackground(String... params) {
            String target=null;
            try {
                target=soapRequest();
                // A null response from soapRequest makes this constructor throw, so a failed call
                // is handled by the same catch as bad JSON.
                JSONArray arr = new JSONArray(target);
                ArrayList<EmployeeObj> employeeList = new ArrayList<EmployeeObj>();



                for (int i = 0; i < arr.length(); i++) {

                    // getString throws if any of the 13 keys is missing, so one incomplete entry
                    // discards the whole batch.
                    JSONObject jsonobj = arr.getJSONObject(i);
                    EmployeeObj odEntry = new EmployeeObj();


                    Log.e("i value : ", "" + i);
                    odEntry.FromDate  = jsonobj.getString("FromDate");
                    odEntry.ToDate  = jsonobj.getString("ToDate");
                    odEntry.EmployeeCode  = jsonobj.getString("EmployeeCode");
                    odEntry.EmployeeName  = jsonobj.getString("EmployeeName");
                    odEntry.BeginTime  = jsonobj.getString("BeginTime");
                    odEntry.EndTime  = jsonobj.getString("EndTime");
                    odEntry.Status  = jsonobj.getString("Status");
                    odEntry.IsApproved  = jsonobj.getString("IsApproved");
                    odEntry.SpecialEntryId  = jsonobj.getString("SpecialEntryId");
                    odEntry.EmployeeId  = jsonobj.getString("EmployeeId");
                    odEntry.Duration = jsonobj.getString("Duration");
                    odEntry.Remarks = jsonobj.getString("Remarks");
                    odEntry.CreatedDate = jsonobj.getString("CreatedDate");
                    employeeList.add(odEntry);
                    Log.e("JSON Object : ", odEntry.CreatedDate);
                }
                // The list is built in a local first and published only after every entry has
                // parsed, so a half-parsed batch is never shown.
                employeeList1 = new ArrayList<>();
                employeeList1 = employeeList;


                final int found = employeeList.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zero entries shows the no-record image; any other count hides it again
                        // after an earlier empty result.
                        if (found == 0) {

                            record.setVisibility(View.VISIBLE);
                        } else {
                            record.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } catch (Exception e){
                // a failed request shows no rows of an earlier one
                employeeList1 = new ArrayList<>();
                // A non-null result is what onPostExecute treats as failure.
                return e.toString();
            }


            return null;
        }

        /**
         * Runs on the UI thread before the request, showing the progress bar that onPostExecute
         * hides again.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);

        }

        /**
         * Rebuilds the whole table from employeeList1 on the UI thread; after a failure that list
         * is empty, so only the header row remains.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            // Every failure, including a parse error, is reported with the same connection
            // message.
            if (result != null) {
                Toast.makeText(Dod.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }

            int totalCount = employeeList1.size();

            TableLayout maintable = (TableLayout) findViewById(R.id.maintable);
            // Old rows are cleared before the header is added again, so repeated loads never stack
            // up headers or rows.
            maintable.removeAllViewsInLayout();
            addHeaders();
            for (int i1 = 0; i1 < totalCount; i1++) {
                tr = new TableRow(Dod.this);
                tr.setLayoutParams(getLayoutParams());


                // Data cells must stay in this order: the Edit and Delete handlers read them back
                // by child index.
                tr.addView(getRowsTextView(0, employeeList1.get(i1).getFromDate(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(1, employeeList1.get(i1).getToDate(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList1.get(i1).getEmployeeCode(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(3, employeeList1.get(i1).getEmployeeName(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(4, employeeList1.get(i1).getBeginTime(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(5, employeeList1.get(i1).getEndTime(), R.color.black, Typeface.BOLD_ITALIC));

                // The service marks approval as "-1"; any other value, such as "0", is shown as
                // NotApproved.
                if(employeeList1.get(i1).getIsApproved().equals("-1"))
                {
                    tr.addView(getRowsTextView(6, "Approved", R.color.black, Typeface.BOLD_ITALIC));
                }
                else {
                    tr.addView(getRowsTextView(6, "NotApproved", R.color.black, Typeface.BOLD_ITALIC));
                }


                tr.addView(getRowsTextView(7, employeeList1.get(i1).getDuration(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(8, employeeList1.get(i1).getSpecialEntryId(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(9, employeeList1.get(i1).getEmployeeId(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(10,employeeList1.get(i1).getRemarks(),R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(11, employeeList1.get(i1).getCreatedDate(), R.color.black, Typeface.BOLD_ITALIC));

                // These four cells are hidden so that they still carry the entry id, employee id,
                // remarks and creation date for the buttons without taking up space.
                tr.getChildAt(8).setVisibility(View.GONE);
                tr.getChildAt(9).setVisibility(View.GONE);
                tr.getChildAt(10).setVisibility(View.GONE);
                tr.getChildAt(11).setVisibility(View.GONE);


                // Edit becomes child 12 of the row, below the blank header cell 12.
                EditBtn = new Button(Dod.this);
                EditBtn.setText("Edit");
                EditBtn.setTextColor(Color.RED);
                EditBtn.setBackgroundResource(R.color.Eame);
                EditBtn.setId(totalCount);
                tr.addView(EditBtn);

                EditBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row is found from the clicked button, because the shared tr field
                        // points to the last row built once the loop ends.
                        tr = (TableRow) v.getParent();
                        PreviousApro =(TextView) tr.getChildAt(6);
                        firstTextView = (TextView) tr.getChildAt(7);
                        Empname = (TextView) tr.getChildAt(3);
                        BeginT = (TextView) tr.getChildAt(4);
                        fromDate = (TextView) tr.getChildAt(0);
                        ToDate = (TextView) tr.getChildAt(1);
                        EndTime = (TextView) tr.getChildAt(5);
                        Remark = (TextView) tr.getChildAt(10);
                        SpeEntryId = (TextView) tr.getChildAt(8);
                        EmpId = (TextView) tr.getChildAt(9);
                        Cdate = (TextView) tr.getChildAt(11);

                        // Child 7 is the duration and child 6 is the displayed Approved or
                        // NotApproved text; the employee code in child 2 is not passed on.
                        String first = firstTextView.getText().toString();
                        String emp = Empname.getText().toString();
                        String BT = BeginT.getText().toString();
                        String FromD = fromDate.getText().toString();
                        String ToD = ToDate.getText().toString();
                        String ET = EndTime.getText().toString();
                        String SpeId = SpeEntryId.getText().toString();
                        String EID = EmpId.getText().toString();
                           String Rmk =Remark.getText().toString();
                          CrDate =Cdate.getText().toString();
                          previousApproval = PreviousApro.getText().toString();
                        // EditOd is opened without finishing this screen, so returning from it
                        // shows the same table, which is not reloaded.
                        Intent intent = new Intent(Dod.this, EditOd.class);
                        intent.putExtra("Duration", first);
                        intent.putExtra("EmpName", emp);
                        intent.putExtra("Beintime", BT);
                        intent.putExtra("ToDat", ToD);
                        intent.putExtra("fromDat", FromD);
                        intent.putExtra("EdTime", ET);
                        intent.putExtra("Specialtype", SpeId);
                        intent.putExtra("EId", EID);
                        intent.putExtra("Remarks", Rmk);
                        intent.putExtra("pApproval",previousApproval);
                        intent.putExtra("CreationDte", CrDate);
                        startActivity(intent);
                    }
                });

                // Delete becomes child 13 of the row, below the blank header cell 13.
                deleteBtn = new Button(Dod.this);
                deleteBtn.setText("Delete");
                deleteBtn.setTextColor(Color.RED);
                deleteBtn.setBackgroundResource(R.color.Eame);
                deleteBtn.setId(totalCount);
                tr.addView(deleteBtn);

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The entry-id cell must be stored before the task starts, because
                        // DeleteOd reads SpeEntryId when it runs.
                        tr = (TableRow) v.getParent();
                        SpeEntryId = (TextView) tr.getChildAt(8);
                        new DeleteOd().execute();
                    }
                });

                maintable.addView(tr, getTblLayoutParams());
            }
        }
    }




        /**
         * Sends DeleteODEntry for the entry id in SpeEntryId and, on success, restarts this screen
         * to show the updated list.
         */
        class DeleteOd extends AsyncTask<String, Object, String> {

            private static final String METHOD_NAME = "DeleteODEntry";
            private static final String NAMESPACE = "http://tempuri.org/";
            /**
             * The host file is read when the task is constructed on the UI thread, not when the
             * request runs.
             */
            private final String URL = "http://" + readFileAsString("eTimeTrackURL", Dod.this) + "/MobileAppService.asmx";
            private static final String SOAP_ACTION = "http://tempuri.org/DeleteODEntry";

            String responce;
            public int TimeOut = 30000;


            protected void onPreExecute() {
                super.onPreExecute();

            }

            /**
             * Returns "success" when the response contains "Done", the raw response otherwise, and
             * null if the call throws, because responce is never set in that case.
             */
            @Override
            protected String doInBackground(String... params) {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("LoginName", user.getid());
                request.addProperty("ODEntryId", SpeEntryId.getText().toString());
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE ht = new HttpTransportSE(URL);
                try {
                    ht.call(SOAP_ACTION, envelope);
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    String result = response.toString();
                    Log.e("For Loop : ", "" + result);
                    // Only a substring match is checked, so any response text containing "Done"
                    // counts as deleted.
                    if (result.contains("Done")) {
                        responce = "success";
                    } else {
                        responce = result;
                        Log.e("ram", result);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();

                    Log.e(e.getMessage(), e.toString());
                }
                return responce;
            }


            @Override
            protected void onPostExecute(String results) {
                super.onPostExecute(results);

                // Comparing from the literal side handles a null result, which is reported as not
                // deleted.
                if("success".equals(results))
                {
                    Toast.makeText(Dod.this,"Od Entry Deleted Successfully. ",Toast.LENGTH_LONG).show();
                    // A new instance goes through onCreate again, so the filters return to the
                    // last 30 days with "All" selected.
                    Intent in = new Intent(Dod.this,Dod.class);
                    startActivity(in);
                    finish();

                }
                else
                {
                    Toast.makeText(Dod.this,"Od Entry Not Deleted. ",Toast.LENGTH_LONG).show();
                }

            }

        }

    class TableData {
        public final int RowIndex;

        public TableData(int rowIndex) {
            RowIndex = rowIndex;
        }
    }

    /**
     * Reads a file from the app's internal files directory and joins its lines with no separators,
     * so a trailing newline is dropped.
     */
    public static String readFileAsString(String strFile, Context context) {

        StringBuilder content = new StringBuilder();
        try {
            BufferedReader input = new BufferedReader(new FileReader(new File(context.getFilesDir(), strFile)));
            String line;
            // Line breaks are removed, so a file holding a host and a newline produces just the
            // host text.
            while ((line = input.readLine()) != null)
                content.append(line);
            input.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return content.toString();

    }

    /**
     * Back always goes to DepartmentEntries and finishes this screen, whatever screen opened it.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(Dod.this,DepartmentEntries.class);
        startActivity(intent);
        finish();
    }

    /**
     * Target of every header and data cell's click listener; taps on cells are ignored on purpose.
     */
    @Override
    public void onClick(View v) {

    }


}
