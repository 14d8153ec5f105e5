/*
 * Lets an employee submit a leave request to a SOAP web service. onCreate fills the header from a
 * colon-separated string in shared preferences, loads leave types and department heads from static
 * lists on LoginActivity, and sets both date labels to today. Two calendar buttons open date
 * pickers whose listeners write the chosen dates into t1 and t2, and the radio buttons set
 * Direction to the leave duration. When Apply is tapped, the dates are checked and the button is
 * disabled. Soapcall then reads the form fields on a background thread, sends them, and shows the
 * reply in a toast.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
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
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Form state is kept in fields: t1 and t2 hold the from and to dates as text, Direction holds the
 * duration, dropdown the leave type and spinner the department heads. Soapcall reads them directly
 * when it runs.
 */
public class ApplyLeave extends Activity {
    ImageButton back;
    TextView name;
    ImageButton btn1;
    /**
     * These ids are passed to showDialog and matched in onCreateDialog to decide which date picker
     * is built.
     */
    static final int DIALOG_ID = 0;
    /**
     * These start as today's date in onCreate and are passed to the first date picker; its
     * listener overwrites them with the picked date.
     */
    int year_x,month_x,day_x;
    TextView t1,t2;
    ImageView bt;

    ImageView bt2;
    String Direction;
    ImageButton btn;
    static final int DIALOG_ID2 = 1;
    int year_x2,month_x2,day_x2;
    Button btnGo;
    /**
     * Only the Apply handler uses this, to parse both date labels for the order check.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
    SharedPreferences sharedPreferences;
    static ArrayList<EmployeeObj> employeeList = new ArrayList<EmployeeObj>();
    ImageButton cal1, cal2;
    Spinner dropdown;
    ArrayList<String> stringArrayList = new ArrayList<String>();
    ArrayList<String> stringArrayLists = new ArrayList<String>();
    ArrayAdapter<String> adapter = null;
    EditText edit_text;
    TextView balance;
    MultiSelectionSpinner spinner;
    String[] empId;
    /**
     * These are the parts of the stored login result split on colons: index 0 is sent as
     * EmployeeId, and indexes 1 and 2 form the header text.
     */
    String[] words;
    Map<String,String> map = new HashMap<String, String>();
    /**
     * This is taken from Module.user when the activity is constructed; Soapcall sends its id as
     * LoginName.
     */
    User user = Module.user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applyleave);

        name = (TextView) findViewById(R.id.textView27);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        words = sharedPreferences.getString("result", "test").split(":");
        name.setText(words[1] + ":" + words[2]);

        // This matches the first radio button, which is checked just below, so a request sent
        // without touching the radios reports FullDay.
        Direction = "FullDay";
        back = (ImageButton) findViewById(R.id.imageButton);

        cal1 = (ImageButton) findViewById(R.id.imageButton6);
        bt = (ImageView) (ImageView) findViewById(R.id.imageButton6);
        bt2 = (ImageView) (ImageView) findViewById(R.id.imageButton8);


        edit_text = (EditText) findViewById(R.id.edit_text);
        RadioButton radio = (RadioButton) findViewById(R.id.radioButton);
        radio.setChecked(true);

        bt.setImageResource(R.drawable.calendar_icon);
        bt2.setImageResource(R.drawable.calendar_icon);
        cal2 = (ImageButton) findViewById(R.id.imageButton8);

        // The soft keyboard is hidden when the remarks box loses focus.
        edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        spinner = (MultiSelectionSpinner) findViewById(R.id.input1);
        // Department head names come from LoginActivity.empnewDep, each converted with toString.
        // Any exception here is swallowed and leaves the multi-selection spinner without items.
        try
        {
            ArrayList list = LoginActivity.empnewDep;
            for (int i = 0; i < list.size(); i++) {
                stringArrayLists.add(list.get(i).toString());

            }

            spinner.setItems(stringArrayLists);

        } catch (Exception e) {

        }

        back.setImageResource(R.drawable.leftarrow);


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        Date date = new Date();
        Date dateobj = new Date();
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
        String presentDate = dff.format(date);


        t1 = (TextView) findViewById(R.id.textView14);
        t2 = (TextView) findViewById(R.id.textView15);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);

        DateFormat.getDateInstance().format(new Date());
        DateFormat.getDateInstance().format(new Date());
        Calendar cal = Calendar.getInstance();
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);
        Calendar cale = Calendar.getInstance();
        year_x2 = cale.get(Calendar.YEAR);
        month_x2 = cale.get(Calendar.MONTH);
        day_x2 = cale.get(Calendar.DAY_OF_MONTH);

        cal.add(Calendar.DATE, -30);




        // Both labels start as today in yyyy-MM-dd form, so an untouched form asks for a single
        // day; from and to are the same day and pass the order check because equal dates compare
        // as zero.
        t1.setText(new SimpleDateFormat("yyyy-MM-dd").format(dateobj));

        t2.setText(new SimpleDateFormat("yyyy-MM-dd").format(dateobj));

        // Both date buttons are wired here; each click only calls showDialog with its own id.
        showDialogOnButtonClick();


        showDialogOnButton2Click();


        btnGo = (Button) findViewById(R.id.btnApply);
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Both labels are parsed with dateFormat. A compareTo result above zero means
                    // the from date is later, for example from the 10th to the 5th of a month, and
                    // the request is refused with a toast. Equal dates pass.
                    if (dateFormat.parse(t1.getText().toString()).compareTo(
                            dateFormat.parse(t2.getText().toString())) > 0) {
                        Toast.makeText(ApplyLeave.this,
                                "From-Date Is Greater Than To-Date",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The request goes out only when the connectivity check returns true. The
                        // button is disabled before execute, so further taps do nothing while a
                        // Soapcall runs; Soapcall re-enables it unless the reply is success.
                        if (InternetPermission.internetConnectionAvailable(8000)) {
                            btnGo.setEnabled(false);
                            btnGo.setTextColor(getResources().getColor(R.color.gray));
                            new Soapcall().execute();
                        } else {

                            Toast.makeText(
                                    ApplyLeave.this,
                                    "Check Internet Connection",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {

                }
            }
        });

        dropdown = (Spinner) findViewById(R.id.spinner1);

        try {
            // Leave type names come from LoginActivity.empnewLeave. The selected name is later
            // sent as LeaveTypeName and is also used as the key into LoginActivity.map1 for
            // LeaveTypeId.
            ArrayList list = LoginActivity.empnewLeave;
            for (int i = 0; i < list.size(); i++) {
                stringArrayList.add(list.get(i).toString());

                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, stringArrayList);
            }

            dropdown.setAdapter(adapter);
        } catch (Exception e) {

        }

        try {
            Thread.sleep(200);
        } catch (Exception ex) {

        }
    }

    /**
     * This uses the window token of the given view to close the soft keyboard, passing no flags.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showDialogOnButtonClick() {


        // This is the same view as cal1 and bt, the from-date calendar button.
        btn1 = (ImageButton) findViewById(R.id.imageButton6);


        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ID);

            }
        });
    }

    /**
     * The picker reports a zero-based month, so one is added before writing. Picking the fifth of
     * March gives monthOfYear 2 and the text year-3-5, with no zero padding on month or day.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            year_x = year;
            month_x = monthOfYear + 1;
            day_x = dayOfMonth;

            t1.setText(year_x + "-" + month_x + "-" + day_x);

        }
    };

    /**
     * This does the same as showDialogOnButtonClick, but for the to-date button and with
     * DIALOG_ID2.
     */
    public void showDialogOnButton2Click() {


        btn = (ImageButton) findViewById(R.id.imageButton8);


        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ID2);

            }
        });
    }

    /**
     * This mirrors dpickerListner, but it stores into the year_x2, month_x2 and day_x2 fields and
     * writes the to-date label t2.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner2
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            year_x2 = year;
            month_x2 = monthOfYear + 1;
            day_x2 = dayOfMonth;
            t2.setText(year_x2 + "-" + month_x2 + "-" + day_x2);

        }
    };

    /**
     * This is called through showDialog the first time an id is shown; Activity keeps the returned
     * dialog and reuses it for later calls with the same id. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ID)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);


        else if (id == DIALOG_ID2)
            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);

        return null;
    }


    /**
     * This receives the clicked radio button as view. Each case unchecks the other three buttons
     * by hand and sets Direction, which Soapcall sends as LeaveDurationStatus. Nothing changes if
     * the clicked button is not checked.
     */
    public void onRadioButtonClicked(View view) {
        RadioButton radio = (RadioButton) findViewById(R.id.radioButton);
        RadioButton radio2 = (RadioButton) findViewById(R.id.radioButton2);
        RadioButton radio3 = (RadioButton) findViewById(R.id.radioButton3);
        RadioButton radio4 = (RadioButton) findViewById(R.id.radioButton4);
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radioButton:
                if (checked) {
                    radio3.setChecked(false);
                    radio2.setChecked(false);
                    radio4.setChecked(false);
                    Direction = "FullDay";
                }
                break;
            case R.id.radioButton2:
                if (checked) {
                    radio3.setChecked(false);
                    radio.setChecked(false);
                    radio4.setChecked(false);
                    Direction = "3/4Day";
                }
                break;

            case R.id.radioButton3:
                if (checked) {
                    radio2.setChecked(false);
                    radio.setChecked(false);
                    radio4.setChecked(false);
                    Direction = "HalfDay";
                }
                break;

            case R.id.radioButton4:
                if (checked) {
                    radio2.setChecked(false);
                    radio.setChecked(false);
                    radio3.setChecked(false);
                    Direction = "QuarterDay";
                }
                break;
        }
    }

    /**
     * This sends the whole form as one ApplyEmployeeLeave SOAP request off the UI thread and
     * reports the outcome back on the UI thread.
     */
    class Soapcall extends AsyncTask<String, Object, String> {

        // web service address, built from the host stored in the app's files
        private final String URL = "http://" + ApplyLeave.
                readFileAsString("eTimeTrackURL", ApplyLeave.this) + "/MobileAppService.asmx";
        // your namespace
        private static final String NAMESPACE = "http://tempuri.org/";
        // your method name
        private static final String METHOD_NAME = "ApplyEmployeeLeave";
        private static final String SOAP_ACTION = "http://tempuri.org/ApplyEmployeeLeave";
        public int TimeOut = 30000;
        /**
         * This stays null if the call throws, and onPostExecute turns that into an error toast.
         */
        String responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Each property is read from the views when doInBackground runs, so the values are
            // whatever the form held at that moment.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid().toString());
            request.addProperty("LeaveDurationStatus", Direction);
            request.addProperty("FromDate", t1.getText().toString());
            request.addProperty("ToDate", t2.getText().toString());
            request.addProperty("EmployeeId",
                    String.format(words[0]));
            // If the selected name has no entry in map1, get returns null and null is added as the
            // value.
            request.addProperty("LeaveTypeId", LoginActivity.map1
                    .get(dropdown.getSelectedItem()));
            request.addProperty("Remarks", edit_text.getText().toString());

            request.addProperty("LeaveTypeName", dropdown.getSelectedItem());
            request.addProperty("DepartmentHeads", spinner.getSelectedItem()
                    .toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 use the encoding that ASP.NET services expect, matching
            // the asmx endpoint in URL.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpSE = new HttpTransportSE(URL);
            try {
                httpSE.call(SOAP_ACTION, envelope);
                String checkResult = ((SoapPrimitive) envelope
                        .getResponse()).toString();
                Log.e("responce ", checkResult);
                // Any reply containing Done is reported as success; any other text is shown to the
                // user unchanged.
                if (checkResult.contains("Done")) {
                    responce = "success";
                } else {
                    responce = checkResult;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the call failed before a reply was read, so a generic error
            // toast is shown instead.
            if (result != null) {
                Toast.makeText(ApplyLeave.this, result, Toast.LENGTH_LONG).show();
            } else {

                Toast.makeText(ApplyLeave.this, "error", Toast.LENGTH_LONG).show();
            }
            // After success the button stays disabled, so the same leave cannot be applied again
            // from this screen without reopening it.
            if (!"success".equals(result)) {
                // the user may correct the entry and apply again
                btnGo.setEnabled(true);
                btnGo.setTextColor(getResources().getColor(R.color.black));
            }

        }

    }

    /**
     * This joins all lines of a file in the app's private files directory with no separator
     * between them. Read errors are logged rather than thrown, and the text gathered so far is
     * returned. Soapcall uses it to read the host from eTimeTrackURL.
     */
    public static String readFileAsString(String filePath, Context ctx) {
        Context context = ctx;
        StringBuilder fileData = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(
                    new File(context.getFilesDir(), filePath)));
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
}
