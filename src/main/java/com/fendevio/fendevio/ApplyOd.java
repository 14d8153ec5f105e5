/*
 * Screen for submitting an OD request. It shows the logged-in employee from stored preferences,
 * lets the user pick From and To dates in two date-picker dialogs, and takes typed begin time, end
 * time and remarks. Apply checks the date order and connectivity, derives the duration from the
 * two times, disables itself and starts a Soapcall task. The task reads the form fields and posts
 * them to the ApplyEmployeeOD SOAP operation with the employee id and login name, then turns the
 * reply into a toast. The button is enabled again unless the reply was success.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ApplyOd extends Activity {
    ImageButton back, btn1, btn;
    TextView name, t1, t2;
    EditText beginTime, endTime, edit_text;
    Button btnGo;
    static final int DIALOG_ID = 0;
    static final int DIALOG_ID2 = 1;
    int year_x, month_x, day_x;
    int year_x2, month_x2, day_x2;
    /**
     * Set by the Apply click just before the task starts, then read by the task as the Duration
     * property.
     */
    String duration;
    /**
     * Colon-separated fields of the stored result preference: index 0 is sent as EmployeeId, and
     * indexes 1 and 2 are shown as the name.
     */
    String[] words;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SharedPreferences sharedPreferences;
    User user = Module.user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applyod);

        name = (TextView) findViewById(R.id.textView27);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The stored value needs at least three colon-separated fields, because indexes 1 and 2
        // are read on the next line.
        words = sharedPreferences.getString("result", "test").split(":");
        name.setText(words[1] + ":" + words[2]);

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        t1 = (TextView) findViewById(R.id.textView14);
        t2 = (TextView) findViewById(R.id.textView15);
        beginTime = (EditText) findViewById(R.id.begintime);
        endTime = (EditText) findViewById(R.id.endTime);
        edit_text = (EditText) findViewById(R.id.edit_text);

        Calendar cal = Calendar.getInstance();
        year_x = year_x2 = cal.get(Calendar.YEAR);
        month_x = month_x2 = cal.get(Calendar.MONTH);
        day_x = day_x2 = cal.get(Calendar.DAY_OF_MONTH);
        // Both date labels start as today in yyyy-MM-dd form, the same form the Apply check
        // parses.
        t1.setText(dateFormat.format(new Date()));
        t2.setText(dateFormat.format(new Date()));

        btn1 = (ImageButton) findViewById(R.id.imageButton6);
        btn1.setImageResource(R.drawable.calendar_icon);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog id is routed through onCreateDialog to the From picker, while
                // DIALOG_ID2 opens the To picker.
                showDialog(DIALOG_ID);
            }
        });
        btn = (ImageButton) findViewById(R.id.imageButton8);
        btn.setImageResource(R.drawable.calendar_icon);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ID2);
            }
        });

        btnGo = (Button) findViewById(R.id.btnApply);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // From and To are compared as dates rather than as text. SimpleDateFormat
                    // parsing accepts both the padded start value and an unpadded picked value
                    // such as 2024-3-5, so either orders correctly.
                    if (dateFormat.parse(t1.getText().toString()).compareTo(
                            dateFormat.parse(t2.getText().toString())) > 0) {
                        Toast.makeText(ApplyOd.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
                    } else if (InternetPermission.internetConnectionAvailable(8000)) {
                        // Both times parse as HH:mm on the same base day, so their millisecond
                        // difference divided by 60000 is minutes. For example, 09:30 to 13:00
                        // gives 210 minutes, which the next line formats as 03:30.
                        long minutes = (timeFormat.parse(endTime.getText().toString()).getTime()
                                - timeFormat.parse(beginTime.getText().toString()).getTime()) / 60000;
                        duration = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
                        // Disabled before the task starts so a second tap cannot send the request
                        // again while it runs; onPostExecute decides whether it comes back.
                        btnGo.setEnabled(false);
                        btnGo.setTextColor(getResources().getColor(R.color.gray));
                        new Soapcall().execute();
                    } else {
                        Toast.makeText(ApplyOd.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * From-date listener: writes the picked date to t1 as year-month-day without zero padding and
     * stores the monthOfYear + 1 value in the x fields.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            month_x = monthOfYear + 1;
            day_x = dayOfMonth;
            t1.setText(year_x + "-" + month_x + "-" + day_x);
        }
    };

    /**
     * Same handling for the To date, writing into t2 and the x2 fields.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_x2 = year;
            month_x2 = monthOfYear + 1;
            day_x2 = dayOfMonth;
            t2.setText(year_x2 + "-" + month_x2 + "-" + day_x2);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // With showDialog, onCreateDialog runs once per id and the created dialog is reused on
        // later calls, so each picker is built here from the x values current at that first call.
        if (id == DIALOG_ID)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);
        else if (id == DIALOG_ID2)
            return new DatePickerDialog(this, dpickerListner2, year_x2, month_x2, day_x2);
        // Any other id yields no dialog.
        return null;
    }

    class Soapcall extends AsyncTask<String, Object, String> {

        /**
         * Built when each task is created from the host stored under eTimeTrackURL, so a changed
         * address takes effect on the next Apply.
         */
        private final String URL = "http://" + ApplyLeave.
                readFileAsString("eTimeTrackURL", ApplyOd.this) + "/MobileAppService.asmx";
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String METHOD_NAME = "ApplyEmployeeOD";
        private static final String SOAP_ACTION = "http://tempuri.org/ApplyEmployeeOD";
        String responce;

        @Override
        protected String doInBackground(String... params) {
            // The property names must match the ApplyEmployeeOD parameters; dates go as the label
            // text and Duration as the hh:mm string.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid());
            request.addProperty("EmployeeId", words[0]);
            request.addProperty("FromDate", t1.getText().toString());
            request.addProperty("ToDate", t2.getText().toString());
            request.addProperty("BeginTime", beginTime.getText().toString());
            request.addProperty("EndTime", endTime.getText().toString());
            request.addProperty("Duration", duration);
            request.addProperty("Remarks", edit_text.getText().toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode the envelope in the form ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpSE = new HttpTransportSE(URL);
            try {
                httpSE.call(SOAP_ACTION, envelope);
                String checkResult = ((SoapPrimitive) envelope.getResponse()).toString();
                Log.e("responce ", checkResult);
                // Any reply containing Done becomes the fixed word success; any other reply is
                // passed through as its text.
                if (checkResult.contains("Done")) {
                    responce = "success";
                } else {
                    responce = checkResult;
                }
            } catch (Exception e) {
                // On a transport or parse failure, responce stays null, and onPostExecute shows
                // that as error.
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Toast.makeText(ApplyOd.this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ApplyOd.this, "error", Toast.LENGTH_LONG).show();
            }
            // Only a success reply leaves the button disabled; null and every other text re-enable
            // it.
            if (!"success".equals(result)) {
                // the user may correct the entry and apply again
                btnGo.setEnabled(true);
                btnGo.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }
}
