/*
 * Shows punch-log records for a chosen date range and an optional employee code, in a table built
 * at run time. onCreate fills the From text with the date 30 days back and the To text with today,
 * wires both date pickers, and starts a Jsoncl fetch. The Go button checks that the two dates are
 * in order and starts a new fetch. Jsoncl calls soapRequest off the UI thread and parses the JSON
 * reply into the static employeeList. It then rebuilds the table on the UI thread with one header
 * row and one row per record.
 */
package com.fendevio.fendevio;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("Registered")
public class DpunchRecords extends Activity implements View.OnClickListener {

    /**
     * Employee-code filter whose current text is sent as the EmployeeCode property on every
     * request.
     */
    EditText emp;
    /**
     * The action, method name and namespace must match the server's service contract; the action
     * is the namespace followed by the method name.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/GetPunchLogs";
    private static final String METHOD_NAME = "GetPunchLogs";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Used by the Go button to compare the two date texts. When parsing, SimpleDateFormat ignores
     * the count of pattern letters, so the unpadded "Y-3-5" text that the pickers write still
     * parses.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Read when the activity instance is created; its getid value is sent as LoginName.
     */
    User user = Module.user;
    TextView t1, t2;
    String[] mTextofButton;
    TextView tvIn, tvOut, tvEmp;
    TableLayout maintable;
    TableRow tr;
    /**
     * Static, so it outlives any one activity instance. doInBackground replaces it on each
     * successful fetch, sets it to null on failure, and onPostExecute reads it to build the rows.
     */
    static ArrayList<EmployeeObj> employeeList;
    public int TimeOut = 30000;
    ProgressBar pb;
    /**
     * Holds the last raw reply from soapRequest, or null after a failed call.
     */
    String res;
    TextView noretext;
    ImageView bt, record;
    ImageButton btn, btn1;
    ImageView bt2;
    Button btnGo;
    SharedPreferences sharedPreferences;
    ImageButton back;
    String responce;
    TableLayout tl;
    String data = "";

    /**
     * Dialog ids tell onCreateDialog which picker to build; the year/month/day fields give each
     * picker its starting date.
     */
    static final int DIALOG_ID = 0;
    int year_x, month_x, day_x;
    static final int DIALOG_ID2 = 1;
    int year_x2, month_x2, day_x2;

    /**
     * The date texts are set before the first Jsoncl starts because soapRequest reads them as
     * FromDate and ToDate. Starting the fetch earlier would send whatever text the layout holds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpunchrecords);


        bt = findViewById(R.id.imageView9);
        emp = findViewById(R.id.emp);
        bt2 = findViewById(R.id.imageView10);
        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);
        record = findViewById(R.id.imagenorecord);
        record.setImageResource(R.drawable.norecordfound);
        // INVISIBLE keeps the image's space in the layout; the fetch makes it visible only when
        // zero records come back.
        record.setVisibility(View.INVISIBLE);

        // Hides the soft keyboard when the code field loses focus, so it does not stay open over
        // the table.
        emp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        //**************************************************************************************************

        Date CurrDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = simpleDateFormat.format(CurrDate);
        t1 = (TextView) findViewById(R.id.textView14);
        t2 = (TextView) findViewById(R.id.textView15);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String FromDate = DateFormat.getDateInstance().format(new Date());
        String todayDate = DateFormat.getDateInstance().format(new Date());
        back = findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass back handling directly, which finishes the activity by
                // default.
                DpunchRecords.super.onBackPressed();
            }
        });

        //******************************From-Date dialog defaults **********************************************************

        final Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, which is what DatePickerDialog expects for its starting
        // month.
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);

        //******************************To-Date dialog defaults **********************************************************

        final Calendar cal2 = Calendar.getInstance();
        year_x2 = cal2.get(Calendar.YEAR);
        month_x2 = cal2.get(Calendar.MONTH);
        day_x2 = cal2.get(Calendar.DAY_OF_MONTH);
        // From-Date text starts 30 days back
        cal2.add(Calendar.DATE, -30);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate2 = format1.format(cal2.getTime());
        // Both texts use zero-padded yyyy-MM-dd; subtracting 30 days rolls the month and year back
        // as needed, so a day early in a month lands in the previous month.
        t1.setText(currentDate2);
        t2.setText(currentDate);

        // Only registers the click handlers; no dialog opens until a calendar button is tapped.
        showDialogOnButtonClick();
        showDialogOnButton2Click();

        //******************************Table View**********************************

        tl = findViewById(R.id.maintable);
        // First fetch, using the default 30-day range and an empty employee code.
        new Jsoncl().execute();

        // Go Button Event******
        btnGo = findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A parse failure falls into the empty catch, so unparsable text makes the button
                // do nothing. compareTo above zero means From is later than To; equal dates pass,
                // which gives a one-day range.
                try {
                    Date date1 = dateFormat.parse(t1.getText().toString());
                    Date date2 = dateFormat.parse(t2.getText().toString());

                    if (date1.compareTo(date2) > 0) {
                        Toast.makeText(DpunchRecords.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DpunchRecords.this, "please Wait", Toast.LENGTH_LONG).show();
                        // A new instance is needed each time because an AsyncTask can be executed
                        // only once.
                        new Jsoncl().execute();
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    //**************************** Keyboard *************************

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the view's window token to close the keyboard; flag 0 applies no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    ///**************************************************************
    public void showDialogOnButtonClick() {

        // showDialog makes the activity build the dialog through onCreateDialog on first use and
        // reuse that managed dialog afterwards.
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

        // Same wiring as the From button, but opens the To-date picker.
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

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        // Any id other than the two known ones yields null, so no dialog is shown.
        if (id == DIALOG_ID)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);
        else if (id == DIALOG_ID2)
            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);


        return null;
    }

    //**************************************First***************************************************

    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {

        // DatePicker reports zero-based months, hence the +1 for display. The text is not padded,
        // so picking the fifth of March writes "Y-3-5".
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            month_x = (monthOfYear + 1);
            day_x = dayOfMonth;
            t1.setText(year_x + "-" + month_x + "-" + day_x);

        }

    };

    private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener() {

        // Same as the From listener, but updates the To fields and t2.
        @Override
        public void onDateSet(DatePicker view, int year2, int monthOfYear2, int dayOfMonth2) {
            year_x2 = year2;
            month_x2 = (monthOfYear2 + 1);
            day_x2 = dayOfMonth2;
            t2.setText(year_x2 + "-" + month_x2 + "-" + day_x2);


        }
    };

    // *******************************Loads punch logs and fills the table****************************************************

    public class Jsoncl extends AsyncTask<String, Integer, String> {
        /**
         * Runs on the UI thread before the background work; pb is looked up here so onPostExecute
         * can hide it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pb = findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on a worker thread. Each array element must have all five keys, or getString throws
         * and the whole fetch fails. Returns null on success and the exception text on failure;
         * onPostExecute uses that difference as its error flag.
         */
        protected String doInBackground(String... arg0) {
            try {


                String data = soapRequest();

                Log.e("Theof res is : ", data);
                // The reply must be the text of a top-level JSON array; an object or plain text
                // throws and is reported as a failure.
                JSONArray jsonarray = new JSONArray(data);
                List<EmployeeObj> employeeObjList = new ArrayList<>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    EmployeeObj pt = new EmployeeObj();
                    Log.e("i value : ", i + "");
                    pt.LogDateTime = jsonObject.getString("LogDateTime");
                    pt.EmployeeCode = jsonObject.getString("EmployeeCode");
                    pt.EmployeeName = jsonObject.getString("EmployeeName");
                    pt.Status = jsonObject.getString("Status");
                    pt.Direction = jsonObject.getString("Direction");

                    employeeObjList.add(pt);
                }
                // The cast is valid only because employeeObjList was created as an ArrayList just
                // above.
                employeeList = (ArrayList<EmployeeObj>) employeeObjList;
                Log.e("For Loop : ", employeeObjList.size() + "");
                final int found = employeeObjList.size();
                // Views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (found == 0) {
                            record.setVisibility(View.VISIBLE);
                        } else {
                            record.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            } catch (Exception e) {
                // a failed request shows no rows of an earlier one
                employeeList = null;
                // Any exception, including a parse error, ends up as the same non-null result.
                return e.toString();
            }
            return null;
        }


        /**
         * Runs on the UI thread. It hides the bar, shows one connection message for any failure,
         * clears the table, adds the header, then adds one row per record. With a null list, val
         * is 0, so only the header appears.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(DpunchRecords.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            int val = employeeList == null ? 0 : employeeList.size();
            TableLayout ll = findViewById(R.id.maintable);
            // Clears the previous header as well as old rows, which is why addHeaders runs on
            // every fetch.
            ll.removeAllViewsInLayout();
            addHeaders();
            // Creating table rows

            for (int i = 0; i < val; i++) {

                // The tr field is reused for each row. Cells are added in the header's order:
                // LogDateTime, EmpCode, EmpName, Direction, Status.
                tr = new TableRow(DpunchRecords.this);
                tr.setLayoutParams(getLayoutParams());
                // Ids 0 to 4 repeat on every row, so they identify a column, not a cell.
                tr.addView(getRowsTextView(0, employeeList.get(i).getLogDateTime(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(1, employeeList.get(i).getEmployeeCode(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(2, employeeList.get(i).getEmployeeName(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(3, employeeList.get(i).getDirection(), R.color.black, Typeface.BOLD_ITALIC));
                tr.addView(getRowsTextView(4, employeeList.get(i).getStatus(), R.color.black, Typeface.BOLD_ITALIC));
                // Add row to TableLayout
                ll.addView(tr, getTblLayoutParams());


            }


        }
    }

    /**
     * Builds the service URL from the host text stored in the app file eTimeTrackURL and sends the
     * dates, the code and the fixed AccessType and Status values. Returns the reply text, or null
     * if any step of the call throws.
     */
    public String soapRequest() {
        String responsek = null;
        String link;
        link = "http://" + readFileAsString("eTimeTrackURL", this) + "/MobileAppService.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("LoginName", user.getid().toString());
        request.addProperty("FromDate", t1.getText().toString());
        request.addProperty("ToDate", t2.getText().toString());
        request.addProperty("AccessType", "department");
        request.addProperty("EmployeeCode", emp.getText().toString());
        request.addProperty("Status", "All");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 encode the request in the form that ASP.NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(link);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Assumes the reply is a single primitive; any other shape throws ClassCastException,
            // which the catch below turns into null.
            SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
            res = primitive.toString();
            Log.e("The Value of res is : ", res.trim());
            responsek = res;

        } catch (Exception e) {
            e.printStackTrace();
            res = null;
            Log.e("Error", e.toString());
        }
        return responsek;
    }

    //Setup TextView Header****
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        // Header cell: the title is upper-cased, color is used directly as a color value, and
        // bgColor is a resource id resolved through getResources.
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

    //Setup TextView Detail
    private TextView getRowsTextView(int id, String title, int color, int typeface) {
        // Data cell: unlike the header, color here is a resource id and is resolved through
        // getResources.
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

        // A new params object is created for each call so that every view gets its own instance;
        // margins are 2 pixels on the left and bottom.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 2);

        return params;
    }

    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {

    }

    public void addHeaders() {
        // Looks the table up again instead of using the tl field; all header cells share id 0 and
        // a red background.
        TableLayout tl = findViewById(R.id.maintable);
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView(0, "LogDateTime", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "EmpCode", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "EmpName", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Direction", Color.WHITE, Typeface.BOLD, R.color.red));
        tr.addView(getTextView(0, "Status", Color.WHITE, Typeface.BOLD, R.color.red));
        tl.addView((tr), getTblLayoutParams());
    }

    /**
     * Reads the named file from the app's internal files directory. readLine strips line breaks,
     * so lines are joined with no separator and a trailing newline never reaches the URL. A
     * missing or unreadable file is only logged, and the text read so far is returned.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder datax = new StringBuilder();

        try {
            BufferedReader reader =
                    new BufferedReader(new FileReader(new File(context.getFilesDir(), fileName)));

            String line;

            while ((line = reader.readLine()) != null) {
                datax.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {

            Log.e("login activity", "File not found: " + e.toString());

        } catch (IOException e) {

            Log.e("login activity", "Can not read file: " + e.toString());

        }

        return datax.toString();
    }
}
