/*
 * Shows the signed-in user's punch records for a date range as a table, fetched from a SOAP web
 * service whose host is read from a private file. onCreate fills the from and to fields with the
 * date 30 days back and today, wires the back, calendar and Go buttons, and starts a Jsoncl task
 * at once. Jsoncl runs soapRequest off the UI thread, turns the returned JSON array into
 * EmployeeObj entries held in the static employeeList, and its onPostExecute rebuilds the table
 * from that list. The text of t1 and t2 is the shared state: the pickers write it, the Go button
 * checks its order and soapRequest sends it as the range.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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

public class PunchLog extends Activity implements View.OnClickListener
{
    TableLayout tl;
    TableRow tr;
    TextView t1,t2,tvIn, tvOut, tvEmp;
    ProgressBar pb;
    ImageButton btn1,btn, back;
    Button btnGo;
    /**
     * Starting values for the two date pickers; the picker listeners overwrite them with the month
     * already shifted to 1-based.
     */
    int day_x,day_x2;
    int month_x,month_x2;
    int year_x,year_x2;
    ImageView record,bt,bt2;
    /**
     * Static handoff from Jsoncl.doInBackground to onPostExecute; it is set to null after a failed
     * request and is shared by every PunchLog instance.
     */
    static ArrayList<EmployeeObj> employeeList;
    String[] words;
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    /**
     * Last raw service reply kept by soapRequest, or null after a failed call.
     */
    String res;
    String data = "";
    TableLayout maintable;
    /**
     * Parses the field text for the Go button's order check, in the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
    SharedPreferences sharedPreferences;
    /**
     * Read from Module.user once, when the activity object is constructed.
     */
    User user= Module.user;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punchlog);
        record = findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        record.setVisibility(View.INVISIBLE);

        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String myResult = sharedPreferences.getString("result", "test");
        // The stored "result" preference, or "test" when absent, is split on colons into words.
        words = myResult.split(":");
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        bt = findViewById(R.id.imageView9);
        bt2 = findViewById(R.id.imageView10);
        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);
        Date currentDate = new Date();
        SimpleDateFormat sdf=   new SimpleDateFormat("yyyy-MM-dd");
        t1 = findViewById(R.id.textView14);
        t2 = findViewById(R.id.textView15);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        DateFormat df = DateFormat.getDateInstance();
        String date = df.format(Calendar.getInstance().getTime());
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
        String reportDate = sdfs.format(currentDate);

        back = findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v){
                // Uses the default back behaviour, which closes this screen.
                PunchLog.super.onBackPressed();
            }});

        // Both calendars start at today; their fields seed the from and to pickers.
        final Calendar cal = Calendar.getInstance();
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);

        final Calendar cal2 = Calendar.getInstance();
        year_x2 = cal2.get(Calendar.YEAR);
        month_x2 = cal2.get(Calendar.MONTH);
        day_x2 = cal2.get(Calendar.DAY_OF_MONTH);

        // The subtraction comes after the picker fields were read, so the from picker opens on
        // today while t1 shows the date 30 days earlier.
        cal.add(Calendar.DATE, -30);
        Date monthAgo =  cal.getTime();
        SimpleDateFormat sdf2=   new SimpleDateFormat("yyyy-MM-dd");
        String dateback= sdf2.format(monthAgo);

        t1.setText(dateback);
        t2.setText(reportDate);
        showDialogOnButtonClick();
        showDialogOnButton2Click();
        tl = findViewById(R.id.maintable);
        // First fetch uses the default 30-day range before the user touches anything.
        new Jsoncl().execute();

        btnGo = findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date1 = dateFormat.parse(t1.getText().toString());
                    Date date2 = dateFormat.parse(t2.getText().toString());

                    // A positive compareTo means the from date is later than the to date, so no
                    // request is sent.
                    if (date1.compareTo(date2) > 0) {
                        Toast.makeText(PunchLog.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PunchLog.this, "please Wait", Toast.LENGTH_LONG).show();
                        // A new task object is needed for each fetch, since an AsyncTask runs only
                        // once.
                        new Jsoncl().execute();
                    }
                }catch (Exception e)
                {

                }

            }
        });
    }

    /**
     * Tapping the first calendar button opens the from-date picker that onCreateDialog builds for
     * DIALOG_ID.
     */
    public void showDialogOnButtonClick() {
        btn1 = findViewById(R.id.imageButton1);
        btn1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_ID);
                    }
                }
        );
    }
    /**
     * Tapping the second calendar button opens the to-date picker that onCreateDialog builds for
     * DIALOG_ID2.
     */
    public void showDialogOnButton2Click() {
        btn = findViewById(R.id.imageButton7);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_ID2);
                    }
                }
        );
    }

    /**
     * Maps DIALOG_ID to the from picker and DIALOG_ID2 to the to picker; any other id yields no
     * dialog.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ID)
            return new DatePickerDialog(this, dpickerListner, year_x,month_x,day_x);
        else if (id == DIALOG_ID2)
            return new DatePickerDialog(this, dpickerListner2, year_x2,month_x2,day_x2);
        return null;
    }

    /**
     * DatePicker reports the month 0-based, so 1 is added before display; the text is not
     * zero-padded, so month index 2 and day 5 end in "-3-5".
     */
    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x = year;
            month_x = month+1;
            day_x = day;
            t1.setText(year_x+"-"+month_x+"-"+day_x);
        }
    };
    /**
     * Same as the from listener but writes the to date into t2.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x2 = year;
            month_x2 = month+1;
            day_x2 = day;
            t2.setText(year_x2+"-"+month_x2+"-"+day_x2);
        }
    };
    /**
     * Sends one blocking GetPunchLogs request, so it must run off the UI thread, as Jsoncl does;
     * it returns the reply text, or null when any step throws, and also stores that result in res.
     */
    public String soapRequest() {
        String value;
        String URL = "http://" + readFileAsString("eTimeTrackURL", this) + "/" + "MobileAppService.asmx";
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetPunchLogs";
        String SOAP_ACTION = "http://tempuri.org/GetPunchLogs";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        Request.addProperty("LoginName", user.getid());
        Log.e("",user.getid());
        // The field text goes out exactly as shown, in whatever form the default fill or a picker
        // wrote it.
        Request.addProperty("FromDate", t1.getText().toString());
        Request.addProperty("ToDate", t2.getText().toString());
        // Status, AccessType and EmployeeCode are fixed values sent unchanged on every call.
        Request.addProperty("Status", "All");
        Request.addProperty("AccessType", "self");
        Request.addProperty("EmployeeCode", "");
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Formats the envelope the way ASP.NET .asmx services expect.
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(Request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        String ret = null;
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            // The reply is expected to be a single primitive string; any other type throws here
            // and is handled by the catch, giving null.
            SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
            ret = response.toString();
            res = ret;
            value = ret.trim();
            Log.e("The Value of res is : ", value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            res = null;
        }
        return res;
    }
    /**
     * Builds a header cell: the text is upper-cased, color is a color value while bgColor is a
     * color resource id resolved through getResources.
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
     * Builds a data cell; unlike getTextView, color here is a resource id, and no background is
     * set.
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
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Two pixels of left and bottom margin leave gaps between neighbouring cells.
        params.setMargins(2, 0, 0, 2);
        return params;
    }
    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Appends one header row whose three columns match the three values each data row shows.
     */
    public void addHeaders() {
        TableLayout tbl = findViewById(R.id.maintable);
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView(0, "Log-Date-Time", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Direction", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, " Status", Color.WHITE, Typeface.BOLD, R.color.red));
        tbl.addView(tr, getTblLayoutParams());
    }
    /**
     * Reads a file from the app's private files directory, joining lines with no separator; a
     * missing or unreadable file is only logged and yields the text read so far, empty when the
     * file is missing.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader(new File(context.getFilesDir(), fileName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return stringBuilder.toString();
    }
    /**
     * Every generated cell registers the activity as its click listener, so taps on cells go here
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
    }
    /**
     * Fetches and parses punch records in the background, then rebuilds the table on the UI
     * thread; a non-null result from doInBackground marks a failure.
     */
    public class Jsoncl extends AsyncTask<String, Integer, String> {
        // Runs on a background thread after onPreExecute
        @Override
        protected String doInBackground(String... params) {
            try {
                // Calling soap function to get JSON Object(As JSON String)
                String res = soapRequest();
                // A null reply from soapRequest does not get past this point normally; any
                // exception from here on lands in the catch below.
                Log.e("Theof res is : ",res);
                // Creating JSON Array out of our string
                JSONArray ja = new JSONArray(res);
                // Creating an array list of Employee Object
                ArrayList<EmployeeObj> employees = new ArrayList<EmployeeObj>();
                // For loop to interate through all JSON Objects
                for (int i = 0; i < ja.length(); i++)
                {
                    // Getting a JSON Object
                    JSONObject jo = ja.getJSONObject(i);
                    // Creating an Employee Object which will store the JSON Object data from our Array List
                    EmployeeObj e = new EmployeeObj();
                    Log.e("i value : ",""+i);
                    // Each object must carry all three keys; one missing key throws and discards
                    // the whole result.
                    e.LogDateTime = jo.getString("LogDateTime");
                    e.Direction = jo.getString("Direction");
                    e.Status = jo.getString("Status");
                    employees.add(e);
                    // Logging For verification
                    Log.e("JSON Object : ", e.LogDateTime);
                }
                // Storing our array list data into a static global object so it won't be lost and can be passed to onPostExection
                PunchLog.employeeList = employees;
                Log.e("For Loop : ",""+employees.size());
                // Final copy of the count so the Runnable can read it; the no-record image is
                // shown only when the array was empty.
                final int found = employees.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(found == 0)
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
                PunchLog.employeeList = null;
                // The non-null error text tells onPostExecute to show the failure toast.
                return e.toString();
            }
            // Null tells onPostExecute that parsing succeeded.
            return null;
        }

        // Will execute before execution of doInBackground
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress bar before the request starts; onPostExecute hides it again.
            pb =  findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);
        }

        // Will execute after execution of doInBackground
        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            pb.setVisibility(View.GONE);
            // Any failure, not only a network error, produces this toast.
            if (data != null) {
                Toast.makeText(PunchLog.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            // Getting the size of global object Employee Array List
            int size = employeeList == null ? 0 : employeeList.size();
            // Building rows dynamically for that many no of employees
            TableLayout tbl = findViewById(R.id.maintable);
            // Removes the previous header and rows so addHeaders adds exactly one header per
            // rebuild.
            tbl.removeAllViewsInLayout();
            addHeaders();
            // Adding one row per employee below the header row
            for (int j = 0; j < size; j++) {
                // Reuses the activity's tr field for each new row.
                tr = new TableRow(PunchLog.this);
                tr.setLayoutParams(getLayoutParams());
                // Will get Value from the Object and set it to View
                tr.addView(getRowsTextView(0, employeeList.get(j).getLogDateTime(),
                        R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(1, employeeList.get(j).getDirection(),
                        R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList.get(j).getStatus(),
                        R.color.black, Typeface.BOLD_ITALIC));
                tbl.addView(tr, getTblLayoutParams());
            }
        }
    }
}
