/*
 * Shows, in a table, the shifts between two dates for the user held in Module.user. The From and
 * To text views hold the range: From starts 30 days back and To at today, and the date pickers
 * overwrite them. The Go button checks that From is not after To before starting a new Jsoncl
 * task; one task also runs as soon as the screen opens. Each task calls soapRequest off the main
 * thread and parses the JSON array it returns into EmployeeObj items. These pass through the
 * static employeeList to onPostExecute, which rebuilds the table as a header row plus one row per
 * shift.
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

public class MyShift extends Activity implements  View.OnClickListener{
    /**
     * Ids passed to showDialog: 0 opens the From picker and 1 opens the To picker; both are built
     * in onCreateDialog.
     */
    static final int DIALOG_ID = 0, DIALOG_ID2 = 1;
    int year_x, month_x, day_x,year_x2, month_x2, day_x2;
    Button btnGo;
    ImageView bt, bt2, record, norecord;
    ImageButton back, btn1, btn;
    String res, data = "", fDate;
    /**
     * Read from Module.user when the activity object is constructed; soapRequest sends its id as
     * LoginName.
     */
    User user = Module.user;
    /**
     * Parses the two text views in the Go handler; lenient numeric parsing also accepts the
     * unpadded month and day that the pickers write.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
    SharedPreferences sharedPreferences;
    ProgressBar pb;
    TableLayout tl;
    TableRow tr;
    TextView tvEmp, tvIn, tvOut, t1, t2;
    Date cDate;
    TableLayout maintable;
    /**
     * Hands results from Jsoncl's background step to its UI step. It is set only after a full
     * parse, set to null after a failed request, and shared by every MyShift instance.
     */
    static ArrayList<EmployeeObj> employeeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshift);
        record = (ImageView) findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        // Stays hidden until a request comes back with zero rows.
        record.setVisibility(ImageView.INVISIBLE);


        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        bt =(ImageView)findViewById(R.id.imageView9);
        bt2 =(ImageView)findViewById(R.id.imageView10);

        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);
        // get the current date
        cDate = new Date();
        // Today's date in yyyy-MM-dd form, used as the initial To date.
        fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        DateFormat.getDateInstance().format(new Date());
        DateFormat.getDateInstance().format(new Date());
        t1 = (TextView) findViewById(R.id.textView14);
        t2 = (TextView) findViewById(R.id.textView15);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        //**************back to previous page**************//
        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyShift.super.onBackPressed();
            }
        });

        // Both pickers start on today's date, even though the From text starts 30 days earlier.
        final Calendar c = Calendar.getInstance();
        year_x = c.get(Calendar.YEAR);
        month_x = c.get(Calendar.MONTH);
        day_x = c.get(Calendar.DAY_OF_MONTH);

        final Calendar c2 = Calendar.getInstance();
        year_x2 = c2.get(Calendar.YEAR);
        month_x2 = c2.get(Calendar.MONTH);
        day_x2 = c2.get(Calendar.DAY_OF_MONTH);


        Calendar cal = Calendar.getInstance();
        // Calendar carries the subtraction across month and year boundaries, so 30 days before the
        // 10th lands on a day of the previous month.
        cal.add(Calendar.DATE, -30); // Subtract 30 days

        String asd=(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));

        t1.setText(asd);
        t2.setText(fDate);

        // The listeners are installed before the first request, which uses the default range and
        // needs t1 and t2 already filled.
        showDialogOnButtonClick();
        showDialogOnButton2Click();
        tl = (TableLayout) findViewById(R.id.maintable);
        Jsoncl obj = new Jsoncl();
        obj.execute();

        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // If either text fails to parse, the exception is swallowed and no request is
                // sent.
                try {

                    Date date1 = dateFormat.parse(t1.getText().toString());
                    Date date2 = dateFormat.parse(t2.getText().toString());
                    // Equal dates pass; only a From date after the To date is refused, with a
                    // toast and no request.
                    if(date1.compareTo(date2)>0)
                    {
                        Toast.makeText(MyShift.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
                        return;
                    }else
                    {
                        Toast.makeText(MyShift.this, "Please Wait", Toast.LENGTH_LONG).show();
                        Jsoncl obj = new Jsoncl();
                        obj.execute();
                    }
                } catch (Exception e) {
                }

            }

        });


    }

    public void showDialogOnButtonClick() {

        btn1 = (ImageButton) findViewById(R.id.imageButton1);

        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                showDialog(DIALOG_ID);

            }

        });

    }

    public void showDialogOnButton2Click() {

        btn = (ImageButton) findViewById(R.id.imageButton7);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                showDialog(DIALOG_ID2);

            }

        });

    }

    /**
     * Activity's managed dialogs call this once per id and reuse the result, so the year, month
     * and day given here set each picker only when it is first shown. Any other id yields no
     * dialog.
     */
    protected Dialog onCreateDialog(int id) {

        if (id == DIALOG_ID)

            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);
        else if (id == DIALOG_ID2)

            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);
        return null;

    }


    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            year_x = year;
            // The picker counts months from zero, so one is added for the text; e.g. index 2 is
            // shown as 3, and neither month nor day is zero-padded.
            month_x = month + 1;
            day_x = day;

            t1.setText(year_x + "-" + month_x + "-" + day_x);

        }

    };

    private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year2, int month2, int day2) {
            year_x2 = year2;
            month_x2 = month2 + 1;
            day_x2 = day2;
            t2.setText(year_x2 + "-" + month_x2 + "-" + day_x2);

        }

    };



    /**
     * Requests the shifts of the logged-in user for the selected dates
     * and returns the raw response, or null if the call fails.
     */
   public String soapRequest(){

       // Namespace, operation name and action must match the service's GetShifts definition; only
       // the host part of the address varies.
       String SOAP_ACTION1 = "http://tempuri.org/GetShifts";

       String OPERATION_NAME = "GetShifts";

       String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

       // The host comes from the app-private file eTimeTrackURL, with its lines joined and no
       // separator between them.
       String SOAP_ADDRESS = "http://" + readFileAsString("eTimeTrackURL", this) + "/MobileAppService.asmx";

       SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
       // The range is sent exactly as the text views show it, so both the picker output and the
       // default yyyy-MM-dd text reach the server unchanged.
       request.addProperty("LoginName", user.getid());
       request.addProperty("FromDate", t1.getText().toString());
       request.addProperty("ToDate", t2.getText().toString());
       request.addProperty("AccessType", "self");
       request.addProperty("EmployeeCode", "");

       SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
       // dotNet makes ksoap2 encode the request in the style that .NET ASMX services expect.
       envelope.dotNet = true;

       envelope.setOutputSoapObject(request);

       HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);

       try {
           transport.call(SOAP_ACTION1, envelope);

           // The reply is expected as one primitive string holding JSON; a reply of another type
           // fails the cast and, like a network error, ends in the catch.
           SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();

           res = resultsRequestSOAP.toString();
           Log.e("The Value of res is : " , res.trim());
       } catch (Exception e) {

           e.printStackTrace();
           Log.e("Error", e.toString());
           res=null;
       }
       return res;

   }
    //Json code start//
    public class Jsoncl extends AsyncTask<String, Integer, String> {

        /**
         * Runs off the main thread and returns null on success or the exception text on any
         * failure; onPostExecute uses that to decide whether to warn.
         */
        protected String doInBackground(String... arg0) {
            try {
                String result = soapRequest();

                // A null reply makes this log call or the JSONArray constructor throw, so it ends
                // in the catch below.
                Log.e("Theof res is : " ,result);
                JSONArray ja = new JSONArray(result);
                ArrayList<EmployeeObj> employeeListt = new ArrayList<EmployeeObj>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    EmployeeObj p = new EmployeeObj();
                    Log.e("i value : " , "" + i);
                    // Every item needs these four string keys; getString throws on a missing key,
                    // which fails the whole request rather than skipping that item.
                    p.FromDate = jo.getString("FromDate");
                    p.ToDate = jo.getString("ToDate");
                    p.ShiftCode = jo.getString("ShiftCode");
                    p.ShiftType = jo.getString("ShiftType");

                    employeeListt.add(p);
                    Log.e("JSON Object : ", p.FromDate);
                }
                // Published only after the loop finishes, so onPostExecute never sees a half-built
                // list.
                employeeList = employeeListt;
                Log.e("For Loop : ", "" + employeeListt.size());

                final int found = employeeListt.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (found == 0) {
                            record.setVisibility(ImageView.VISIBLE);
                        }
                        else {
                            record.setVisibility(ImageView.INVISIBLE);
                        }
                    }
                });

            }
            catch (Exception e) {
                // a failed request shows no rows of an earlier one
                employeeList = null;
                // Any failure, JSON errors included, returns a non-null string and so triggers the
                // connectivity toast in onPostExecute.
                return e.toString();
            }

            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Looked up and shown on the UI thread before the background work starts;
            // onPostExecute hides it again.
            pb = (ProgressBar) findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pb.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(MyShift.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            // No list before the very first request and after a failed one
            int a = employeeList == null ? 0 : employeeList.size();
            // The table is cleared and the headers are re-added on every result, so rows do not
            // pile up across Go presses; after a failure only the header row remains.
            TableLayout table =(TableLayout) findViewById(R.id.maintable);
                    table.removeAllViewsInLayout();
                    addHeaders();

            for (int i = 0; i < a; i++) {

                tr = new TableRow(MyShift.this);
                tr.setLayoutParams(getLayoutParams());

                // Column order matches the header row built in addHeaders.
                tr.addView(getRowsTextView(0, employeeList.get(i).getFromDate(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(0, employeeList.get(i).getToDate(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList.get(i).getShiftCode(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList.get(i).getShiftType(), R.color.black, Typeface.BOLD_ITALIC));

                table.addView(tr, getTblLayoutParams());
            }


        }

    }


    // Builds a header cell of the table
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        // The title is upper-cased; color is a ready color value, while bgColor is a resource id
        // resolved through getResources.
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(getResources().getColor(bgColor));
        tv.setLayoutParams(getLayoutParams());
        // Cells report clicks to this activity, whose onClick does nothing.
        tv.setOnClickListener(this);
        return tv;
    }

    // Builds a data cell of the table
    private TextView getRowsTextView(int id, String title, int color, int typeface) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title);
        // Here color is a resource id, unlike in the header builder, so it is resolved before use.
        tv.setTextColor(getResources().getColor(color));
        // Padding is in pixels, 40 on each side, the same as the header cells.
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Returns a fresh object on each call, since every view keeps its own params; width fills the
     * row, with 2 px margins on the left and bottom.
     */
    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    /**
     * Params for adding a whole TableRow to the TableLayout.
     */
    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds the four red header cells in the same order that the data rows use; onPostExecute calls
     * it right after clearing the table.
     */
    public void addHeaders() {
        //********Header of the Table*****//

        TableLayout tl = (TableLayout) findViewById(R.id.maintable);

        TableRow tr = new TableRow(MyShift.this);
        tr.setLayoutParams(getLayoutParams());

        tr.addView(getTextView(0, "From-Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "To-Date", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Shift", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "ShiftType", Color.WHITE, Typeface.BOLD, R.color.red));
        tl.addView(tr, getTblLayoutParams());

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reads a file from the app's private files directory and joins its lines without newlines;
     * e.g. lines "host" and ":8080" give "host:8080". A missing or unreadable file is logged, and
     * whatever was read so far, possibly nothing, is returned.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        BufferedReader input = null;
        try {
            input = new BufferedReader(new FileReader(new File(context.getFilesDir(),fileName)));
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
            input.close();
        } catch (FileNotFoundException e) {
            Log.e( "login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e( "login activity", "Can not read file: "+ e.toString());
        }

        return returnString.toString();
    }

}
