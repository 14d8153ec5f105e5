/*
 * Shows an employee's leave balances for a year picked from a spinner, as rows in a table.
 * onCreate preselects the current year and starts a Jsoncl task, and each press of Go starts
 * another. The task calls soapRequest on a background thread; soapRequest sends the login name,
 * the first colon-separated field of the stored "result" preference and the selected year to a
 * SOAP service whose host is read from a private file. The JSON array in the reply is parsed into
 * the static employeeList. onPostExecute then rebuilds the table as a header row plus one row per
 * entry.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Context;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Leavesummary extends Activity implements
        View.OnClickListener {

    /**
     * The value is NAMESPACE followed by METHOD_NAME, and it is passed as the action on every
     * call.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/GetEmployeeLeaveBalance";

    private static final String METHOD_NAME = "GetEmployeeLeaveBalance";
    private static final String NAMESPACE = "http://tempuri.org/";
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    TableRow tr;

    TextView t1, t2;
    String data = "";
    ProgressBar pb;
    String[] words;
    String[] mTextofButton;
    ImageView bt, bt2;
    Button btnGo;
    ImageButton btn, btn1;
    ImageButton back;
    String res;
    TextView tvEmp, tvIn, tvOut, noretext;
    String responce;
    int day_x, month_x, year_x, day_x2, month_x2, year_x2;  // Calender variable Decalred
    TableLayout tl;
    TableLayout maintable;
    /**
     * Read once when the activity is built; if it is null, user.getid() in soapRequest throws
     * inside doInBackground, and that failure is reported by the connection toast.
     */
    User user = Module.user;
    Spinner dropdown;
    ImageView record;
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());

    SharedPreferences sharedPreferences;
    public int TimeOut = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavesummary);

        record = (ImageView) findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        // Stays hidden until a parsed reply holds no entries; INVISIBLE keeps the image's layout
        // space.
        record.setVisibility(View.INVISIBLE);

        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // words[0] becomes the EmployeeId, so a stored "12:abc" sends "12"; with nothing stored,
        // the default gives "test".
        words = sharedPreferences.getString("result", "test").split(":");

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        final int currentyear = Calendar.getInstance().get(Calendar.YEAR);
        dropdown = (Spinner) findViewById(R.id.spinner1);
        // getPosition finds the current year only while it lies in this fixed range.
        String[] items = {"1991", "1992", "1993", "1994", "1995", "1996", "1997", "1998", "1999", "2000",
                "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010",
                "2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018", "2019", "2020",
                "2021", "2022", "2023", "2024", "2025", "2026", "2027", "2028", "2029", "2030"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter);
        // getPosition matches by string equality, so the year is turned into text first.
        int spinnerPosition = adapter.getPosition(String.valueOf(currentyear));
        dropdown.setSelection(spinnerPosition);

        tl = (TableLayout) findViewById(R.id.maintable);
        // The spinner has to be set before this line, because soapRequest reads its selection when
        // the first load runs.
        new Jsoncl().execute();
        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a new task for the year selected at that moment, and the toast
                // shows that year.
                new Jsoncl().execute();
                Toast.makeText(Leavesummary.this, dropdown.getSelectedItem().toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * doInBackground writes this list and onPostExecute reads it; it holds the last parsed reply,
     * or null after a failure.
     */
    static ArrayList<EmployeeObj> employeeList;

    public class Jsoncl extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                // soapRequest returns null when the call fails, and that path ends in the catch
                // below instead of a parsed list.
                String response = soapRequest();
                Log.e("Theof res is : ", response);
                // The reply must be an array of objects that each carry all five keys; one missing
                // key makes getString throw, and the whole result is dropped.
                JSONArray ja = new JSONArray(response);
                ArrayList<EmployeeObj> employees = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    EmployeeObj employeeObj = new EmployeeObj();

                    Log.e("i value : ", "" + i);

                    employeeObj.LeaveTypeCode = jo.getString("LeaveTypeCode");
                    employeeObj.LeaveYear = jo.getString("LeaveYear");
                    employeeObj.ActualLeaves = jo.getString("ActualLeaves");
                    employeeObj.LeaveTaken = jo.getString("LeaveTaken");
                    employeeObj.LeaveBalance = jo.getString("LeaveBalance");

                    employees.add(employeeObj);
                }
                employeeList = employees;
                Log.e("For Loop : ", "" + employees.size());
                // Copied into a final local so the Runnable can read it.
                final int found = employees.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (found==0){
                            record.setVisibility(View.VISIBLE);
                        }
                        else {
                            record.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } catch (final Exception e) {
                // a failed request or unparsable response shows no rows of an earlier one
                employeeList = null;
                // A non-null return tells onPostExecute that the load failed and makes it show the
                // toast; null means success.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the table can be changed directly here.
            pb.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(Leavesummary.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            // After a failure the count is 0, so the table shows only the header row.
            final int count = employeeList == null ? 0 : employeeList.size();
            TableLayout tl = (TableLayout) findViewById(R.id.maintable);
            // Clearing the table first keeps a single header row after repeated loads.
            tl.removeAllViewsInLayout();
            addHeaders();
            for (int i = 0; i < count; i++) {
                tr = new TableRow(Leavesummary.this);
                tr.setLayoutParams(getLayoutParams());

                // The cells are added in the same order as the header titles in addHeaders.
                tr.addView(getRowsTextView(0, employeeList.get(i).getLeaveTypeCode(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(0, employeeList.get(i).getLeaveYear(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList.get(i).getActualLeaves(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(3, employeeList.get(i).getLeaveTaken(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(3, employeeList.get(i).getLeaveBalance(), R.color.black, Typeface.BOLD_ITALIC));
                tl.addView(tr, getTblLayoutParams());
            }

        }
    }

    public String soapRequest() {

        // The host part is the file's lines joined without separators and is read again on every
        // call.
        String serverurl = "http://" + readFileAsString("eTimeTrackURL", this) + "/MobileAppService.asmx";
        SoapObject request =
                new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("LoginName", user.getid().toString());
        // With no format arguments, String.format returns words[0] unchanged as long as it has no
        // % sign.
        request.addProperty("EmployeeId", String.format(words[0]));
        // The selection is read on the background thread at the time of the request.
        request.addProperty("LeaveYear", dropdown.getSelectedItem().toString());

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Makes ksoap2 write the parameters in the form that .NET ASMX services expect.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport
                = new HttpTransportSE(serverurl);
        try {

            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The service answers with a single primitive whose text is the JSON array that Jsoncl
            // parses.
            res = ((SoapPrimitive) envelope.getResponse()).toString();
            Log.e("The Value of res is : ", res.trim());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            // null tells the caller that the call or the cast failed.
            res = null;
        }
        return res;
    }

    /**
     * Every header and row cell registers this activity as its click listener, so taps on cells do
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }


    //Add Dynamic Headers
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        // color is a raw color int and bgColor is a resource id resolved here; the title is
        // upper-cased, so "Leave-Type" shows as LEAVE-TYPE.
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(getResources().getColor(bgColor));
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(Leavesummary.this);
        return tv;
    }

    private TextView getRowsTextView(int id, String title, int color, int typeface) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title);
        // Unlike the header builder, color here is a resource id, so callers pass R.color values.
        tv.setTextColor(getResources().getColor(color));
        tv.setPadding(40, 40, 40, 40);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(Leavesummary.this);
        return tv;
    }

    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new
                TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The left and bottom margins of 2 px leave thin gaps between cells.
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }


    public void addHeaders() {
        // Looks up the table by itself; onPostExecute calls this right after clearing the table so
        // the header comes first.
        TableLayout tl = (TableLayout) findViewById(R.id.maintable);
        TableRow tr = new TableRow(Leavesummary.this);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView(0, "Leave-Type", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, " Year ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Allowed-Leaves", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Leave-Taken", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Leave-Balance", Color.WHITE, Typeface.BOLD, R.color.red));
        tl.addView(tr, getTblLayoutParams());
    }

    /**
     * Reads a file from the app's internal files directory and joins its lines without their line
     * breaks.
     */
    public static String readFileAsString(String name, Context context) {
        StringBuilder buf = new StringBuilder();
        try {
            BufferedReader input = new BufferedReader(new FileReader(new File(context.getFilesDir(), name)));
            String line;
            while ((line = input.readLine()) != null) {
                buf.append(line);
            }
            input.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return buf.toString();
    }
}
