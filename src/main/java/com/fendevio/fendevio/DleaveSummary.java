/*
 * Shows one employee's leave balances for a chosen year as a table. onCreate fills an employee
 * spinner from LoginActivity's list and a year spinner preset to the current year. It then starts
 * a Jsoncl task at once, and again on each Go press when the connection check passes. The task
 * runs soapRequest off the UI thread and turns the returned JSON array into EmployeeObj rows kept
 * in the static employeeList. onPostExecute then rebuilds the table from that list. The server
 * host comes from a file in the app's files directory, read by readFileAsString.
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DleaveSummary extends Activity implements View.OnClickListener {


    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    /**
     * SOAP_ACTION is NAMESPACE followed by METHOD_NAME, so these three constants must change
     * together.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/GetEmployeeLeaveBalance";
    private static final String METHOD_NAME = "GetEmployeeLeaveBalance";
    private static final String NAMESPACE = "http://tempuri.org/";
    ImageView bt;
    ImageView bt2;
    TextView tvEmp;
    TextView tvIn;
    TextView tvOut;
    ImageButton btn;
    ImageButton btn1;
    Button btnGo;
    ProgressBar pb;
    String Ecode;
    public int TimeOut = 30 * 1000;
    SharedPreferences sharedPreferences;
    String responce;
    TableRow tr;
    String[] mTextofButton;
    TableLayout tl;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Read once when the activity is built; soapRequest sends its getid() value as LoginName.
     */
    User user = Module.user;
    TableLayout maintable;
    int month_x, day_x, year_x,month_x2,day_x2,year_x2;
    String res;

    String data = "";
    ArrayList<String> stringArrayList=new ArrayList<>();
    ArrayAdapter<String>adapter=null;
    Spinner dropdown,dropdown1;
    /**
     * Static, so the parsed result is shared by every instance of this activity. The task writes
     * it on the worker thread and onPostExecute reads it on the UI thread.
     */
    static ArrayList<EmployeeObj> employeeList;
    ArrayList<EmployeeObj> employeeList1 = new ArrayList<EmployeeObj>();
    Map<String,String>map=new HashMap<>();

    ImageButton back;
    ImageView record;
    TextView noretext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dleavesummary);
        dropdown1 = (Spinner)findViewById(R.id.spinner2);
        record = (ImageView) findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        record.setVisibility(View.INVISIBLE);

        try {
            // Any exception while filling the spinner is swallowed and leaves the spinner without
            // these entries, for example a null list failing at size().
            ArrayList employeeObjArrayList = LoginActivity.empnewlist;
            for(int i1=0;i1<employeeObjArrayList.size();i1++){

                // Each element's toString becomes its spinner label. soapRequest later uses that
                // label as the key into LoginActivity.map to find the employee id, so both must
                // yield the same strings.
                stringArrayList.add(employeeObjArrayList.get(i1).toString());
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, stringArrayList);
            }
            dropdown1.setAdapter(adapter);



        }catch (Exception e){}

        back=(ImageButton)findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DleaveSummary.super.onBackPressed();
            }
        });



        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        dropdown = (Spinner)findViewById(R.id.spinner1);
        //create a list of items for the spinner.
        String[] items = new String[]{"1991", "1992","1993","1994","1995","1996","1997","1998","1999","2000","2001","2002","2003","2004","2005","2006","2007","2008","2009","2010","2011","2012","2013","2014","2015","2016","2017","2018","2019","2020","2021","2022","2023","2024","2025","2026","2027","2028","2029","2030"};
        //create an adapter to describe how the items are displayed.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, items);
        //set the spinners adapter to the previously created one.
        dropdown.setAdapter(adapter);
        // Preselects the current year by its text. Because the list starts at 1991, a year such as
        // 2000 is found at index 9.
        int spinnerPosition = adapter.getPosition(String.valueOf(mYear));
        dropdown.setSelection(spinnerPosition);




        try {
            Thread.sleep(300);
        }catch(Exception e){}

        tl = (TableLayout) findViewById(R.id.maintable);
        // The first load uses the default selections: the first employee and the current year.
        new Jsoncl().execute();



        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {

                                     @Override
                                     public void onClick(View v) {


                                         // When this check fails, only a toast is shown and the
                                         // table keeps its earlier rows.
                                         if (!InternetPermission.internetConnectionAvailable(8000)) {
                                             Toast.makeText(DleaveSummary.this, "Check Internet Connection", Toast.LENGTH_LONG).show();

                                         } else {

                                             Toast.makeText(DleaveSummary.this, "please Wait" ,Toast.LENGTH_LONG).show();
                                             new Jsoncl().execute();
                                         }
                                     }
                                 }
        );
    }


    public String soapRequest() {
        // The file supplies only the host part; the scheme and the service path are added on the
        // next line.
        String ip = readFileAsString("eTimeTrackURL", this);
        String url = "http://"+ip+"/MobileAppService.asmx";
        SoapObject soap = new SoapObject(NAMESPACE, METHOD_NAME);
        soap.addProperty("LoginName", user.getid());
        // The selected label, not a position, is the key that maps the chosen employee to the id
        // the service expects.
        soap.addProperty("EmployeeId",LoginActivity.map.get(dropdown1.getSelectedItem()));
         soap.addProperty("LeaveYear",dropdown.getSelectedItem().toString());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Turns on ksoap2's .NET encoding, which matches the .asmx endpoint built above.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soap);

        HttpTransportSE transportSE = new HttpTransportSE(url);
        try {
            transportSE.call(SOAP_ACTION, envelope);
            // The reply is cast as a single primitive holding the JSON text. A failure in the call
            // or in this cast ends in the catch below.
            SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
            res = primitive.toString();
            Log.e("The Value of res is : ", res.trim());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            // The field is reset too, so a value from an earlier call is never returned after a
            // failure.
            res=null;
        }

        return res;
    }




    /**
     * Builds a header cell. Here color is a colour value used directly, while bgColor is a
     * resource id resolved through getResources. The title is upper-cased, so "Leave-Type" shows
     * as "LEAVE-TYPE".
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
     * Builds a body cell. Unlike getTextView, color here is a resource id that is resolved, and
     * the text is shown as given.
     */
    private TextView getRowsTextView(int id, String title, int color, int typeface) {

        TextView tv = new TextView(this);
        tv.setId(id);

        tv.setText(title);

        tv.setTextColor(getResources().getColor(color));
        tv.setPadding(40, 40, 40, 40);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);

        return tv;
    }



    /**
     * Every cell registers the activity as its click listener, and this empty body means taps on
     * cells do nothing.
     */
    @Override
    public void onClick(View view) {

    }


    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 2 on the left and 2 at the bottom separate neighbouring cells.
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Adds one header row of five columns, in the same order onPostExecute fills each data row, so
     * a column change must be made in both places.
     */
    public void addHeaders() {

        // Get a reference for the Table
        TableLayout tl = (TableLayout) findViewById(R.id.maintable);

        // Create a new row to be added.
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());

        tr.addView(getTextView(0, "Leave-Type", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, " Year ", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Allowed-Leaves", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Leave-Taken", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Leave-Balance", Color.WHITE, Typeface.BOLD, R.color.red));


        // Add the TableRow to the TableLayout
        tl.addView(tr, getTblLayoutParams());
    }



    /**
     * Returns null on success and the exception's text on failure; onPostExecute uses that
     * difference to decide whether to show the error toast.
     */
    public class Jsoncl extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // This local shadows the field of the same name. When soapRequest returns null,
                // the parse cannot succeed and control reaches the catch.
                String res = soapRequest();
                Log.e("Theof res is : ", res);
                JSONArray jsnarry = new JSONArray(res);
                ArrayList<EmployeeObj> resultObj = new ArrayList<EmployeeObj>();

                for (int i = 0; i < jsnarry.length(); i++) {
                    JSONObject jsobj = jsnarry.getJSONObject(i);
                    EmployeeObj object = new EmployeeObj();
                    Log.e("i value : ", i+"");
                    // getString throws when a key is missing, so one incomplete object fails the
                    // whole response.
                    object.LeaveTypeCode = jsobj.getString("LeaveTypeCode");
                    object.LeaveYear = jsobj.getString("LeaveYear");
                    object.ActualLeaves = jsobj.getString("ActualLeaves");
                    object.LeaveTaken = jsobj.getString("LeaveTaken");
                    object.LeaveBalance = jsobj.getString("LeaveBalance");

                    resultObj.add(object);
                }

                // Assigned only after every object has parsed, so a partly built list is never
                // published.
                employeeList=resultObj;
                Log.e("For Loop : ", resultObj.size()+"");

                final int found = resultObj.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The no-record image is shown only when the service returned an empty
                        // array.
                        if(found==0){
                            record.setVisibility(View.VISIBLE);
                        }else{
                            record.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            } catch (Exception e) {
                // a failed request shows no rows of an earlier one
                employeeList = null;
                // The exception text becomes the task's result, which onPostExecute treats as an
                // error.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Looked up here rather than in onCreate; onPostExecute relies on this, and AsyncTask
            // runs onPreExecute before it.
            pb = (ProgressBar) findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pb.setVisibility(View.GONE);
            if (s != null) {
                // Any failure, including malformed JSON, is reported with the same connection
                // message.
                Toast.makeText(DleaveSummary.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            // the list is unset before the first request and after a failed one
            final int a = employeeList == null ? 0 : employeeList.size();
            final TableLayout tl = (TableLayout) findViewById(R.id.maintable);
            // Clearing before adding the headers keeps repeated Go presses from stacking copies of
            // the table.
            tl.removeAllViewsInLayout();
            addHeaders();
            for (int i = 0; i < a; i++) {
                tr = new TableRow(DleaveSummary.this);
                tr.setLayoutParams(getLayoutParams());


                // The ids 0 to 4 are column positions and repeat on every row, so they do not
                // identify a single cell.
                tr.addView(getRowsTextView(0, employeeList.get(i).getLeaveTypeCode(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(1, employeeList.get(i).getLeaveYear(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList.get(i).getActualLeaves(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(3, employeeList.get(i).getLeaveTaken(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(4, employeeList.get(i).getLeaveBalance(), R.color.black, Typeface.BOLD_ITALIC));

                tl.addView(tr, getTblLayoutParams());

            }
        }
    }
    /**
     * Reads a file from the app's private files directory and returns its whole content as one
     * string.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder s = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(context.getFilesDir(), fileName)));

            String line;
            // readLine drops line breaks, so a file with the lines ab and cd yields abcd.
            while (( line = br.readLine()) != null) {
                s.append(line);
            }
            br.close();
        } catch (FileNotFoundException e) {
            // A missing or unreadable file is only logged. The method returns whatever was read
            // before the error, which is empty when nothing was read.
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return s.toString();
    }

}
