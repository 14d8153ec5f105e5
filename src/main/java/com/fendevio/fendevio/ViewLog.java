/*
 * Shows the signed-in user's attendance logs for a date range as a table. On start the from and to
 * fields get the day 30 days ago and today, and Jsoncl runs at once; the Go button runs it again
 * after checking that the from-date is not after the to-date. Jsoncl calls soapRequest on a
 * background thread, which reads the server host stored in the app file "eTimeTrackURL" and sends
 * a GetAttendanceLogs SOAP call with both dates. The JSON reply is parsed into the static
 * employeeList, and onPostExecute rebuilds the table as a header row plus one row per entry. Two
 * image buttons open date pickers that write back into t1 and t2.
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

public class ViewLog extends Activity implements View.OnClickListener{
    /**
     * Parses the text of t1 and t2 for the Go-button check; onCreate writes that text with this
     * same pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
    /**
     * Taken from Module when the activity is constructed; its id is sent as LoginName in every
     * request.
     */
    User user = Module.user;
    /**
     * Operation name and namespace of the SOAP object built in soapRequest.
     */
    private static final String METHOD_NAME = "GetAttendanceLogs";
    private static final String SOAP_ACTION= "http://tempuri.org/GetAttendanceLogs";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Last response text, or null after a failed call; soapRequest both sets and returns it.
     */
    String res = null;
    String[] mTextofButton;
    TableRow tr;
    TextView tvEmp;
    TextView tvIn;
    TextView tvOut;
    String data = "";
    public int TimeOut = 30000;
    String responce;
    Button btnGo;
    String[] words;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose the from-date or to-date
     * picker.
     */
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    ImageButton btn;
    ImageButton btn1;
    ImageButton back;
    TableLayout tl;
    TableLayout maintable;
    /**
     * Entries of the latest request, written in doInBackground and read in onPostExecute, which
     * runs on the UI thread after doInBackground returns; null after a failed request.
     */
    static ArrayList<EmployeeObj> employeeList;
    /**
     * Starting values for the from-date picker, set to today in onCreate and replaced each time a
     * date is picked.
     */
    int year_x,month_x,day_x;
    int year_x2,month_x2,day_x2;
    SharedPreferences sharedPreferences;
    TextView noretext;
    /**
     * Shown only when a request returns zero entries.
     */
    ImageView record;
    TextView t1;
    TextView t2;
    ProgressBar pb;
    ImageView bt;
    ImageView bt2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewlog);
        bt = (ImageView) findViewById(R.id.imageView9);
        bt2 = (ImageView) findViewById(R.id.imageView10);
        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);
        record = (ImageView) findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        record.setVisibility(View.INVISIBLE);
        // Reads the saved "result" preference (default "test") and splits it on ':' into words.
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String saveduser = sharedPreferences.getString("result", "test");
        words = saveduser.split(":");
        Date myDate = new Date();
        String datelocal = new SimpleDateFormat("yyyy-MM-dd").format(myDate);
        t1 = (TextView)findViewById(R.id.textView14);
        t2 = (TextView)findViewById(R.id.textView15);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String from = DateFormat.getDateInstance().format(new Date());
        String toary = DateFormat.getDateInstance().format(new Date());
        back = (ImageButton)findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        // Calls the Activity's own onBackPressed, which by default finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewLog.super.onBackPressed();
            }
        });
        // get the current date
        final Calendar c = Calendar.getInstance();
        year_x = c.get(Calendar.YEAR);
        month_x = c.get(Calendar.MONTH);
        day_x = c.get(Calendar.DAY_OF_MONTH);

        // A second Calendar, so the to-date picker keeps today while c is shifted below.
        final Calendar d = Calendar.getInstance();
        year_x2 = d.get(Calendar.YEAR);
        month_x2 = d.get(Calendar.MONTH);
        day_x2 = d.get(Calendar.DAY_OF_MONTH);
        // Shifted only after its fields were copied, so the from picker still opens on today while
        // t1 shows 30 days earlier; if today is the 31st of a 31-day month, t1 shows the 1st of
        // that month.
        c.add(Calendar.DATE, -30);
        t1.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        t2.setText(new SimpleDateFormat("yyyy-MM-dd").format(myDate));

        // Pickers are wired before the first request so the dates can be changed while it runs.
        showDialogOnButtonClick();
        showDialogOnButton2Click();
        tl = findViewById(R.id.maintable);
        // First load runs right away with the default 30-day range.
        new ViewLog.Jsoncl().execute();
        btnGo = findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Only a from-date strictly after the to-date is refused; equal dates fetch a
                    // single day. Text that fails to parse throws, and the empty catch below makes
                    // the tap do nothing.
                    if (dateFormat.parse(t1.getText().toString()).compareTo(dateFormat.parse(t2.getText().toString())) > 0) {
                        Toast.makeText(ViewLog.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();

                    } else { //Fro getting user imformation
                        Log.e("userId", user.getid());

                        new ViewLog.Jsoncl().execute();

                    }
                } catch (Exception e) {

                }
            }

        });

    }


    /**
     * Binds imageButton1 to the from-date picker; showDialog reaches onCreateDialog with
     * DIALOG_ID.
     */
    public void showDialogOnButtonClick() {
        btn1 = (ImageButton) findViewById(R.id.imageButton1);
        btn1.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_ID);
                    }
                }
        );
    }
    /**
     * Binds imageButton7 to the to-date picker through DIALOG_ID2.
     */
    public void showDialogOnButton2Click() {
        btn = (ImageButton) findViewById(R.id.imageButton7);
        btn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_ID2);
                    }
                }
        );
    }
    /**
     * Builds a picker seeded from the stored year, month and day fields; the Activity keeps a
     * managed dialog after its first creation, so this runs once per id. Any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        if(id == DIALOG_ID)
            return new DatePickerDialog(ViewLog.this, dpickerListner, year_x,month_x, day_x);
        else if (id == DIALOG_ID2)
            return new DatePickerDialog(ViewLog.this, dpickerListner2, year_x2,month_x2, day_x2);

        return null;
    }
    //dateListener
    private DatePickerDialog.OnDateSetListener dpickerListner
            = new DatePickerDialog.OnDateSetListener() {
        // Writes the picked date into t1 with the month made 1-based and no zero padding: month
        // index 2 and day 5 give year + "-3-5", which dateFormat still parses.
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            year_x = year;
            month_x = monthOfYear + 1;
            day_x   = dayOfMonth;
            t1.setText(year_x + "-" + month_x + "-" + day_x );
        }
    };
    private DatePickerDialog.OnDateSetListener dpickerListner2
            = new DatePickerDialog.OnDateSetListener() {
        // Same as the from listener, but fills the to-date fields and t2.
        @Override
        public void onDateSet(DatePicker view, int year2,
                              int monthOfYear, int dayOfMonth) {
            year_x2 = year2;
            month_x2 = monthOfYear + 1;
            day_x2   = dayOfMonth;
            t2.setText(year_x2 + "-" + month_x2 + "-" + day_x2 );
        }


    };

    //Start Soap Request

    public String soapRequest() {

        String e = readFileAsString("eTimeTrackURL", this);

        String url2 = "http://"+e+"/MobileAppService.asmx";


        // Request parameters: login id, the two date texts as shown, an empty EmployeeCode and
        // AccessType "self".
        SoapObject soapObject = new SoapObject( NAMESPACE,METHOD_NAME );
        soapObject.addProperty( "LoginName",user.getid() );
        soapObject.addProperty( "FromDate",t1.getText().toString() );
        soapObject.addProperty( "ToDate",t2.getText().toString() );
        soapObject.addProperty( "EmployeeCode","" );
        soapObject.addProperty( "AccessType","self" );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 encode the request in the form ASP.NET .asmx services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpTransport = new HttpTransportSE( url2);
        try {
            httpTransport.call( "http://tempuri.org/GetAttendanceLogs ", envelope);
            // The reply must be a single primitive holding the JSON text; any exception, a failed
            // cast included, is logged and yields null.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            res = response.toString();
            Log.e("The Value of res is : ", res.trim());
        } catch (Exception exception) {
            exception.printStackTrace();

            Log.e("Error", exception.toString());
            res = null;
        }
        return res;
    }

    /**
     * Header cell: title upper-cased, color is a color value, while bgColor is a resource id
     * resolved through getResources.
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
     * Data cell: unlike the header, color here is a resource id, and the title is kept as
     * received.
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

    /**
     * Cells register this activity as their click listener, so tapping a cell does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        // Fills the width and wraps the height, with a 2-pixel left and bottom margin; used for
        // both rows and cells.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2,0,0,2);
        return params;
    }
    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }
    //Table headers function
    public void addHeaders() {
        // Appends one row of four bold white-on-red cells, in the same column order the data rows
        // use in onPostExecute.
        TableLayout tl = (TableLayout)findViewById(R.id.maintable);
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView(0, "Attendance Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "InTime", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "OutTime", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Status", Color.WHITE, Typeface.BOLD, R.color.red));

        tl.addView(tr, getTblLayoutParams());
    }
    /**
     * Fetches and parses on a worker thread; the result string is null on success and the
     * exception text on failure.
     */
    public class Jsoncl extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown before the request starts and hidden again in onPostExecute.
            pb = findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);


        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                String responce = soapRequest();
                Log.e("Theof res is : ",responce);
                // The reply must be a JSON array of objects that each have AttendanceDate, InTime,
                // OutTime and Status; a null reply or a missing key throws and lands in the catch.
                JSONArray jsonarray = new JSONArray(responce);
                final ArrayList<EmployeeObj> employee = new ArrayList<EmployeeObj>();
                for (int i=0; i<jsonarray.length(); i++){

                    JSONObject jsonobject   = jsonarray.getJSONObject(i);
                    EmployeeObj empobj = new EmployeeObj();
                    Log.e("i value : ",i+"");
                    empobj.AttendanceDate = jsonobject.getString("AttendanceDate");
                    empobj.InTime = jsonobject.getString("InTime");
                    empobj.OutTime = jsonobject.getString("OutTime");
                    empobj.Status = jsonobject.getString("Status");
                    employee.add(empobj);

                }
                // Published only after the whole array parsed, so a partly parsed reply never
                // reaches the table.
                employeeList = employee;
                Log.e("For Loop : ",employee.size()+"");

                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zero entries show the no-record image; any other count hides it.
                        if (employee.size() == 0) {
                            record.setVisibility(View.VISIBLE);
                        }
                        else {
                            record.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            } catch (Exception e) {
                // a failed request shows no rows of an earlier one
                employeeList = null;
                // A non-null return makes onPostExecute show the connection toast.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View. GONE);
            // Any failure, parse errors included, shows the same connection message.
            if (result != null) {
                Toast.makeText(ViewLog.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            // A null list counts as zero, leaving only the header row.
            int size = employeeList == null ? 0 : employeeList.size();

            TableLayout tlp = (TableLayout)findViewById(R.id.maintable);
            // Clears the header and rows of the last request so repeated loads do not stack up.
            tlp.removeAllViewsInLayout();
            addHeaders();
            for(int i=0; i<size;i++) {
                tr = new TableRow(ViewLog.this);
                tr.setLayoutParams(getLayoutParams());
                tr.addView(getRowsTextView(0, employeeList.get(i).getAttendanceDate(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(0, employeeList.get(i).getInTime(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList.get(i).getOutTime(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(3, employeeList.get(i).getStatus(), R.color.black, Typeface.BOLD_ITALIC));
                tlp.addView(tr, getTblLayoutParams());
            }

        }}
    /**
     * Joins every line of the file in the app's internal files directory with no separators; a
     * missing or unreadable file is logged and gives whatever was read, "" when the file is
     * missing.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(context.getFilesDir(), fileName)));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(readLine);
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());

        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return stringBuilder.toString();
    }

}
