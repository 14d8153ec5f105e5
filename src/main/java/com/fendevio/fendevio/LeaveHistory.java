/*
 * Shows the signed-in employee's leave entries between two chosen dates in a table built at run
 * time, and lets entries that are not approved be deleted. onCreate fills the date fields with a
 * default span ending today and starts Jsoncl. Jsoncl calls soapRequest off the UI thread, parses
 * the JSON reply into the static employeeList, then rebuilds the table rows on the UI thread. The
 * Go button reruns Jsoncl after checking the dates. Each Delete button puts its row's hidden
 * entry-id cell in firstTextView before DeleteLeave sends that id.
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LeaveHistory extends Activity implements View.OnClickListener {
    ImageView fromCalendarIcon;
    ImageView toCalendarIcon;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetEmployeeLeaveEntries";
    private static final String SOAP_ACTION = "http://tempuri.org/GetEmployeeLeaveEntries";
    TableLayout mainTableLayout;
    TableRow currentRow;
    /**
     * Taken from Module when the activity object is created; both requests send its id as
     * LoginName.
     */
    User user = Module.user;
    String responce;
    TextView firstTextView;
    /**
     * Static, and the only hand-off of parsed rows between Jsoncl's background step and its UI
     * step.
     */
    static ArrayList<EmployeeObj> employeeList;
    Button deleteBtn;
    Spinner dropdown;


    TextView tvEmp,tvIn, tvOut;
    /**
     * Parts of the stored result preference split on colons; soapRequest sends element 1 as
     * EmployeeCode.
     */
    String[] words;
    SharedPreferences sharedPreferences;
    String[] mTextofButton;
    String data = "";
    ProgressBar progressBar;
    TextView noretext;
    TextView fromDateText;
    TextView toDateText;
    TableLayout maintable;
    Button btnGo;
    ImageButton btn, btn1;
    /**
     * Initial picker positions: the plain fields for the from-date dialog, the ones ending in 2
     * for the to-date dialog; each listener overwrites its set with the picked values.
     */
    int day_x, day_x2;
    int month_x, month_x2;
    int year_x, year_x2;
    String res;
    ImageButton back;
    ImageView record;
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    public int TimeOut = 30000;


    /**
     * Used by the Go check; it also accepts the unpadded text the pickers write, because the
     * dashes bound each number.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Sets up the views and reads the stored employee data, then fills the date fields with a
     * default range and starts the first lookup before the Go button is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leavehistory);


        fromCalendarIcon = (ImageView) findViewById(R.id.imageView9);
        toCalendarIcon = (ImageView) findViewById(R.id.imageView10);
        fromCalendarIcon.setImageResource(R.drawable.calendar_icon);
        toCalendarIcon.setImageResource(R.drawable.calendar_icon);

        record=(ImageView)findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        record.setVisibility(View.INVISIBLE);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The fallback value test has no colon, so words would then hold one element and the
        // words[1] read in soapRequest would throw inside Jsoncl's try.
        words = sharedPreferences.getString("result", "test").split(":");
Date fDate=new Date();
        String value = new SimpleDateFormat("yyyy-MM-dd").format(fDate);

        fromDateText = (TextView) findViewById(R.id.textView14);
        toDateText = (TextView) findViewById(R.id.textView15);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String value1 = DateFormat.getDateInstance().format(new Date());

        String value2 = DateFormat.getDateInstance().format(new Date());




        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaveHistory.super.onBackPressed();
            }
        });

        // Both calendars start at today, and the picker fields copy today's date before the
        // from-calendar is moved back.
        final Calendar fcalendar = Calendar.getInstance();
        year_x = fcalendar.get(Calendar.YEAR);
        month_x = fcalendar.get(Calendar.MONTH);
        day_x = fcalendar.get(Calendar.DAY_OF_MONTH);

        final Calendar calendar = Calendar.getInstance();
        year_x2 = calendar.get(Calendar.YEAR);
        month_x2 = calendar.get(Calendar.MONTH);
        day_x2 = calendar.get(Calendar.DAY_OF_MONTH);

        // Only the displayed from-date moves back 30 days; year_x, month_x and day_x were read
        // above and still hold today, so the from-date picker first opens on today.
        fcalendar.add(Calendar.DAY_OF_MONTH,-30);


        // Zero-padded yyyy-MM-dd text, the same shape the Go check parses and the service receives
        // as FromDate.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(fcalendar.getTime());
        fromDateText.setText(currentDate);

        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(fDate);
        toDateText.setText(todayDate);

        showDialogOnButtonClick();
        showDialogOnButton2Click();

        mainTableLayout = (TableLayout) findViewById(R.id.maintable);

        // The first lookup runs at once with the default range, before any button is pressed.
        new Jsoncl().execute();

        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date1 = dateFormat.parse(fromDateText.getText().toString());
                    Date date2 = dateFormat.parse(toDateText.getText().toString());
                    // compareTo above zero means the from-date is later; equal dates pass, so a
                    // one-day range is allowed. A parse failure lands in the empty catch, so no
                    // request starts and no message appears.
                    if (date1.compareTo(date2) > 0) {
                        Toast.makeText(LeaveHistory.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
                    } else {
                        new Jsoncl().execute();
                    }
                } catch (Exception e) {

                }
            }


        });





    }
    /**
     * Wires the from-date button; showDialog builds the dialog through onCreateDialog on first use
     * and reuses that dialog afterwards.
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
    public void showDialogOnButton2Click() {
        btn = (ImageButton) findViewById(R.id.imageButton7);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DIALOG_ID2);
            }
        });
    }
    /**
     * Each id gets a picker opened at its own stored year, month and day; any other id yields
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ID)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);
        if (id == DIALOG_ID2)
            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);
        return null;
    }
    private DatePickerDialog.OnDateSetListener dpickerListner
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            year_x = year;
            // The picker counts months from 0, so 1 is added for display, and the text has no zero
            // padding: month index 0 and day 5 appear as 1 and 5.
            month_x = (month + 1);
            day_x = day;
            fromDateText.setText(year_x + "-" + month_x + "-" + day_x);


        }
    };
    /**
     * Same scheme as dpickerListner, but for the to-date field and the fields ending in 2.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x2 = year;
            month_x2 = (month + 1);
            day_x2 = day;
            toDateText.setText(year_x2 + "-" + month_x2 + "-" + day_x2);

        }
    };
    /**
     * doInBackground returns null on success or the exception text on failure; onPostExecute uses
     * that to decide on the connection toast, then redraws the table either way.
     */
    public class Jsoncl extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {


                String response = soapRequest();
                Log.e("Theof res is : ", response);

                // The reply must be a JSON array of objects; getString throws if any of the eight
                // keys is missing, which sends the whole pass to the catch with no rows kept.
                JSONArray jsonArray = new JSONArray(response);
                ArrayList<EmployeeObj> list = new ArrayList<>();
                Log.e("array value : ",""+jsonArray.length());
                for( int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    EmployeeObj employeeObj = new EmployeeObj();
                    Log.e("i value : ",""+i);
                    employeeObj.FromDate = jsonObj.getString("FromDate");
                    employeeObj.ToDate = jsonObj.getString("ToDate");
                    employeeObj.EmployeeCode = jsonObj.getString("EmployeeCode");
                    employeeObj.EmployeeName = jsonObj.getString("EmployeeName");
                    employeeObj.LeaveTypeCode = jsonObj.getString("LeaveTypeCode");
                    employeeObj.LeaveStatus = jsonObj.getString("LeaveStatus");
                    employeeObj.IsApproved = jsonObj.getString("IsApproved");
                    employeeObj.LeaveEntryId = jsonObj.getString("LeaveEntryId");
                    list.add(employeeObj);

                }
                // Assigned only after every object parsed, so the table never shows rows from a
                // partly parsed reply.
                LeaveHistory.employeeList = list;
                Log.e("For Loop : ",""+list.size());
                // Copied to a final local so the Runnable below can capture it; zero shows the
                // no-record image.
                final int found = list.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(found==0){
                            record.setVisibility(View.VISIBLE);
                        }
                        else{
                            record.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                // a failed request shows no rows of an earlier one
                employeeList = null;
                return e.toString();
            }
            return null;
        }


        /**
         * Runs on the UI thread before the request starts, so the progress bar is visible for the
         * whole call.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = (ProgressBar) findViewById(R.id.pbbar);
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if (s != null) {
                Toast.makeText(LeaveHistory.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }

            // the list is unset before the first request and after a failed one
            int size = employeeList == null ? 0 : employeeList.size();

            TableLayout stk = (TableLayout) findViewById(R.id.maintable);
            // Clearing and re-adding the header on each run makes a Go press replace the rows
            // rather than append to them.
            stk.removeAllViewsInLayout();
            addHeaders();



            for (int i = 0; i < size; i++) {
                currentRow = new TableRow(LeaveHistory.this);
                currentRow.setLayoutParams(getLayoutParams());

                // Cell ids 0 to 6 follow the header columns; column 6 carries LeaveEntryId, which
                // the Delete handler later finds by child position.
                currentRow.addView(getRowsTextView(0, employeeList.get(i).getFromDate(), R.color.black, Typeface.BOLD_ITALIC));
                currentRow.addView(getRowsTextView(1, employeeList.get(i).getToDate(), R.color.black, Typeface.BOLD_ITALIC));
                currentRow.addView(getRowsTextView(2, employeeList.get(i).getEmployeeCode(), R.color.black, Typeface.BOLD_ITALIC));
                currentRow.addView(getRowsTextView(3, employeeList.get(i).getEmployeeName(), R.color.black, Typeface.BOLD_ITALIC));
                currentRow.addView(getRowsTextView(4, employeeList.get(i).getLeaveTypeCode(), R.color.black, Typeface.BOLD_ITALIC));
                currentRow.addView(getRowsTextView(5, employeeList.get(i).getLeaveStatus(), R.color.black, Typeface.BOLD_ITALIC));
                currentRow.addView(getRowsTextView(6, employeeList.get(i).getLeaveEntryId(), R.color.black, Typeface.BOLD_ITALIC));
                ((TextView) currentRow.getChildAt(6)).setWidth(0);
                // With the zero width set above, hiding the id cell keeps it readable by the
                // Delete handler while taking no space.
                currentRow.getChildAt(6).setVisibility(View.INVISIBLE);

                // The service marks approval with the string -1; any other value gives NotApproved
                // and a Delete button.
                if (employeeList.get(i).getIsApproved().equals("-1")) {
                    currentRow.addView(getRowsTextView(7, "Approved", R.color.black, Typeface.BOLD_ITALIC));

                }
                else{
                    currentRow.addView(getRowsTextView(7, "NotApproved", R.color.black, Typeface.BOLD_ITALIC));

                    deleteBtn=new Button(LeaveHistory.this);
                    deleteBtn.setText("Delete");
                    deleteBtn.setTextColor(Color.RED);
                    deleteBtn.setBackgroundResource(R.color.Eame);
                    deleteBtn.setId(size);
                     currentRow.addView(deleteBtn);
                    // The listener reads the clicked view's parent row rather than the loop's
                    // currentRow, which by then points at the last row built.
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentRow=(TableRow)v.getParent();
                            // Child 6 is the hidden LeaveEntryId cell; DeleteLeave reads its text
                            // on the background thread.
                            firstTextView=(TextView) currentRow.getChildAt(6);
                            new DeleteLeave().execute();
                        }
                    });

                }
                stk.addView(currentRow, getTblLayoutParams());

            }
        }

    }



    public String soapRequest() {
        // The text read from the eTimeTrackURL file is placed as is between the scheme and the
        // service path.
        String URL = "http://" + this.readFileAsString("eTimeTrackURL", this) + "/MobileAppService.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


        request.addProperty("LoginName", user.getid());
        // The dates go as the text shown: zero-padded when set in onCreate, unpadded when picked.
        request.addProperty("FromDate", fromDateText.getText().toString());
        request.addProperty("ToDate", toDateText.getText().toString());
        request.addProperty("AccessType","self");
        request.addProperty("LeaveStatus","All");
        request.addProperty("EmployeeCode", String.format(words[1]));

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 encode the request in the form ASP.NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(URL);
        SoapPrimitive response;
        try {
            aht.call(SOAP_ACTION, envelope);
            // The reply is a single primitive whose text is the JSON that Jsoncl parses.
            response = (SoapPrimitive) envelope.getResponse();
            res = response.toString();
            Log.e("The Value of res is : ", res.trim());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            // Transport and cast failures are logged and turned into a null result instead of
            // being thrown.
            res = null;
        }
        return res;

    }
    /**
     * Header cell: the text is upper-cased, color is used as a raw color value and bgColor is
     * resolved as a color resource.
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
    /**
     * Data cell: unlike getTextView, color is a resource id resolved here, the text keeps its case
     * and no background is set.
     */
    private TextView getRowsTextView(int id, String title, int color, int typeface) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title);
        tv.setTextColor(getResources().getColor(color));
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);

        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);
        return tv;
    }

    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        // A 2-pixel left and bottom margin gives the thin gaps between cells.
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a header matching the data rows: titled columns 0 to 5, a blank column 6 shrunk to
     * zero width over the hidden id, ApprovalStatus, then one more cell.
     */
    public void addHeaders() {

        /** Create a TableRow dynamically **/
        TableLayout mainTableLayout = (TableLayout) findViewById(R.id.maintable);
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());


        tr.addView(getTextView(0, "From Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(1, "ToDate", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(2, "EmpCode", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(3, "EmpName", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(4, "Type", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(5, "Status", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(6,"",Color.WHITE, Typeface.BOLD, R.color.red));
        ((TextView) tr.getChildAt(6)).setWidth(0);
       tr.addView(getTextView(7, "ApprovalStatus", Color.WHITE, Typeface.BOLD, R.color.red));
        // Blank header for the column that only not-approved rows fill with a Delete button.
        tr.addView(getTextView(7, "", Color.WHITE, Typeface.BOLD, R.color.red));

        // Add the TableRow to the TableLayout
        mainTableLayout.addView(tr, getTblLayoutParams());
    }

    /**
     * Reads the named file from app-private storage and joins its lines with nothing between them;
     * a missing or unreadable file is logged and whatever was read so far is returned.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder result = new StringBuilder();
        try {
            BufferedReader buf = new BufferedReader(new FileReader(new File(context.getFilesDir(), fileName)));
            String line;
            while ((line = buf.readLine()) != null) {
                result.append(line);
            }
            buf.close();
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return result.toString();
    }

    /**
     * Every header and data cell registers this as its click listener; the body is empty, so
     * tapping a cell does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Sends one delete for the entry id in firstTextView and returns success or the service text;
     * onPostExecute reports the outcome and restarts the screen.
     */
    class DeleteLeave extends AsyncTask<String, Object, String> {

        /**
         * Built when the task object is created on the UI thread, so the file is read before
         * doInBackground starts.
         */
        private final String URL = "http://" + readFileAsString("eTimeTrackURL", LeaveHistory.this) + "/MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/DeleteLeaveEntry";
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String METHOD_NAME = "DeleteLeaveEntry";
        public int TimeOut = 30000;

        String responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {


            //Create request
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid());
            // The Delete click sets firstTextView just before execute, so the task sends the id of
            // the row that was clicked.
            request.addProperty("LeaveEntryId",firstTextView.getText().toString());


            //Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            //Set output SOAP object
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(URL);
            SoapPrimitive response;
            try {


                aht.call(SOAP_ACTION, envelope);

                response = (SoapPrimitive) envelope.getResponse();

                String value = response.toString();

                Log.e("For Loop : ", ""+value);
                // Any reply containing Done counts as success; any other text is passed back
                // unchanged and ends in the failure toast.
                if (value.contains("Done")) {

                    responce = "success";

                } else {
                    responce = value;

                    Log.e("ram", ""+value);


                }
            } catch (Exception e) {
                // On an exception responce keeps its starting null, which onPostExecute treats as
                // not deleted.
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }


            return responce;

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Calling equals on the constant means a null result reaches the else branch without
            // throwing.
            if ("success".equals(result)) {


                Toast.makeText(LeaveHistory.this, "Leave Entry Deleted Successfully. ", Toast.LENGTH_LONG).show();
                // Both outcomes start a fresh LeaveHistory and finish this one, so the list
                // reloads with the default date range, not the picked one.
                Intent intent = new Intent(LeaveHistory.this, LeaveHistory.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(LeaveHistory.this, "Leave Entry Not Deleted", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(LeaveHistory.this, LeaveHistory.class);
                startActivity(intent);
                finish();
            }
        }

    }

}
