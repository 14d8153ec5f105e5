/*
 * Shows the employee's OD entries for a date range in a table and lets entries that are not
 * approved be deleted, both through SOAP calls to a host read from a local file. onCreate sets the
 * range to the last 30 days and starts Jsoncl, which calls soapRequest off the UI thread, parses
 * the JSON array into the static employeeList and rebuilds the table in onPostExecute. A Delete
 * click stores its row's hidden entry id in SpeEntryId and runs DeleteOd, which restarts the
 * activity on either outcome. The Go button reruns Jsoncl with the dates currently shown in the
 * two text views, which soapRequest reads directly.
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

/**
 * Holds the range fields, the table and shared row state; tableRow is overwritten by every row
 * built and again by every Delete click.
 */
public class OdHistory extends Activity implements View.OnClickListener {

    ImageButton back;
    TableLayout tableLayout;
    TableRow tableRow;
    ProgressBar progressBar;
    TextView tvIn, tvOut, tvEmp;
    String res;
    /**
     * Written by Jsoncl.doInBackground and read by its onPostExecute; null until the first load
     * finishes.
     */
    static ArrayList<EmployeeObj> employeeList;
    String fDate;
    TextView fromDateText, toDateText;
    SharedPreferences sharedPreferences;
    TableLayout maintable;
    /**
     * Colon-separated fields of the saved "result" preference; soapRequest sends field index 1 as
     * EmployeeCode.
     */
    String[] words;
    Button btnGo;
    /**
     * Hidden id cell of the row whose Delete button was clicked last; DeleteOd sends its text as
     * ODEntryId.
     */
    TextView SpeEntryId = null;
    Button deleteBtn;
    String data = "";
    User user = Module.user;
    ImageView norecord, record;
    ImageView calendarIconFrom, calendarIconTo;
    int year_x, month_x, day_x, year_x2, month_x2, day_x2;
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    Date cDate;
    ImageButton btn, btn1;
    /**
     * Used by the Go button to parse both range texts before comparing them.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.odhistory);

        record = findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        record.setVisibility(View.INVISIBLE);


        sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);
        String res = sharedPreferences.getString("result", "test");
        words = res.split(":");

        sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);

/**********************************Date*****************************************************/

        this.calendarIconFrom=(ImageView)findViewById(R.id.imageView9);
        this.calendarIconTo=(ImageView)findViewById(R.id.imageView10);
        calendarIconFrom.setImageResource(R.drawable.calendar_icon);
        calendarIconTo.setImageResource(R.drawable.calendar_icon);

        /**********************************Default Date*****************************************************/
        cDate = new Date();
        // Today in yyyy-MM-dd, shown as the default To date.
        fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        String presentDate= DateFormat.getDateInstance().format(new Date());

        String toLoadDate= DateFormat.getDateInstance().format(new Date());

        this.fromDateText = (TextView) findViewById (R.id.textView14);
        this.toDateText= (TextView) findViewById(R.id.textView15);


        sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);

        // The back arrow calls Activity's own onBackPressed, closing this screen.
        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OdHistory.super.onBackPressed();
            }
        });


        /*************************************calender**************************************************/
        final Calendar cal= Calendar.getInstance();
        // The _x fields seed the From picker and the _x2 fields seed the To picker; both start at
        // today's date.
        year_x= cal.get(Calendar.YEAR);
        month_x=cal.get(Calendar.MONTH);
        day_x= cal.get(Calendar.DAY_OF_MONTH);


        final Calendar cal1= Calendar.getInstance();
        year_x2= cal1.get(Calendar.YEAR);
        month_x2=cal1.get(Calendar.MONTH);
        day_x2= cal1.get(Calendar.DAY_OF_MONTH);

        // Calendar.add rolls across month and year boundaries, so the From default is 30 days
        // before today in the same format.
        cal.add(Calendar.DAY_OF_MONTH, -30); // subtracts 30 days from date
        Date thirtydate = cal.getTime();

        String fDate1 = new SimpleDateFormat("yyyy-MM-dd").format(thirtydate);

        // The request reads these texts directly, so they define the range of the first load.
        fromDateText.setText(fDate1);
        toDateText.setText(fDate);

        /**************************************Calender Done**************************************************/

        showDialogOnButtonClick();
        showDialogOnButton2Click();
        tableLayout=(TableLayout)findViewById(R.id.maintable);
        // The first load starts at once with the default range, without the connectivity check the
        // Go button makes.
        new Jsoncl().execute();


        btnGo=(Button)findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both texts are parsed as yyyy-MM-dd; a parse failure lands in the empty
                    // catch and the click does nothing.
                    Date fdate = dateFormat.parse(fromDateText.getText()
                            .toString());
                    Date tdate = dateFormat.parse(toDateText.getText()
                            .toString());

                    // compareTo is positive only when From is later than To, so equal dates pass
                    // and load a single day.
                    int c = fdate.compareTo(tdate);

                    if (c > 0) {
                        Toast.makeText(OdHistory.this,
                                "From-Date Is Greater Than To-Date",
                                Toast.LENGTH_LONG).show();
                    } else {

                        // A reload starts only after InternetPermission reports a connection.
                        if (!InternetPermission.internetConnectionAvailable(8000)) {
                            Toast.makeText(OdHistory.this,
                                    "Check Internet Connection",
                                    Toast.LENGTH_LONG).show();
                        } else {

                            new Jsoncl().execute();

                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Wires the From calendar button to DIALOG_ID, which onCreateDialog builds with
     * dpickerListner.
     */
    public void showDialogOnButtonClick(){
        btn1=(ImageButton)findViewById(R.id.imageButton1);
        btn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showDialog(DIALOG_ID);
            }

        });
    }
    /**
     * Wires the To calendar button to DIALOG_ID2, which onCreateDialog builds with
     * dpickerListner2.
     */
    public void showDialogOnButton2Click(){
        btn=(ImageButton)findViewById(R.id.imageButton7);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showDialog(DIALOG_ID2);
            }

        });
    }
    /**
     * Maps the two ids to date pickers seeded from the stored year, month and day fields; any
     * other id yields no dialog. Managed dialogs are created once per id and reused on later
     * showDialog calls.
     */
    @Override
    protected Dialog onCreateDialog(int id){
        if(id==DIALOG_ID){
            return new DatePickerDialog(this,dpickerListner,year_x,month_x,day_x);
        }
        else if(id==DIALOG_ID2){
            return new DatePickerDialog(this,dpickerListner2,year_x2,month_x2,day_x2);
        }
        return null;
    }
     /**
      * Writes the chosen date into the From text; the picker's month is zero-based, so picker
      * month 0 becomes 1. Single-digit months and days are written without a leading zero.
      */
     private DatePickerDialog.OnDateSetListener dpickerListner= new DatePickerDialog.OnDateSetListener()
     { @Override
       public void onDateSet(DatePicker view, int year, int month, int day){
           year_x=year;
           month_x=month+1;
           day_x=day;

           fromDateText.setText(year_x + "-" +month_x +"-"+  day_x);
       }
     };
    /**
     * Same as the From listener, but for the To text and the _x2 fields.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner2= new DatePickerDialog.OnDateSetListener()
    { @Override
       public void onDateSet(DatePicker view, int year, int month, int day){
           year_x2=year;
           month_x2=month+1;
           day_x2=day;

           toDateText.setText(year_x2 + "-" +month_x2 +"-"+  day_x2);

    }
    };

    /**
     * Loads OD entries for the shown range: onPreExecute shows the progress bar, doInBackground
     * fetches and parses, and onPostExecute clears and redraws the whole table. A non-null result
     * signals failure.
     */
    public class Jsoncl extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Any failure here, including a null reply from soapRequest, reaches the catch
                // below.
                String res = soapRequest();
                Log.e("Theof res is : ", res);
                JSONArray myArrayResponse = new JSONArray(res);

                // A local list shadows the static one and is published only after the loop, so a
                // malformed element never publishes a partial list.
                ArrayList<EmployeeObj> employeeList = new ArrayList<EmployeeObj>();

                for (int i = 0; i < myArrayResponse.length(); i++) {

                    JSONObject sonObject = myArrayResponse.getJSONObject(i);
                    EmployeeObj employeeObj = new EmployeeObj();
                    Log.e("i value : ",i+"");

                    // getString throws when any of these seven keys is missing, which fails the
                    // whole load.
                    employeeObj.FromDate = sonObject.getString("FromDate");
                    employeeObj.ToDate = sonObject.getString("ToDate");
                    employeeObj.BeginTime = sonObject.getString("BeginTime");
                    employeeObj.EndTime = sonObject.getString("EndTime");
                    employeeObj.Duration = sonObject.getString("Duration");
                    employeeObj.SpecialEntryId = sonObject.getString("SpecialEntryId");
                    employeeObj.IsApproved = sonObject.getString("IsApproved");
                    employeeList.add(employeeObj);

                    Log.e("JSON Object : ",employeeObj.FromDate);
                }

                OdHistory.employeeList = employeeList;
                Log.e("For Loop : ", employeeList.size()+"");
                // Copied into a final local so the UI-thread runnable can read the count.
                final int found = employeeList.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The no-record image is visible only for an empty result.
                        if(found==0){
                            record.setVisibility(View.VISIBLE);
                        }else{
                            record.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }catch (Exception e){
                // a failed request shows no rows of an earlier one
                OdHistory.employeeList = null;
                // The exception text becomes the task result, which onPostExecute treats as
                // failure.
                return e.toString();
            }

            // null tells onPostExecute the load succeeded.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the bar is visible during the
            // request.
            progressBar = (ProgressBar) findViewById(R.id.pbbar);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // Every non-null result, whatever its cause, is reported as a connection problem.
            if (result != null) {
                Toast.makeText(OdHistory.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            // no list before the first request and after a failed one
            int len = employeeList == null ? 0 : employeeList.size();

            // The table is rebuilt from scratch: all rows removed, the header re-added, then one
            // row per entry, so a failed load leaves only the header.
            TableLayout tl = findViewById(R.id.maintable);
            tl.removeAllViewsInLayout();
            addHeaders();
            for(int i=0;i<len;i++){
                tableRow = new TableRow(OdHistory.this);
                tableRow.setLayoutParams(getLayoutParams());


                tableRow.addView(getRowsTextView(0, employeeList.get(i).getFromDate(), R.color.black, Typeface.BOLD_ITALIC));
                tableRow.addView(getRowsTextView(1, employeeList.get(i).getToDate(), R.color.black, Typeface.BOLD_ITALIC));
                tableRow.addView(getRowsTextView(2, employeeList.get(i).getBeginTime(), R.color.black, Typeface.BOLD_ITALIC));
                tableRow.addView(getRowsTextView(3, employeeList.get(i).getEndTime(), R.color.black, Typeface.BOLD_ITALIC));
                tableRow.addView(getRowsTextView(4, employeeList.get(i).getDuration(), R.color.black, Typeface.BOLD_ITALIC));
                // Column 5 carries SpecialEntryId; it is shrunk to zero width and hidden but stays
                // in the row so a Delete click can read it back at child index 5.
                tableRow.addView(getRowsTextView(5, employeeList.get(i).getSpecialEntryId(), R.color.black, Typeface.BOLD_ITALIC));
                ((TextView) tableRow.getChildAt(5)).setWidth(0);
                tableRow.getChildAt(5).setVisibility(View.INVISIBLE);

                String isapp = employeeList.get(i).getIsApproved();
                // Only the value "-1" counts as approved; any other value shows NotApproved and
                // adds a Delete button as child 7.
                if(isapp.equals("-1"))
                {
                     tableRow.addView(getRowsTextView(6, "Approved", R.color.black, Typeface.BOLD_ITALIC));
                }
                else
                {
                    tableRow.addView(getRowsTextView(6, "NotApproved", R.color.black, Typeface.BOLD_ITALIC));

                    deleteBtn= new Button(OdHistory.this);
                    deleteBtn.setText("Delete");
                    deleteBtn.setTextColor(Color.RED);
                    deleteBtn.setBackgroundResource(R.color.Eame);
                    deleteBtn.setId(len);
                    tableRow.addView(deleteBtn);

                    deleteBtn.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The clicked button's parent is the row it was added to, so
                                    // the id comes from that row, not from the last row built.
                                    tableRow = (TableRow)view.getParent();
                                    SpeEntryId = (TextView) tableRow.getChildAt(5);
                                    new DeleteOd().execute();
                                }
                            }
                            );

                }

                tl.addView(tableRow, getTblLayoutParams());
            }
        }
    }

    /**
     * Deletes the entry whose id is in SpeEntryId through the DeleteODEntry SOAP call, then
     * restarts the activity.
     */
    class DeleteOd extends AsyncTask<String, Object, String> {

        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String METHOD_NAME = "DeleteODEntry";
        private static final String SOAP_ACTION = "http://tempuri.org/DeleteODEntry";
        /**
         * Built when the task is constructed, from the host name stored in the eTimeTrackURL file.
         */
        private final String URL = "http://"+readFileAsString("eTimeTrackURL",OdHistory.this)+"/MobileAppService.asmx";
        String responce;
        public int TimeOut = 30000;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // SpeEntryId is read here on the worker thread, so a Delete click must have set it
            // before execute.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid());
            request.addProperty("ODEntryId", SpeEntryId.getText().toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);

            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
                final SoapPrimitive response = (SoapPrimitive) envelope
                        .getResponse();
                String str = response.toString();
                Log.e("For Loop : ", str + "");

                // Any reply containing "Done" counts as success; otherwise the reply text itself
                // becomes the result.
                if (str.contains("Done")) {
                    responce = "success";
                } else {
                    responce = str;
                    Log.e("ram", str);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }

            // Stays null if the call threw, which onPostExecute treats like any other non-success
            // reply.
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Both outcomes start a fresh OdHistory and finish this one, so the list reloads with
            // the default 30-day range rather than the range the user picked.
            if ("success".equals(result)) {
                Toast.makeText(OdHistory.this, "Od Entry Deleted Successfully. ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(OdHistory.this, OdHistory.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(OdHistory.this, "Od Entry Not Deleted. ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(OdHistory.this, OdHistory.class);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Required by View.OnClickListener; header and body cells register this activity, but their
     * clicks do nothing.
     */
    @Override
    public void onClick(View v)
    {
    }

    /**
     * Runs GetEmployeeODEntries for the From and To texts and returns the raw reply, which Jsoncl
     * parses as a JSON array, or null on any failure. It runs on Jsoncl's worker thread, reads the
     * two TextViews from there and also stores the reply in the res field.
     */
    public String soapRequest() {

        final String URL = "http://"+readFileAsString("eTimeTrackURL",this)+"/MobileAppService.asmx";
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetEmployeeODEntries";
        final String SOAP_ACTION = "http://tempuri.org/GetEmployeeODEntries";

        SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
        request.addProperty("LoginName", user.getid());
        request.addProperty("FromDate",fromDateText.getText().toString());
        request.addProperty("ToDate",toDateText.getText().toString());
        request.addProperty("AccessType","self");
        request.addProperty("ODStatus","All");
        // String.format with no arguments returns the field text unchanged unless it contains
        // format specifiers.
        request.addProperty("EmployeeCode",String.format(words[1]).toString());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet switches ksoap2 to the encoding expected by .NET ASMX services.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION,envelope);
            // The reply is cast to SoapPrimitive, so a structured reply throws and is handled like
            // a network failure.
            final SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
            final String str = response.toString();

            Log.e ("The Value of res is : ", str.trim());
            res=str;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            res = null;

        }
        return res;
    }



    /**
     * Builds a header cell: the text is upper-cased, color is an ARGB value, and bgColor is a
     * color resource id resolved here.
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
     * Builds a body cell; unlike getTextView, color is a resource id and the text keeps its case.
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
     * Returns a new instance per call, so views never share one params object.
     */
    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }


    /*****************Add Header**********************/
 public void addHeaders()
 {
     // Adds the eight-column header matching the body: column 5 is blank and zero-width over the
     // hidden id, column 7 is blank over the Delete buttons.
     TableLayout tl = (TableLayout) findViewById(R.id.maintable);
        TableRow headerRow = new TableRow(this);
         headerRow.setLayoutParams(getLayoutParams());

        headerRow.addView(getTextView(0, "From-Date", Color.WHITE, Typeface.BOLD, R.color.red));
        headerRow.addView(getTextView(1, "To-Date", Color.WHITE, Typeface.BOLD, R.color.red));
        headerRow.addView(getTextView(2, "BeginTime", Color.WHITE, Typeface.BOLD, R.color.red));
        headerRow.addView(getTextView(3, "EndTime", Color.WHITE, Typeface.BOLD, R.color.red));
        headerRow.addView(getTextView(4, "Duration", Color.WHITE, Typeface.BOLD, R.color.red));
        headerRow.addView(getTextView(5, "", Color.WHITE, Typeface.BOLD, R.color.red));
        ((TextView) headerRow.getChildAt(5)).setWidth(0);
        headerRow.addView(getTextView(6, "ApprovalStatus", Color.WHITE, Typeface.BOLD, R.color.red));
        headerRow.addView(getTextView(7, "", Color.WHITE, Typeface.BOLD, R.color.red));
        tl.addView(headerRow, getTblLayoutParams());

     }


    /**
     * Reads a file from the app's private files directory and joins its lines with no separator,
     * so a trailing newline is dropped. On a missing or unreadable file it logs and returns
     * whatever was read so far.
     */
    public static String readFileAsString(String fileName,Context context){
        StringBuilder stringBuilder=new StringBuilder();
        String line;
        BufferedReader in=null;
        try{
            in =new BufferedReader(new FileReader(new File(context.getFilesDir(),fileName)));
            while((line=in.readLine())!=null) stringBuilder.append(line);
            in.close();
        }
        catch (FileNotFoundException e){
            Log.e("login activity","File not found: "+e.toString());
        } catch(IOException e){
            Log.e("login activity","Can not read file: "+e.toString());
        }

        return stringBuilder.toString();
    }


}
