/*
 * Lets a user review and resubmit one OD entry with an approval flag and remarks, then returns to
 * the Dod list. onCreate sizes the window, fills the views from intent extras and from an approver
 * name kept in shared preferences, and turns the pApproval extra into the PreviousApproved flag.
 * The Apply button checks connectivity, disables itself, sets text from the checkbox and runs
 * Soapcall, which sends UpdateEmployeeOD; on completion it always opens Dod and finishes, and only
 * the toast differs. The system back key also opens Dod, while the on-screen arrow uses the
 * default back behaviour.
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

public class EditOd extends Activity {

    TextView ename,frmDate,toDate,etime,btime,duation;
    /**
     * These values come from intent extras and are sent back unchanged; Specialtype is sent as
     * ODEntryId.
     */
    String BeginTime,Specialtype,lstatusDuration;
    String EndTime,LeaveEId,EmpaId,EmpId;
    TextView lstatus,lDurationStatus,edit_text;
    /**
     * Approvalpmain holds the string "true" or "false", derived from Approvalprivious in onCreate.
     */
    String CreatedDate =null,Approvalprivious=null,Approvalpmain=null;
    CheckBox IsApproved;
    Button btnGo;
    /**
     * The string "true" or "false" sent as IsApproved; it is set from the checkbox on Apply and on
     * each checkbox click.
     */
    String text;
    TextView ApprovpBy;
    ImageButton back;
    String[] words;

    SharedPreferences sharedPreferences;
    User user = Module.user;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editod);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Window window = getWindow();
        // Shrinks the window to 90% of the screen width and 80% of its height; a 1080 by 1920
        // pixel screen gives 972 by 1536, and the casts drop any fraction.
        window.setLayout((int) (width  * .9), (int) (height * .8));
        edit_text = (TextView) findViewById(R.id.edit_text);
        ename = (TextView)findViewById(R.id.textView27);
        frmDate = (TextView)findViewById(R.id.textView14);
        toDate = (TextView)findViewById(R.id.textView15);
        btime = (TextView)findViewById(R.id.begintime);
        etime = (TextView)findViewById(R.id.endTime);
        IsApproved = (CheckBox) findViewById(R.id.checkBox2);
        duation = (TextView)findViewById(R.id.duration);
        ApprovpBy = (TextView)findViewById(R.id.leavety);
        // The approval box starts checked, so Apply sends "true" unless the user clears it.
        IsApproved.setChecked(true);
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String val = sharedPreferences.getString("result", "test");
        // The stored "result" value must have at least three colon-separated parts; the third one,
        // such as "c" from "a:b:c", is shown here and later sent as ApprovedBy.
        words=val.split(":");
        ApprovpBy.setText(words[2]);
        Intent intent = getIntent();
        final String Id1 = intent.getStringExtra("EmpName");
        final String FromDat = intent.getStringExtra("fromDat");
        final String ToDat = intent.getStringExtra("ToDat");
         EndTime = intent.getStringExtra("EdTime");
         Specialtype = intent.getStringExtra("Specialtype");
         lstatusDuration = intent.getStringExtra("Duration");
         BeginTime = intent.getStringExtra("Beintime");
         EmpaId = intent.getStringExtra("EId");
        String Remarks=intent.getStringExtra("Remarks");
        edit_text.setText(Remarks);
         ename.setText(Id1);
        CreatedDate = intent.getStringExtra("CreationDte");
        Approvalprivious = intent.getStringExtra("pApproval");
        // The pApproval extra must be present; only the exact text "NotApproved" maps to "false",
        // and any other value maps to "true".
        if(Approvalprivious.equals("NotApproved")){
            Approvalpmain="false";
        }
        else {
            Approvalpmain="true";
        }
        frmDate.setText(FromDat);
        toDate.setText(ToDat);
        btime.setText(BeginTime);
		etime.setText(EndTime);
		duation.setText(lstatusDuration);

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain back navigation, bypassing this activity's own onBackPressed
                EditOd.super.onBackPressed();
            }
        });

        btnGo = (Button) findViewById(R.id.btnApply);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(!(InternetPermission.internetConnectionAvailable(8000))) {
                    Toast.makeText(EditOd.this,"Check Internet Connection", Toast.LENGTH_LONG).show();
                }else {
                    // Disabling the button before the task starts blocks a second submission; it
                    // is never re-enabled, because both outcomes leave this screen.
                    btnGo.setEnabled(false);
                    btnGo.setTextColor(getResources().getColor(R.color.gray));
                    if(IsApproved.isChecked()){
                        text = "true";
                    }
                    else {
                        text="false";
                    }
					new Soapcall().execute();
                }
                }
                catch (Exception e){

                }
            }
        });
    }
    /**
     * Asks the input method service to hide the soft keyboard attached to the given view's window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Keeps text in step with the checkbox as it is toggled; the Apply handler reads the checkbox
     * again, so the value sent is the state at the moment of submitting.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        IsApproved=(CheckBox)findViewById(R.id.checkBox2);
        boolean checked = ((CheckBox) view).isChecked();
        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.checkBox2:
                if (checked)
                {
                    text="true";
                }
                else{
                    text = "false";
                }
                break;

        }
    }
    class Soapcall extends AsyncTask<String, Object, String> {
        String responce;
        private static final String SOAP_ACTION = "http://tempuri.org/UpdateEmployeeOD";
        private static final String METHOD_NAME = "UpdateEmployeeOD";
        private static final String NAMESPACE = "http://tempuri.org/";
        /**
         * Built when the task object is created on the UI thread, using the host stored in the
         * eTimeTrackURL file.
         */
        private final String URL="http://"+readFileAsString("eTimeTrackURL", EditOd.this)+"/MobileAppService.asmx";
        public int TimeOut = 30000;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("LoginName", user.getid());
            request.addProperty("FromDate",frmDate.getText().toString() );
            request.addProperty("ToDate", toDate.getText().toString());
            request.addProperty("EmployeeId", EmpaId);
            request.addProperty("BeginTime", BeginTime);
            request.addProperty("EndTime", EndTime);
            request.addProperty("Remarks", edit_text.getText().toString());
            request.addProperty("Duration", lstatusDuration);
            request.addProperty("IsApproved", text.toString());
            request.addProperty("ApprovedBy", ApprovpBy.getText().toString());
            request.addProperty("ODEntryId",Specialtype);
            request.addProperty("PreviousApproved",Approvalpmain);
            request.addProperty("CreatedDate",CreatedDate);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                responce=result.toString();
                Log.e("responce ",responce);
				if (responce.contains("Done")) {
                    responce = "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            super.onPostExecute(sResponse);
            // Any non-null reply other than exactly "Fail" counts as updated; both branches open
            // Dod and finish, so this screen is left either way.
            if(sResponse != null && !sResponse.equals("Fail")) {
                Toast.makeText(EditOd.this, "OD Entry Updated ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(EditOd.this, Dod.class);
                startActivity(intent);
                finish();
            }
            else{

                Toast.makeText(EditOd.this,"Od Entry Not Updated. ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(EditOd.this, Dod.class);
                startActivity(intent);
                finish();

            }
        }
    }
    /**
     * Works as Dshift.readFileAsString does: it joins lines with no separator and returns an empty
     * result when the file is missing.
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
    /**
     * The system back key opens a new Dod screen and closes this one, rather than simply returning
     * to the previous screen.
     */
    @Override
    public void onBackPressed()
    {
        Intent in = new Intent(EditOd.this, Dod.class);
        startActivity(in);
        finish();
    }
}
