/*
 * Edits one leave entry. The screen is opened with the entry's details as Intent extras and shows
 * them. The user can change the approval checkbox and type remarks, and Apply sends an
 * UpdateEmployeeLeave SOAP request from a background task. The request mixes values read back from
 * the displayed views with IDs kept in fields from the Intent, plus the approval text set from the
 * checkbox. The result handler, the back arrow and the system Back key all open DleaveRecords and
 * finish this activity, so the editor does not stay on the back stack.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Runs as a window smaller than the screen. The string fields keep the entry as received so the
 * SOAP task can send them unchanged.
 */
public class Editemp extends Activity {
    TextView lDurationStatus, lstatus, ename, frmDate, toDate, edit_text;
    EditText edit_text1;
    CheckBox IsApproved;
    SharedPreferences sharedPreferences;
    String[] words;
    ImageButton back;
    Button btnGo;
    User user = Module.user;
    /**
     * Holds the Intent values. EmpId, LeaveTId, LeaveEId, LStatus and CreatedDate go straight into
     * the request, while the dates and duration status are shown in views and read back from them.
     */
    String Ename = null, FDAte = null, TDate = null, LStatus = null, lstatusDuration, EmpId, LeaveTId, LeaveEId, Approvalpmain, Approvalprivious = null, CreatedDate = null;
    /**
     * Approval flag sent as IsApproved, either "true" or "false". It is set when Apply is tapped
     * and by onCheckboxClicked, and stays null until one of them runs.
     */
    String text;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editemp);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 90% of the screen width and 80% of its height. On a 1080x1920
        // display that gives 972x1536 pixels, and the int casts drop any fraction.
        getWindow().setLayout((int) (width * .9), (int) (height * .8));

        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String input1 = sharedPreferences.getString("result", "test");

        // With no stored value, the default "test" has no colon and splits into the one-element
        // array {"test"}.
        words = input1.split(":");

        edit_text = (TextView) findViewById(R.id.edit_text);
        edit_text1 = (EditText) findViewById(R.id.edit_text1);

        ename = (TextView) findViewById(R.id.textView27);
        frmDate = (TextView) findViewById(R.id.textView14);
        toDate = (TextView) findViewById(R.id.textView15);
        lstatus = (TextView) findViewById(R.id.leavety);
        IsApproved = (CheckBox) findViewById(R.id.checkBox2);
        lDurationStatus = (TextView) findViewById(R.id.status);
        // Starts checked, so tapping Apply without touching the box sends IsApproved as "true".
        IsApproved.setChecked(true);


        Intent intent = getIntent();
        Ename = intent.getStringExtra("EmpName");
        FDAte = intent.getStringExtra("fromDat");
        TDate = intent.getStringExtra("ToDat");
        CreatedDate = intent.getStringExtra("CreDate");
        Approvalprivious = intent.getStringExtra("pApproval");

        // Only the exact text NotApproved maps to "false". Any other value, including an empty
        // string, is sent as PreviousApproved "true".
        if (Approvalprivious.equals("NotApproved")) {
            Approvalpmain = "false";
        } else {
            Approvalpmain = "true";
        }

        LStatus = intent.getStringExtra("LeaveTypCode");
        // edit_text shows the remarks received, but the request sends what is typed into
        // edit_text1, so the shown remark is not resubmitted.
        edit_text.setText(intent.getStringExtra("Rmark"));

        LeaveEId = null;
        LeaveTId = null;
        lstatusDuration = null;
        EmpId = null;

        LeaveEId = intent.getStringExtra("LeaveEntryId");
        lstatusDuration = intent.getStringExtra("LStatus");
        LeaveTId = intent.getStringExtra("LtId");
        EmpId = intent.getStringExtra("EId");

        ename.setText(Ename);
        frmDate.setText(FDAte);
        toDate.setText(TDate);
        lstatus.setText(LStatus);
        // These views are read again in doInBackground as LeaveDurationStatus, FromDate and
        // ToDate, so their text is what the server receives.
        lDurationStatus.setText(lstatusDuration);

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Editemp.this, DleaveRecords.class);
                startActivity(i);
                finish();
            }
        });

        btnGo = (Button) findViewById(R.id.btnApply);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!InternetPermission.internetConnectionAvailable(8000)) {
                        Toast.makeText(Editemp.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        // Disabling the button before the task starts stops a second tap from
                        // sending a duplicate update. The button is not re-enabled because the
                        // activity finishes in both result branches.
                        btnGo.setEnabled(false);
                        btnGo.setTextColor(getResources().getColor(R.color.gray));
                        // The checkbox is read at tap time, so text matches the box even if
                        // onCheckboxClicked never ran.
                        if (IsApproved.isChecked()) {
                            text = "true";
                        } else {
                            text = "false";
                        }
                        new Soapcall().execute();
                    }
                } catch (Exception ignored) {
                }
            }

        });

        // Hides the soft keyboard as soon as the remarks field loses focus.
        edit_text1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
    }

    /**
     * Uses the given view's window token to tell the input method which window's keyboard to hide.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Maps checkBox2's new state to the "true"/"false" text. A click from a view with any other id
     * changes nothing.
     */
    public void onCheckboxClicked(View view) {

        IsApproved = (CheckBox) findViewById(R.id.checkBox2);
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.checkBox2:
                if (checked)
                    text = "true";
                else
                    text = "false";

                break;
        }
    }

    /**
     * Reads a file from the app's private files directory and joins its lines with no separator,
     * so a file holding "host" and ":8080" on two lines yields "host:8080". If the file is missing
     * or unreadable, the error is logged and whatever was read so far is returned, which is an
     * empty string if nothing was read.
     */
    public static String readFileAsString(String filePath, Context c) {
        StringBuilder fileData = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(c.getFilesDir(), filePath)));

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

    @Override
    public void onBackPressed() {
        Intent i = new Intent(Editemp.this, DleaveRecords.class);
        startActivity(i);
        finish();
    }

    /**
     * Sends the update off the main thread and reports back on it through onPostExecute. The
     * return value is "success", the raw server text, or null after any exception.
     */
    class Soapcall extends AsyncTask<String, Object, String> {

        String responce;
        private final String URL = "http://" + readFileAsString("eTimeTrackURL", Editemp.this) + "/MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/UpdateEmployeeLeave";

        private static final String METHOD_NAME = "UpdateEmployeeLeave";

        private static final String NAMESPACE = "http://tempuri.org/";

        public int TimeOut = 30000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // LoginName comes from Module.user, which was copied into a field when this activity
            // was constructed.
            request.addProperty("LoginName", user.getid());
            request.addProperty("LeaveDurationStatus", lDurationStatus.getText().toString());
            request.addProperty("FromDate", frmDate.getText().toString());
            request.addProperty("ToDate", toDate.getText().toString());
            request.addProperty("EmployeeId", EmpId);
            request.addProperty("LeaveTypeId", LeaveTId);
            request.addProperty("Remarks", edit_text1.getText().toString());
            request.addProperty("LeaveEntryId", LeaveEId);
            request.addProperty("IsApproved", text.toString());
            // ApprovedBy is always sent as an empty string.
            request.addProperty("ApprovedBy", "");
            request.addProperty("PreviousApproved", Approvalpmain);
            request.addProperty("LeaveTypeName", LStatus);
            request.addProperty("CreatedDate", CreatedDate);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // dotNet makes ksoap2 write the body elements in the namespace-qualified form that
            // ASP.NET services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // Any reply containing "Done" anywhere, for example "Update Done", is reported as
                // "success". Other replies pass through verbatim.
                String output = ((SoapPrimitive) envelope.getResponse()).toString();
                Log.e("responce ", output);
                if (output.contains("Done"))
                    responce = "success";
                else
                    responce = output;
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e(exception.getMessage(), exception.toString());
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null, or exactly "Fail", shows the not-updated message. Anything else, even an error
            // text returned by the server, is shown as the toast.
            if (result != null && !"Fail".equals(result)) {
                System.out.println(result);
                Toast.makeText(Editemp.this, result, Toast.LENGTH_LONG).show();
                Intent i = new Intent(Editemp.this, DleaveRecords.class);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(Editemp.this, "Leave Entry Not Updated. ", Toast.LENGTH_LONG).show();
                Intent i = new Intent(Editemp.this, DleaveRecords.class);
                startActivity(i);
                finish();
            }
        }
    }
}
