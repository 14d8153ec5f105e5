/*
 * Login screen that fills in saved credentials, checks that the server address kept in a private
 * file answers, and authenticates through a SOAP CheckAuthorisedUser call. A login click starts
 * the address check and the Soapcall task together. Soapcall's onPostExecute picks the next screen
 * and the follow-up tasks from the reply text. EmployeesDetails, LeaveType and GetDepartment each
 * call one more SOAP method with the id Soapcall stored, parse a JSON array reply and replace
 * static lists and maps on this class. Every task builds its endpoint from the same
 * "eTimeTrackURL" file, and the follow-up tasks rely on Soapcall having set user's id first.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The inner AsyncTask classes are non-static, so they read this activity's EditTexts, user, res
 * and urlError fields directly.
 */
public class LoginActivity extends Activity {

    /**
     * Keys in the "vidslogin" store; both are written together on a remembered login and cleared
     * together otherwise.
     */
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String SPF_NAME = "vidslogin";

    Button buttonLogin;
    ImageButton burl;
    /**
     * A single User reused across attempts; Soapcall sets its id and publishes it to Module.user,
     * and each follow-up task sends user.getid() as LoginName.
     */
    User user = new User();
    /**
     * res holds the raw reply of the last CheckAuthorisedUser call, later saved under "result";
     * urlError holds the text of the last exception from that call.
     */
    String res, urlError;

    CheckBox chkRememberMe;
    EditText tv1, tv;
    /**
     * Pointed at the "MyPref" store by the login click; unrelated to the local pref in onCreate,
     * which reads "vidslogin".
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    /**
     * Static collections outlive this activity after finish(); each task swaps in new list objects
     * rather than clearing the old ones.
     */
    static ArrayList<EmployeeObj> empcodeList = new ArrayList<>();
    static ArrayList<EmployeeObj> empLeave = new ArrayList<>();
    static ArrayList<String> empnewLeave = new ArrayList<>();
    static ArrayList<EmployeeObj> empDep = new ArrayList<>();
    static ArrayList<String> empnewDep = new ArrayList<>();
    static ArrayList<String> empnewlist = new ArrayList<>();
    /**
     * Code-to-id map from EmployeesDetails; it is never recreated, so entries from earlier runs
     * stay and a repeated code keeps the last id written.
     */
    static Map<String, String> map = new HashMap();
    /**
     * Leave code-to-id map, rebuilt from scratch on each LeaveType run.
     */
    static Map<String, String> map1 = new HashMap();
    static ArrayList<ArrayList<String>> ArrayList = new ArrayList<ArrayList<String>>();
    private boolean doubleBackToExitPressedOnce = false;

    Spinner dropdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Starts empty so the contains check in Soapcall.onPostExecute has a string to test when
        // no exception occurred.
        urlError = "";

        ImageView img1 = (ImageView) findViewById(R.id.imageView5);
        img1.setImageResource(R.drawable.columnchart);
        tv = (EditText) findViewById(R.id.et_username);

        chkRememberMe = (CheckBox) findViewById(R.id.rempasswordcheckbox);
        tv1 = (EditText) findViewById(R.id.et_password);
        // Missing keys default to "", so a first launch shows empty fields and an unchecked box.
        SharedPreferences pref = getSharedPreferences(SPF_NAME, MODE_PRIVATE);
        String un = pref.getString(USERNAME, "");
        String pasw = pref.getString(PASSWORD, "");
        tv.setText(un);
        tv1.setText(pasw);
        // A non-empty saved username means remember-me was on last time, so the checkbox is
        // restored to checked.
        if (!tv.getText().toString().equals("") && tv.getText().toString() != null) {
            chkRememberMe.setChecked(true);
        } else {
            chkRememberMe.setChecked(false);
        }

        burl = (ImageButton) findViewById(R.id.btn_url);
        burl.setImageResource(R.drawable.surl);
        //Setting onFocusListeners to hide the keyboard
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(view);
                }
            }
        });

        tv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!hasFocus)
                    hideKeyboard(v);
            }
        });

        // Only warns; the login button stays usable whatever this returns.
        if (!InternetPermission.internetConnectionAvailable(8000)) {
            Toast.makeText(LoginActivity.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        }

        buttonLogin = (Button) findViewById(R.id.btn_Login);


        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for empty text, so input of spaces alone still goes to
                // the server.
                if (tv.getText().toString().matches("") || tv1.getText().toString().matches("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter UserId and Password ", Toast.LENGTH_LONG).show();
                } else {
                    // Prepares the "MyPref" editor before the task starts, because
                    // Soapcall.onPostExecute writes the reply through it.
                    LoginActivity.this.pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    editor = LoginActivity.this.pref.edit();

                    try {
                        // The address check does not gate the login call; both tasks are started
                        // and the check only affects a toast.
                        checkUrl();
                        new Soapcall().execute();

                    } catch (Exception e) {

                    }
                }

            }

        });

        burl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity class burl, which is not the burl button field of the same
                // name.
                Intent intent = new Intent(LoginActivity.this, burl.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Back opens the launcher home screen in a new task instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }


    public void hideKeyboard(View view) {
        //Hiding keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the token of the view that lost focus; flag 0 asks for no special hide behaviour.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads a file from the app's private files directory and joins its lines with no separator,
     * so lines "abc" and "def" become "abcdef". A missing or unreadable file is logged and yields
     * whatever was read so far, "" if nothing.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder fileContents = new StringBuilder("");

        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(context.getFilesDir(),
                    fileName)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                fileContents.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return fileContents.toString();
    }

    /**
     * Fire and forget: the result is reported only by CheckUrlTask's own toast.
     */
    public void checkUrl() {
        new CheckUrlTask().execute();
    }

    class CheckUrlTask extends AsyncTask<String, Void, String> {

        private Exception exception;

        /**
         * Sends a GET to the service page with a 3-second connect timeout. A 200 reply gives "On",
         * any other status leaves "", and any exception, including a bad URL, gives "Off".
         */
        protected String doInBackground(String... urls) {
            String responce = "";
            URL url;
            try {
                // An empty address file leaves no host, so URL parsing or connecting fails and the
                // result is "Off".
                String urlString = "http://" + readFileAsString("eTimeTrackURL", LoginActivity.this) + "/MobileAppService.asmx";
                url = new URL(urlString);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setConnectTimeout(3000);
                c.connect();
                if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responce = "On";
                }
                c.disconnect();
            } catch (Exception e) {
                responce = "Off";
            }
            return responce;
        }

        /**
         * Any value other than "On", including the "" of a non-200 status, shows the invalid-url
         * toast.
         */
        protected void onPostExecute(String response) {
            if (response == "On") {
                Log.e("On", response);
            } else {
                Toast.makeText(LoginActivity.this, "Invalid url Contact Admin", Toast.LENGTH_LONG).show();
                Log.e("OFF", response);
            }

        }
    }

    class Soapcall extends AsyncTask<String, Object, String> {
        /**
         * Built when the task object is created on the UI thread, so the address file is read
         * again on every login attempt.
         */
        private final String URL = "http://" + readFileAsString("eTimeTrackURL", LoginActivity.this) + "/MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/CheckAuthorisedUser";
        private static final String METHOD_NAME = "CheckAuthorisedUser";
        private static final String NAMESPACE = "http://tempuri.org/";
        public int TimeOut = 30000;

        ProgressBar pb;
        String responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown before the call and hidden first thing in onPostExecute, whatever the outcome.
            pb = ((ProgressBar) findViewById(R.id.pbbar));
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... arg0) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserName", tv.getText().toString());
            request.addProperty("UserPassword", tv1.getText().toString());
            // LoginType is always sent as the literal text "empty".
            request.addProperty("LoginType", "empty");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 shapes the request as an ASP.NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Expects a plain string reply; any other reply type throws ClassCastException,
                // caught below, leaving responce null.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                res = response.toString();
                // A reply containing "Done" and "yes" gives "sucessD"; "Done" without "yes" gives
                // "sucess"; no "Done" gives null. For example "Done yes" later opens
                // DepartmentHome, and "Done" alone opens Mark.
                if (res.contains("Done")) {
                    if (res.contains("yes")) {
                        responce = "sucessD";
                        user.setid(tv.getText().toString());
                        // Published here, before onPostExecute starts the follow-up tasks, so they
                        // see the id.
                        Module.user = user;
                        Log.e("name ", res);
                        Log.e("na ", user.getid());
                    } else {
                        responce = "sucess";
                        user.setid(tv.getText().toString());
                        Module.user = user;
                        Log.e("name ", res);
                        Log.e("name ", user.getid());
                    }
                } else {
                    responce = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Kept so onPostExecute can tell a timeout from other failures; responce stays
                // null on this path.
                urlError = e.toString();
                Log.e(" URl ", urlError);
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String user, pas;
            pb.setVisibility(View.GONE);

            // The address file is checked first, so with no address set the "Please Set Url" toast
            // appears whatever the call returned.
            if (TextUtils.isEmpty(readFileAsString("eTimeTrackURL", LoginActivity.this))) {
                Toast.makeText(LoginActivity.this, "Please Set Url", Toast.LENGTH_LONG).show();
            } else {
                // Null covers both rejected credentials and exceptions; only urlError tells them
                // apart.
                if (result != null) {
                    // Stores the raw reply in "MyPref" through the editor prepared by the login
                    // click.
                    editor.putString("result", res);
                    editor.commit();
                    // The trimmed text is what gets remembered, while the untrimmed text was sent
                    // to the server.
                    user = tv.getText().toString().trim();
                    pas = tv1.getText().toString().trim();

                    // Here responce and result hold the same value, so this picks the "yes"
                    // branch.
                    if (responce.equals("sucessD")) {
                        Toast.makeText(LoginActivity.this, "Success", Toast.LENGTH_LONG).show();

                        // Remember-me saves both fields; otherwise the whole "vidslogin" store is
                        // cleared, dropping any earlier saved login.
                        if (chkRememberMe.isChecked()) {
                            SharedPreferences pref = getSharedPreferences(SPF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // Storing user name and password in pref
                            editor.putString(USERNAME, user);
                            editor.putString(PASSWORD, pas);
                            editor.commit();
                        } else {
                            getSharedPreferences(SPF_NAME, MODE_PRIVATE).edit().clear().commit();
                        }

                        // Nothing waits for these three tasks before the next screen starts, so
                        // the static lists can still be empty or hold an earlier run's data when
                        // it opens.
                        new EmployeesDetails().execute();
                        new LeaveType().execute();
                        new GetDepartment().execute();

                        Intent intent = new Intent(LoginActivity.this, DepartmentHome.class);
                        startActivity(intent);
                        finish();
                    } else {

                        Toast.makeText(LoginActivity.this, "Success", Toast.LENGTH_LONG).show();

                        if (chkRememberMe.isChecked()) {
                            SharedPreferences pref = getSharedPreferences(SPF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // Storing user name and password in pref
                            editor.putString(USERNAME, user);
                            editor.putString(PASSWORD, pas);
                            editor.commit();

                        } else {
                            getSharedPreferences(SPF_NAME, MODE_PRIVATE).edit().clear().commit();
                        }

                        // This branch skips EmployeesDetails, so empcodeList, empnewlist and map
                        // keep earlier contents, empty on a first login.
                        new LeaveType().execute();
                        new GetDepartment().execute();

                        Intent intent = new Intent(LoginActivity.this, Mark.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // "connect timed out" is the socket's timeout message; every other failure,
                    // including a reply without "Done", is shown as bad credentials.
                    if (urlError.contains("connect timed out")) {
                        Toast.makeText(LoginActivity.this, "Connection TimeOut", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "Invalid Username or Password.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Fetches the employee list for the logged-in user and fills empcodeList, empnewlist and map.
     */
    class EmployeesDetails extends AsyncTask<String, Object, String> {
        private final String URL = "http://" + readFileAsString("eTimeTrackURL", LoginActivity.this) + "/MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetEmployeesDetails";
        private static final String METHOD_NAME = "GetEmployeesDetails";
        private static final String NAMESPACE = "http://tempuri.org/";
        public int TimeOut = 30000;

        String responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // user.getid() was set by Soapcall before this task was created.
            request.addProperty("LoginName", user.getid());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String res1 = response.toString();
                // The reply must be a JSON array; a plain-text reply throws, the catch below logs
                // it, the static fields stay as they were and null is returned.
                JSONArray jObject = new JSONArray(res1);
                ArrayList<EmployeeObj> arrayList = new ArrayList<EmployeeObj>();

                // Each element needs EmployeeName, EmployeeCode and EmployeeId; a missing key
                // throws before any static field is replaced.
                for (int i = 0; i < jObject.length(); i++) {
                    JSONObject obj = jObject.getJSONObject(i);
                    EmployeeObj feedObj = new EmployeeObj();
                    feedObj.EmployeeName = obj.getString("EmployeeName");
                    feedObj.EmployeeCode = obj.getString("EmployeeCode");
                    feedObj.EmployeeId = obj.getString("EmployeeId");
                    arrayList.add(feedObj);

                    Log.e("JSON Object yoyooy : ", feedObj.EmployeeName);
                }

                // Static fields change only after the whole array has parsed.
                empcodeList = new ArrayList<>();
                try {
                    empcodeList = arrayList;
                    empnewlist = new ArrayList<>();
                    Log.e("For Loop : ", "" + arrayList.size());
                    for (int i = 0; i < empcodeList.size(); i++) {
                        // Codes with ids A→1 then A→2 give map {A=2} but empnewlist [A, A], so the
                        // list keeps every code in reply order while the map keeps the last id per
                        // code.
                        map.put(empcodeList.get(i).getEmployeeCode(), empcodeList.get(i).getEmployeeId());
                        String n4 = empcodeList.get(i).getEmployeeCode();
                        empnewlist.add(n4);
                    }
                    Log.e("map value", map.values().toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Tested on the raw reply text after parsing; the returned value is not used by
                // onPostExecute.
                if (res1.contains("Done")) {
                    responce = "success";
                } else {
                    responce = res1;
                    Log.e("ram", res1);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }
            return responce;
        }

        /**
         * Nothing happens on completion; the work's only effect is on the static fields.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches department head names; only EmployeeName is read from each element.
     */
    class GetDepartment extends AsyncTask<String, Object, String> {
        private final String URL = "http://" + readFileAsString("eTimeTrackURL", LoginActivity.this) + "/MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetDepartmentHeads";
        private static final String METHOD_NAME = "GetDepartmentHeads";
        private static final String NAMESPACE = "http://tempuri.org/";
        public int TimeOut = 30000;

        String responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String result = response.toString();
                Log.e("GetDepartmentRes ", result);
                JSONArray jObject = new JSONArray(result);
                ArrayList<EmployeeObj> arrayList = new ArrayList<EmployeeObj>();
                for (int i = 0; i < jObject.length(); i++) {
                    JSONObject obj = jObject.getJSONObject(i);

                    EmployeeObj feedObj = new EmployeeObj();
                    Log.e("i value department : ", "" + i);
                    feedObj.EmployeeName = obj.getString("EmployeeName");
                    arrayList.add(feedObj);
                    Log.e("JSON Object : ", feedObj.EmployeeName);
                }

                // Replaced only after the full array parses; an exception above leaves the
                // previous lists.
                empDep = new ArrayList<>();
                empDep = arrayList;
                empnewDep = new ArrayList<>();
                Log.e("For Loop Department: ", "" + arrayList.size());
                // empnewDep holds the names in reply order, duplicates included.
                for (int m = 0; m < empDep.size(); m++) {
                    String n2 = empDep.get(m).getEmployeeName();
                    empnewDep.add(n2);
                }
                // responce stays null when the reply contains "Done", so null here does not mean
                // failure.
                if (!result.contains("Done")) {
                    responce = result;
                    Log.e("Departmant", result);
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
        }
    }

    /**
     * Fetches leave types and fills empLeave, empnewLeave and map1.
     */
    class LeaveType extends AsyncTask<String, Object, String> {
        private final String URL = "http://" + readFileAsString("eTimeTrackURL", LoginActivity.this) + "/MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetLeaveTypes";
        private static final String METHOD_NAME = "GetLeaveTypes";
        private static final String NAMESPACE = "http://tempuri.org/";
        public int TimeOut = 30000;

        String responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String result = response.toString();
                Log.e("responce ", result);
                JSONArray jObject = new JSONArray(result);
                ArrayList<EmployeeObj> arrayList = new ArrayList<EmployeeObj>();
                for (int i = 0; i < jObject.length(); i++) {
                    JSONObject obj = jObject.getJSONObject(i);

                    EmployeeObj feedObj = new EmployeeObj();
                    Log.e("i value : ", "" + i);
                    // Both keys are required per element; one missing key abandons the whole parse
                    // and keeps the earlier lists.
                    feedObj.LeaveTypeId = obj.getString("LeaveTypeId");
                    feedObj.LeaveTypeCode = obj.getString("LeaveTypeCode");
                    arrayList.add(feedObj);
                    Log.e("JSON Object : ", feedObj.LeaveTypeId);
                    Log.e("JSON Object : ", feedObj.LeaveTypeCode);
                }

                empLeave = new ArrayList<>();
                empLeave = arrayList;
                empnewLeave = new ArrayList<>();
                // Recreated on each run, so leave codes from an earlier login do not linger.
                map1 = new HashMap();
                Log.e("For Loop : ", "" + arrayList.size());
                for (int m = 0; m < empLeave.size(); m++) {
                    // An element with LeaveTypeId "3" and LeaveTypeCode "CL" gives map1 {CL=3} and
                    // empnewLeave [CL]; a repeated code keeps its last id.
                    map1.put(empLeave.get(m).getLeaveTypeCode(), empLeave.get(m).getLeaveTypeId());
                    String n2 = empLeave.get(m).getLeaveTypeCode();
                    empnewLeave.add(n2);
                }
                Log.e("map value of  cl,pl", map1.values().toString());
                // As in GetDepartment, a reply containing "Done" leaves responce null.
                if (!result.contains("Done")) {
                    responce = result;
                    Log.e("ram", result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.getMessage(), e.toString());
            }
            return responce;
        }

        /**
         * No completion work; callers read the static fields instead.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
