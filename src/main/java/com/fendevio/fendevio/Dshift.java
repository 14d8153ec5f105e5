/*
 * Shows a table of shift assignments fetched from a SOAP service for a date range and an employee
 * choice. On create it fills the employee spinner from LoginActivity.empnewlist behind an "All"
 * entry, presets the range to the last thirty days and starts one fetch, and the Go button checks
 * the range and starts another. Each fetch runs Jsoncl: its background step calls soapRequest,
 * parses the JSON array into EmployeeObj items and hands them over through employeeList1, and its
 * UI step rebuilds the table under a red header row. The date texts t1 and t2 and the field Ecode
 * are the shared state that each request reads.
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
import android.view.ViewGroup;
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

public class Dshift extends Activity  implements View.OnClickListener  {
    TableLayout tl;
    private static final String METHOD_NAME = "GetShifts";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String SOAP_ACTION = "http://tempuri.org/GetShifts";
    String res;
    ImageButton btn, btn1, back;
    ImageView bt, bt2, record;
    static final int DIALOG_ID = 0;
    int year_x, month_x, day_x;
    int year_x2, month_x2, day_x2;
    SharedPreferences sharedPreferences;
    Button btnGo;
    ProgressBar pb;
    TextView t1, t2;
    String responce;
    TableRow tr;
    ArrayList<EmployeeObj> employeeList = new ArrayList<EmployeeObj>();
    ArrayList<EmployeeObj> employeeList1 = new ArrayList<EmployeeObj>();
    ArrayList<EmployeeObj> employeeList2 = new ArrayList<EmployeeObj>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    HashMap<String, Integer> hm = new HashMap<String, Integer>();
    Spinner dropdown,dropdown1;
    TextView LeavetyId;
    Button deleteBtn, EditBtn;
    String[] mTextofButton;
    TextView tvEmp, tvIn, tvOut,noretext;
    /**
     * Employee filter sent as EmployeeCode; it stays "All" for the first fetch and is replaced by
     * the spinner's text each time Go passes its checks.
     */
    String Ecode = "All";

    ArrayList<String> stringArrayList = new ArrayList<String>();
    ArrayAdapter<String> adapter = null;
    TableLayout maintable;
    /**
     * Taken from Module.user when the activity object is constructed; soapRequest sends its
     * getid() as LoginName.
     */
    User user = Module.user;
    String data = "";
    public int TimeOut = 30000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dshift);
        dropdown1 = (Spinner) findViewById(R.id.spinner2);
        bt = (ImageView) findViewById(R.id.imageView9);
        bt2 = (ImageView) findViewById(R.id.imageView10);
        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);
        record = (ImageView) findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        record.setVisibility(View.INVISIBLE);
         // "All" is added first so the top spinner entry means no employee filter, and each later
         // entry is the toString of one login-list item. Any exception here is swallowed and can
         // leave the spinner without an adapter, in which case the Go handler falls back to "All".
         try{
             final ArrayList empnewlist = LoginActivity.empnewlist;
             stringArrayList.add("All");
             for(int i=0; i<empnewlist.size(); i++){

                 stringArrayList.add(empnewlist.get(i).toString());


             }
             adapter = new ArrayAdapter<String>(Dshift.this,android.R.layout.simple_spinner_item, stringArrayList);
             dropdown1.setAdapter(adapter);

         }
        catch (Exception e){

        }

        // Today's date in yyyy-MM-dd becomes the initial To-Date text in t2.
        Date date = new Date();
        String strDateFormat = "yyyy-MM-dd";
        DateFormat dateFormat = new SimpleDateFormat(strDateFormat);
        String formattedString = dateFormat.format(date);

        t1 = (TextView) findViewById(R.id.textView14);
        t2 = (TextView) findViewById(R.id.textView15);
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        final String cureentTime = DateFormat.getDateInstance().format(new Date());
        final String currentTime = DateFormat.getDateInstance().format(new Date());
        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both pickers take their start values from today before c is shifted back, so the From
        // picker opens at today even though the From text shows thirty days earlier.
        Calendar c = Calendar.getInstance();
        year_x = c.get(Calendar.YEAR);
        month_x = c.get(Calendar.MONTH);
        day_x = c.get(Calendar.DAY_OF_MONTH);

        Calendar c1 = Calendar.getInstance();
        year_x2 = c1.get(Calendar.YEAR);
        month_x2 = c1.get(Calendar.MONTH);
        day_x2 = c1.get(Calendar.DAY_OF_MONTH);

        // Moves c thirty days back for the default From-Date; Calendar carries the change into the
        // month and year, so on the 10th of a month the result falls in the previous month.
        c.add(Calendar.DATE, -30);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dattoday = sdf.format(c.getTime());
        t1.setText(dattoday);
        t2.setText(formattedString);

        showDialogOnButtonClick();
        showDialogOnButton2Click();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        tl = (TableLayout) findViewById(R.id.maintable);

        // The first fetch uses the default thirty-day range and Ecode "All".
        new Jsoncl().execute();
        Log.e("spinner", String.valueOf(dropdown1.getSelectedItemPosition()));
        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                // Both texts must parse as yyyy-MM-dd; a parse failure is caught by the outer
                // catch, and the click then does nothing.
                Date employeeFromdate = null, employeeTodate = null;
                employeeFromdate = Dshift.this.dateFormat.parse(t1.getText().toString());
                employeeTodate = Dshift.this.dateFormat.parse(t2.getText().toString());

                // compareTo above zero means From is later than To; equal dates pass, so a one-day
                // range is allowed.
                if (employeeFromdate.compareTo(employeeTodate) > 0) {

                    Toast.makeText(Dshift.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
                } else {
                    if (!(InternetPermission.internetConnectionAvailable(8000))) {
                        Toast.makeText(Dshift.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                                // The spinner's display text is sent as the employee code; a null
                                // selection throws here and resets the filter to "All".
                                Ecode =dropdown1.getSelectedItem().toString();

                        } catch (Exception e) {
                            Ecode = "All";
                        }
                        Toast.makeText(Dshift.this, "Please Wait", Toast.LENGTH_LONG).show();

                        // A new task object is created for each fetch, because an AsyncTask
                        // instance can be executed only once.
                        new Jsoncl().execute();

                    }
                }
                }
                catch (Exception e){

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
                });
    }

    public void showDialogOnButton2Click() {
        btn = (ImageButton) findViewById(R.id.imageButton7);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_ID2);
                    }
                });
    }

    /**
     * Android calls this only the first time each id is shown and then reuses that dialog, so the
     * year_x, month_x and day_x values matter only when the dialog is first built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ID) {
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);
        }
        if (id == DIALOG_ID2) {
            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);
        }
        return null;
    }

    static final int DIALOG_ID2 = 1;
    private DatePickerDialog.OnDateSetListener dpickerListner
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x = year;
            // DatePicker months are zero-based, so picking March gives 2 and the text shows 3; the
            // parts are not zero-padded, so month 3 and day 5 appear as 3 and 5.
            month_x = month + 1;
            day_x = day;
            t1.setText(year_x + "-" + month_x + "-" + day_x);

        }


    };

    private DatePickerDialog.OnDateSetListener dpickerListner2
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x2 = year;
            // Applies the same zero-based month shift as the From listener, but writes to the
            // To-Date text t2.
            month_x2 = month + 1;
            day_x2 = day;
            t2.setText(year_x2 + "-" + month_x2 + "-" + day_x2);
        }

    };

    /**
     * Calls GetShifts synchronously and returns its string result, or null after any transport,
     * fault or cast failure, so it must run off the UI thread, as it does inside Jsoncl. The host
     * part of the URL is read from the eTimeTrackURL file in app storage.
     */
    public String soapRequest() {
        String SO = readFileAsString("eTimeTrackURL", Dshift.this);
        String URL = "http://" + SO + "/MobileAppService.asmx";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("LoginName", user.getid());
        // The range is sent exactly as the text fields show it, whether that is the yyyy-MM-dd
        // default or the unpadded picker format.
        request.addProperty("FromDate", t1.getText().toString());
        request.addProperty("ToDate", t2.getText().toString());
        request.addProperty("AccessType", "department");
        request.addProperty("EmployeeCode", Ecode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 shape the request the way an ASP.NET .asmx service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            httpTransport.call(SOAP_ACTION, envelope);
            // The service answers with one primitive string, which is parsed as a JSON array of
            // shift rows.
            SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

            res = sa.toString();
            Log.e("The Value of res is : ", res.trim());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            res = null;
        }
        return res;
    }

    public class Jsoncl extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg) {
            try {
                 String data = soapRequest();
                JSONArray jArray = new JSONArray(data);
                ArrayList<EmployeeObj> employeeList = new ArrayList<EmployeeObj>();


                // Every element must hold all five string keys; one missing key throws and
                // discards the whole batch.
                for (int i = 0; i < jArray.length(); i++) {
                    //  Populating the array employeeList
                    JSONObject jObject = jArray.getJSONObject(i);
                    EmployeeObj Item = new EmployeeObj();
                    Log.e("i value : ", i + "");
                    Item.FromDate = jObject.getString("FromDate");
                    Item.ToDate = jObject.getString("ToDate");
                    Item.EmployeeCode = jObject.getString("EmployeeCode");
                    Item.EmployeeName = jObject.getString("EmployeeName");
                    Item.ShiftCode = jObject.getString("ShiftCode");
                    employeeList.add(Item);

                    Log.e("JSON Object : ", Item.FromDate);


                }
                // employeeList1 is the hand-off to onPostExecute, which AsyncTask runs after this
                // method returns; it ends up pointing at the local list built above.
                employeeList1 = new ArrayList<EmployeeObj>();
                employeeList1 = employeeList;

                final int found = employeeList.size();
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
                employeeList1 = new ArrayList<EmployeeObj>();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown before the background work starts and hidden in
            // onPostExecute whatever the outcome.
            pb = (ProgressBar) findViewById(R.id.pbbar);
            pb.setVisibility(ProgressBar.VISIBLE);

        }

        @Override
        protected void onPostExecute(String sResponse) {
            super.onPostExecute(sResponse);
            pb.setVisibility(ProgressBar.GONE);
            if (sResponse != null) {
                Toast.makeText(Dshift.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            //Initialize the tablelayout
            int rowCount = employeeList1.size();
            TableLayout tableLayout = (TableLayout) findViewById(R.id.maintable);
            // All rows, the old header included, are removed before a new header and the fetched
            // rows are added, so each fetch replaces the table rather than appending to it.
            tableLayout.removeAllViewsInLayout();
            addHeaders();

            for (int i = 0; i < rowCount; i++) {

                tr = new TableRow(Dshift.this);
                tr.setLayoutParams(getLayoutParams());
                // In every row the cells use their column index 0 to 4 as view id, matching the
                // header cells; the text colour here is a resource id that getRowsTextView
                // resolves.
                tr.addView(getRowsTextView(0,employeeList1.get(i).getFromDate(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(1,employeeList1.get(i).getToDate(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2,employeeList1.get(i).getEmployeeCode(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(3,employeeList1.get(i).getEmployeeName(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(4,employeeList1.get(i).getShiftCode(), R.color.black,Typeface.BOLD_ITALIC));
                tableLayout.addView(tr, getTblLayoutParams());


            }
        }
    }

    class TableData {
        public final int RowIndex;

        public TableData(int rowindex) {
            RowIndex = rowindex;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds a header cell: color is a packed ARGB value used as it is, while bgColor is a colour
     * resource id resolved through getResources. The title is upper-cased, so "To-Date" is shown
     * as TO-DATE.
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
        // Clicks on cells go to this activity's onClick, whose body is empty.
        tv.setOnClickListener(this);
        return tv;
    }


    /**
     * Builds a data cell; unlike getTextView, color here is a resource id, the text keeps its case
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
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 2-pixel margin to the left of and below each cell or row that uses these
        // params.
        params.setMargins(2, 0, 0, 2);
        return params;
    }
    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Appends one header row; it relies on the caller clearing the table first, as onPostExecute
     * does.
     */
    public void addHeaders(){
        /** Create a TableRow dynamically **/
        TableLayout tbl = (TableLayout) findViewById(R.id.maintable);
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());

        tr.addView(getTextView(0, "From Date", Color.WHITE, Typeface.BOLD,R.color.red));
        tr.addView(getTextView(1, "To-Date", Color.WHITE, Typeface.BOLD,R.color.red));
        tr.addView(getTextView(2, "Emp Code", Color.WHITE, Typeface.BOLD,R.color.red));
        tr.addView(getTextView(3, "Emp Name", Color.WHITE, Typeface.BOLD,R.color.red));
        tr.addView(getTextView(4, "SHIFT", Color.WHITE, Typeface.BOLD,R.color.red));
        tbl.addView(tr, getTblLayoutParams());
    }
    /**
     * Reads a file from the app's private files directory and joins its lines with no separator,
     * so a file holding lines "a" and "b" gives "ab". A missing or unreadable file is logged and
     * the method returns whatever was read, which is empty when the file is missing.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader;
        String line;
        try {
            reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), fileName)));

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return sb.toString();
    }
}
