/*
 * Shows a table of leave entries fetched from a SOAP web service, filtered by a from/to date
 * range, an employee and an approval status, with an Edit and a Delete button on each row.
 * onCreate fills the two spinners, sets the range to the last 30 days and starts a Jsoncl task.
 * The same task runs again whenever Go is pressed with a valid range. Jsoncl calls soapRequest off
 * the UI thread, parses the JSON reply into employeeList1, and then rebuilds the table from that
 * list. Edit copies the clicked row's cells into extras for Editemp. Delete hands the row's hidden
 * entry id to DeleteLeave through the shared firstTextView field, and then reopens this activity.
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

public class DleaveRecords extends Activity implements View.OnClickListener {
    TableLayout maintable;
    String res;
    TextView LeavetyId, tvEmp, tvIn, tvOut, noretext;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetEmployeeLeaveEntries";
    private static final String SOAP_ACTION = "http://tempuri.org/GetEmployeeLeaveEntries";
    ArrayList<EmployeeObj> employeeList = new ArrayList<>();
    /**
     * Rows of the most recent fetch. Jsoncl replaces this list as a whole, even when the fetch
     * fails, and onPostExecute reads it to build the table.
     */
    ArrayList<EmployeeObj> employeeList1 = new ArrayList<>();
    ArrayList<EmployeeObj> employeeList2 = new ArrayList<>();
    ProgressBar pb;
    Spinner dropdown,dropdown1;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    HashMap<String, Integer> hm = new HashMap<String, Integer>();
    String[] mTextofButton;
    /**
     * Employee filter sent to the service. It starts as "All", so the first load made in onCreate
     * covers everyone, and only the Go button changes it.
     */
    String Ecode="All";
    TextView Empname = null;
    TextView LeaveTyCode= null;
    TextView fromDate=null;
    TextView ToDate=null;
    TextView LeaveStatus=null;
    TextView Remarks=null;
    TextView EmpId=null;
    TextView CrDate=null;
    TextView PreviousApro=null;
    String LeaveEntryId=null;
    String Cdate=null;
    String EmpName=null;
    String LeaveTypCode=null;
    String fromDat=null;
    String ToDat=null;
    String LStatus=null;
    String LtyId=null;
    String EmId=null;
    String Rsmark=null;
    String previousApproval=null;
    Button EditBtn;

    Button btnGo;
    String responce;
    ImageButton  btn1,btn;
    ImageButton back;
    ImageView bt, bt2;
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    /**
     * Current selections of the two date pickers. Month is zero-based, as DatePicker reports it.
     */
    int year_x, month_x, day_x;
    int year_x2, month_x2, day_x2;
    ImageView record;
    SharedPreferences sharedPreferences;
    /**
     * t1 holds the from-date and t2 the to-date. soapRequest reads their text at call time, so
     * whatever is on screen is what gets queried.
     */
    TextView t1, t2;
    ArrayList<String> stringArrayList = new ArrayList<>();
    ArrayAdapter<String> adapter=null;
    TableLayout tl;
    /**
     * Shared row reference. onPostExecute reuses it for each row it builds, and both button
     * handlers point it at the row that was clicked.
     */
    TableRow tr;
    User user = Module.user;
    String data = "";
    public int TimeOut = 30000;
     /**
      * Hidden LeaveEntryId cell of the last row whose Edit or Delete was pressed. DeleteLeave
      * reads it on its background thread.
      */
     TextView firstTextView;
    Button deleteBtn;
    @Override


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dleavesrecords);
        dropdown=(Spinner)findViewById(R.id.spinner1);
        dropdown1=(Spinner)findViewById(R.id.spinner2);

        // The chosen label is sent unchanged as the LeaveStatus parameter in soapRequest.
        String[] items = new String[]{"All", "Approved", "Not Approved"};
        ArrayAdapter<String>adapter1=new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter1);
        try {
            // Builds the employee spinner as "All" followed by the toString of each entry in the
            // login list. If this throws, the spinner is left without an adapter, and the Go
            // handler then falls back to "All".
            ArrayList obj=LoginActivity.empnewlist;
            stringArrayList.add("All");
            for(int i=0;i<obj.size();i++){
                stringArrayList.add(obj.get(i).toString());
            }
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stringArrayList);
            dropdown1.setAdapter(adapter);
        }
        catch (Exception e){

        }
        bt = (ImageView) findViewById(R.id.imageView9);
        bt2 = (ImageView) findViewById(R.id.imageView10);
        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);
        record=(ImageView)findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        record.setVisibility(View.INVISIBLE);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = sdf.format(date);
        t1 = (TextView) findViewById(R.id.textView14);
        t2 = (TextView) findViewById(R.id.textView15);
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        DateFormat dateFormat1 = DateFormat.getDateInstance();
        String  date1 = dateFormat1.format(new Date());
        DateFormat dateFormat2 = DateFormat.getDateInstance();
        String date2 = dateFormat2.format(new Date());

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DleaveRecords.super.onBackPressed();
            }
        });
        // Both picker states are captured before the 30-day shift below, so each picker first
        // opens on today's date even though t1 shows the earlier date.
        final Calendar cal = Calendar.getInstance();
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);
        final Calendar cal2 = Calendar.getInstance();
        year_x2 = cal2.get(Calendar.YEAR);
        month_x2 = cal2.get(Calendar.MONTH);
        day_x2= cal2.get(Calendar.DAY_OF_MONTH);
        // default range: the last 30 days
        cal.add(Calendar.DAY_OF_MONTH,-30);
        // t1 gets the date 30 days back and t2 gets today, both in yyyy-MM-dd format to match the
        // parser used by the Go handler.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate2 = sdf2.format(cal.getTime());
        t1.setText(formattedDate2);
        t2.setText(formattedDate);
        showDialogOnButtonClick();
        showDialogOnButton2Click();

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The first fetch starts right away with the default range, status "All" and Ecode "All".
        tl = (TableLayout) findViewById(R.id.maintable);
        Jsoncl task = new Jsoncl();
        task.execute();
        Log.e("spinner", String.valueOf(dropdown1.getSelectedItemPosition()));
        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    try {
                        // The local names are crossed: ToDate holds t1 (the from-date) and
                        // FromDate holds t2 (the to-date). The check therefore rejects a from-date
                        // later than the to-date, and equal dates pass. A parse failure falls to
                        // the empty catch, so nothing happens.
                        Date ToDate = dateFormat.parse(t1.getText().toString());
                        Date FromDate = dateFormat.parse(t2.getText().toString());
                        if (ToDate.compareTo(FromDate) > 0)
                        {
                            Toast.makeText(DleaveRecords.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            if (InternetPermission.internetConnectionAvailable(8000))
                            {try
                            {
                                // getSelectedItem returns null on an empty or adapterless spinner,
                                // and calling toString on it throws, which lands in the fallback
                                // to "All".
                                Ecode = dropdown1.getSelectedItem().toString();
                            }
                            catch (Exception e) {
                                Ecode = "All";
                            }
                                Toast.makeText(DleaveRecords.this, "please Wait", Toast.LENGTH_LONG).show();
                                Jsoncl task;
                                // A new task is needed on each press because an AsyncTask instance
                                // can be executed only once.
                                task = new Jsoncl();
                                task.execute();
                            }
                            else
                            {
                                Toast.makeText(DleaveRecords.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }}catch (Exception e) {
                    }
                }

            }
        });

    }

    public void showDialogOnButtonClick() {
        btn1 = (ImageButton) findViewById(R.id.imageButton1);
        btn1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_ID);
                    }
                }
        );
    }

    public void showDialogOnButton2Click() {
        btn = (ImageButton) findViewById(R.id.imageButton7);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_ID2);

                    }
                }

        );
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // With managed dialogs, the Activity calls this once per id and reuses the dialog
        // afterwards, so a picker reopens on the date last chosen in it.
        if (id == DIALOG_ID)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);
        else if (id == DIALOG_ID2)
            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);
        else
            return null;
    }

    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            year_x = year;
            month_x = month;
            day_x = dayOfMonth;
            // The month is shifted by one because DatePicker months are zero-based. No zero
            // padding is added: month 2, day 5 gives "...-3-5". The yyyy-MM-dd parser in the Go
            // handler still accepts that, and it is sent to the service as typed.
            t1.setText(year_x + "-" + (month_x + 1) + "-" + day_x);
        }
    };
    private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            year_x2 = year;
            month_x2 = month;
            day_x2 = dayOfMonth;

            t2.setText(year_x2 + "-" + (month_x2 + 1) + "-" + day_x2);
        }
    };


    /**
     * Background fetch of the leave list. doInBackground returns null on success and the exception
     * text on failure, and onPostExecute uses that to decide whether to show the connection toast.
     */
    public class Jsoncl extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown here on the UI thread and hidden again in onPostExecute,
            // whatever the result.
            pb = (ProgressBar) findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                    String result = soapRequest();
                    // soapRequest returns null when the call fails; any exception from parsing
                    // ends in the catch below.
                    JSONArray jsonArray = new JSONArray(result);

                    ArrayList<EmployeeObj> localEmployeeList = new ArrayList<>();

                    // getString throws if any of the twelve keys is missing, so one incomplete
                    // object fails the whole fetch rather than skipping that entry.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EmployeeObj emp = new EmployeeObj();
                        Log.e("i value : ", "" + i);
                        emp.FromDate = jsonObject.getString("FromDate");
                        emp.ToDate = jsonObject.getString("ToDate");
                        emp.EmployeeCode = jsonObject.getString("EmployeeCode");
                        emp.EmployeeName = jsonObject.getString("EmployeeName");
                        emp.LeaveTypeCode = jsonObject.getString("LeaveTypeCode");
                        emp.LeaveStatus = jsonObject.getString("LeaveStatus");
                        emp.IsApproved = jsonObject.getString("IsApproved");
                        emp.LeaveEntryId = jsonObject.getString("LeaveEntryId");
                        emp.LeaveTypeId = jsonObject.getString("LeaveTypeId");
                        emp.EmployeeId = jsonObject.getString("EmployeeId");
                        emp.Remarks = jsonObject.getString("Remarks");
                        emp.CreatedDate = jsonObject.getString("CreatedDate");

                        localEmployeeList.add(emp);
                        Log.e("JSON Object : ", emp.FromDate);
                    }
                    // The shared list is swapped only after parsing has finished, so a failure
                    // part-way through never leaves a partial list for onPostExecute.
                    employeeList1 = new ArrayList<>();
                    employeeList1 = localEmployeeList;
                    final int found = localEmployeeList.size();
                    // Views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The "no record" image is shown only when the reply parsed to zero
                            // entries. The failure path leaves its visibility as it was.
                            if (found==0)
                            {
                                record.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                record.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
            } catch (Exception e) {
                // a failed request shows no rows of an earlier one
                employeeList1 = new ArrayList<>();
                return e.toString();
            }

            // Null signals success to onPostExecute.
            return null;

        }




            @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pb.setVisibility(View.GONE);
        // After a failure the table is still rebuilt below; employeeList1 was emptied, so only the
        // header row appears.
        if (result != null) {
            Toast.makeText(DleaveRecords.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
        int size = employeeList1.size();
        final TableLayout maintable = (TableLayout) findViewById(R.id.maintable);
        // Clears the header and every earlier row first, so repeated fetches do not stack tables.
        maintable.removeAllViewsInLayout();
        addHeaders();
        for (int i = 0; i < size; i++)
        {
            // Each row has cells 0–6 visible and 7–11 hidden, followed by the Edit and Delete
            // buttons as children 12 and 13. These line up under the two blank visible header
            // cells.
            tr = new TableRow(DleaveRecords.this);
            tr.setLayoutParams(getLayoutParams());
            tr.addView(getRowsTextView(0, employeeList1.get(i).getFromDate(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(1, employeeList1.get(i).getToDate(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(2, employeeList1.get(i).getEmployeeCode(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(3, employeeList1.get(i).getEmployeeName(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(4, employeeList1.get(i).getLeaveTypeCode(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(5, employeeList1.get(i).getLeaveStatus(), R.color.black, Typeface.BOLD_ITALIC));
            // Cell 6 is added only for IsApproved "-1" or "0". The fixed child indices used below
            // and in the click handlers assume one of these two values.
            if (( employeeList1.get(i).getIsApproved()).equals("-1"))
            {
                tr.addView(getRowsTextView(6, "Approved", R.color.black, Typeface.BOLD_ITALIC));
            }
            else if (( employeeList1.get(i).getIsApproved()).equals("0"))
            {
                tr.addView(getRowsTextView(6, "NotApproved", R.color.black, Typeface.BOLD_ITALIC));
            }
            tr.addView(getRowsTextView(7, employeeList1.get(i).getLeaveEntryId(), R.color.black, Typeface.BOLD_ITALIC));

            tr.addView(getRowsTextView(8, employeeList1.get(i).getLeaveTypeId(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(9, employeeList1.get(i).getEmployeeId(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(10, employeeList1.get(i).getRemarks(), R.color.black, Typeface.BOLD_ITALIC));
            tr.addView(getRowsTextView(11, employeeList1.get(i).getCreatedDate(), R.color.black, Typeface.BOLD_ITALIC));


            // columns 7-11 are hidden and only read by the Edit and Delete buttons
            tr.getChildAt(7).setVisibility(View.GONE);
            tr.getChildAt(8).setVisibility(View.GONE);
            tr.getChildAt(9).setVisibility(View.GONE);
            tr.getChildAt(10).setVisibility(View.GONE);
            tr.getChildAt(11).setVisibility(View.GONE);
            // The Edit handler reads the row it was clicked in through v.getParent(), not an index
            // into employeeList1. Its data therefore comes from the text shown in the cells.
            EditBtn = new Button(DleaveRecords.this);
            EditBtn.setText("Edit");
            EditBtn.setTextColor(Color.RED);
            EditBtn.setBackgroundResource(R.color.Eame);
            EditBtn.setId(size);
            tr.addView(EditBtn);
            EditBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tr = (TableRow) v.getParent();
                    maintable.indexOfChild(tr);
                    firstTextView = null;
                    // Every cell is fetched by its fixed child index. Index 6 holds the approval
                    // label ("Approved" or "NotApproved"), not the raw IsApproved value.
                    PreviousApro = tr.getChildAt(6) == null ? null : (TextView) tr.getChildAt(6);
                    firstTextView = tr.getChildAt(7) == null ? null : (TextView) tr.getChildAt(7);
                    Empname=tr.getChildAt(3) == null ? null : (TextView) tr.getChildAt(3);
                    LeaveTyCode=tr.getChildAt(4) == null ? null : (TextView) tr.getChildAt(4);
                    fromDate=tr.getChildAt(0) == null ? null : (TextView) tr.getChildAt(0);
                    ToDate=tr.getChildAt(1) == null ? null : (TextView) tr.getChildAt(1);
                    LeaveStatus=tr.getChildAt(5) == null ? null : (TextView) tr.getChildAt(5);
                    LeavetyId=tr.getChildAt(8) == null ? null : (TextView) tr.getChildAt(8);
                    EmpId=tr.getChildAt(9) == null ? null : (TextView) tr.getChildAt(9);
                    Remarks=tr.getChildAt(10) == null ? null : (TextView) tr.getChildAt(10);
                    CrDate=tr.getChildAt(11) == null ? null : (TextView) tr.getChildAt(11);

                    LeaveEntryId= firstTextView.getText().toString();
                    EmpName=Empname.getText().toString();
                    LeaveTypCode=LeaveTyCode.getText().toString();
                    fromDat=fromDate.getText().toString();
                    ToDat=ToDate.getText().toString();
                    LStatus=LeaveStatus.getText().toString();
                    LtyId=LeavetyId.getText().toString();
                    EmId=EmpId.getText().toString();
                    Rsmark=Remarks.getText().toString();
                    previousApproval =PreviousApro.getText().toString();
                    Cdate=CrDate.getText().toString();
                    Log.e("Hide table approval value", previousApproval);
                    // Extras carry the row's text values under the keys Editemp reads; LeaveTypeId
                    // and EmployeeId go out as "LtId" and "EId".
                    Intent intent = new Intent(DleaveRecords.this, Editemp.class);
                    intent.putExtra("LeaveEntryId", LeaveEntryId);
                    intent.putExtra("EmpName", EmpName);
                    intent.putExtra("LeaveTypCode", LeaveTypCode);
                    intent.putExtra("ToDat", ToDat);
                    intent.putExtra("fromDat", fromDat);
                    intent.putExtra("LStatus", LStatus);
                    intent.putExtra("LtId", LtyId);
                    intent.putExtra("EId", EmId);
                    intent.putExtra("Rmark", Rsmark);
                    intent.putExtra("pApproval", previousApproval);
                    intent.putExtra("CreDate", Cdate);
                    startActivity(intent);
                    // This activity is closed, so leaving Editemp does not return to this list.
                    finish();

                }
            });

            deleteBtn = new Button(DleaveRecords.this);
            deleteBtn.setText("Delete");
            deleteBtn.setTextColor(Color.RED);
            deleteBtn.setBackgroundResource(R.color.Eame);
            deleteBtn.setId(size);
            tr.addView(deleteBtn);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Stores the clicked row's hidden LeaveEntryId cell in the shared field before
                    // starting the task that reads it.
                    tr = (TableRow) v.getParent();
                    firstTextView = tr.getChildAt(7) == null ? null : (TextView) tr.getChildAt(7);
                    DeleteLeave deleteLeave = new DeleteLeave();
                    deleteLeave.execute();

                }
            });
            // The row is added only after both buttons are attached, keeping the child order that
            // the handlers index into.
            maintable.addView(tr, getTblLayoutParams());

        }
    }
    }
    /**
     * Reads the service host from the "eTimeTrackURL" file in app storage and builds the endpoint
     * from it. It then sends the login id, both dates, a fixed "department" access type, Ecode and
     * the status label. It returns the reply text, or null on any error.
     */
    public String soapRequest() {
        String URl_Name = readFileAsString("eTimeTrackURL", DleaveRecords.this);
        final String URL = "http://" + URl_Name + "/MobileAppService.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("LoginName", user.getid());
        request.addProperty("FromDate",t1.getText().toString());
        request.addProperty("ToDate", t2.getText().toString());
        request.addProperty("AccessType", "department");
        request.addProperty("EmployeeCode", Ecode);
        request.addProperty("LeaveStatus",dropdown.getSelectedItem().toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 serialize the envelope the way ASP.NET .asmx services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {

            httpTransport.call(SOAP_ACTION, envelope);
            // The reply is expected to be a single primitive string holding a JSON array. Any
            // other shape fails the cast and is caught below.
            SoapPrimitive sh = (SoapPrimitive) envelope.getResponse();
            res = sh.toString();
            Log.e("The Value of res is : ", res.trim());


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());

            res = null;
        }
        return res;
    }
    /**
     * Builds a header cell. The title is upper-cased, color is a color value, and bgColor is a
     * resource id resolved here. Every cell registers the activity as its click listener, whose
     * onClick does nothing.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(getResources().getColor(bgColor));
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);
        return tv;

    }
    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a body cell. Unlike getTextView, color here is a resource id and is resolved through
     * getResources.
     */
    private TextView getRowsTextView(int id, String title, int color, int typeface) {

        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title);
        tv.setTextColor(getResources().getColor(color));
        tv.setPadding(40, 1, 40, 1);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);

        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);

        return tv;

    }
    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        // Fills the row width and leaves a 2-pixel gap on the left and bottom of each cell,
        // drawing thin separators between cells.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }
    class TableData {
        public final int RowIndex;

        public TableData(int RowIndex) {
            this.RowIndex = RowIndex;
        }

    }

    /**
     * Joins every line of the named file in the app's files directory, with no separators. On a
     * missing or unreadable file it logs the problem and returns whatever was read so far.
     */
    public static String readFileAsString(String filePath, Context context) {
        StringBuilder fileData = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), filePath)));
            String line;

            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return fileData.toString();
    }
    /**
     * Adds 14 header cells, 0 to 13, so the header matches a body row. Cells 7–11 are hidden like
     * the body's hidden data columns, and the blank cells 12 and 13 sit above the Edit and Delete
     * buttons.
     */
    public void addHeaders() {
        TableRow tr = new TableRow(this);
        TableLayout tl = (TableLayout) findViewById(R.id.maintable);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView(0, "From Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(1, "To-Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(2, "Emp Code", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(3, "Emp Name", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(4, " Type ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(5, " Leave Status ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(6, " Approval ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(7, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(8, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(9, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(10, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(11, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(12, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(13, "  ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.getChildAt(7).setVisibility(View.GONE);
        tr.getChildAt(8).setVisibility(View.GONE);
        tr.getChildAt(9).setVisibility(View.GONE);
        tr.getChildAt(10).setVisibility(View.GONE);
        tr.getChildAt(11).setVisibility(View.GONE);
        tl.addView(tr, getTblLayoutParams());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends a delete request for the entry whose id is in firstTextView. onPostExecute reports the
     * outcome and then restarts this activity, which reloads it with the default filters.
     */
    class DeleteLeave extends AsyncTask<String, Object, String> {
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String METHOD_NAME = "DeleteLeaveEntry";
        private static final String SOAP_ACTION = "http://tempuri.org/DeleteLeaveEntry";
        /**
         * This initializer runs when the task is constructed on the UI thread, so the host file is
         * read before the background work starts.
         */
        private final String URL = "http://" + readFileAsString("eTimeTrackURL", DleaveRecords.this) + "/MobileAppService.asmx";
        String responce;
        public int TimeOut = 30000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... data) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid());
            // Reads the shared cell set by the Delete handler; a later click on another row would
            // change which id is sent.
            request.addProperty("LeaveEntryId",firstTextView.getText().toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(URL);
            try {
                ht.call(SOAP_ACTION, envelope);
                SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
                String resu = sp.toString();
                Log.e("For Loop : ", "" + resu);
                // Any reply containing "Done" counts as success. Any other reply text is passed on
                // as is and treated as failure.
                if (resu.contains("Done")) {
                    responce = "success";
                } else {
                    responce = resu;
                    Log.e("ram", resu);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }
            // If the call threw, responce is still null for this new task, which onPostExecute
            // treats as failure.
            return responce;
        }

        @Override
        protected void onPostExecute(String responce) {
            super.onPostExecute(responce);
            // Both branches start a fresh copy of this activity and finish this one. The only
            // difference between them is the toast message.
            if ("success".equals(responce)) {
                Toast.makeText(DleaveRecords.this, "Leave Entry Deleted Successfully. ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(DleaveRecords.this, DleaveRecords.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(DleaveRecords.this, "Leave Entry Not  Deleted . ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(DleaveRecords.this, DleaveRecords.class);
                startActivity(intent);
                finish();
            }


        }
    }
}
