/*
 * Serves as the screen shown after login. On creation it asks for any missing storage, camera and
 * fine-location permissions, and greets the user with a name taken from the colon-separated record
 * stored under "result" in the "MyPref" preferences. Public methods taking a View act as click
 * handlers; most of them start another activity only after a connectivity check passes. The same
 * split record decides where Back leads, and logout wipes that record before returning to
 * LoginActivity.
 */
package com.fendevio.fendevio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Mark extends Activity {

    private boolean doubleBackToExitPressedOnce = false;
    TextView username;
    SharedPreferences sharedPreferences;
    ImageButton back;
    String [] words;
    Button outb;
    /**
     * Every entry is checked by permissionApp, and those still missing are requested together; if
     * any one is denied, the activity ends.
     */
    private static String[] PERMISSIONS_ALL = { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Tags the request made in permissionApp so that onRequestPermissionsResult acts only on its
     * answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 332;
    private Context context;
    ImageView markAtt, viewAtt, viewShift, viewPunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark);

        ImageButton btn = (ImageButton) findViewById(R.id.qr);
        btn.setImageResource(R.drawable.qr);
        // The system permission dialog appears asynchronously, so the rest of onCreate still runs
        // and fills the header.
        permissionApp();
//************8 Header Text **************//
        username = (TextView) findViewById(R.id.textView7);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);

        String str1 = "";
        str1 = sharedPreferences.getString("result", "test");
        // The record is split on colons and kept for onBackPressed; e.g. "a:b:Name:no" gives four
        // parts, where index 2 ("Name") forms the greeting and index 3 ("no") picks the Back
        // target.
        words = str1.split(":");

        username.setText(" Welcome " + words[2]);

        outb = (Button)findViewById(R.id.logout);
        outb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clear the stored login data

                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                // commit writes synchronously, so the cleared record is already stored before
                // LoginActivity is started.
                editor.clear();
                editor.commit();

                // Calls Activity's default Back handling directly and skips this class's override,
                // which would start LoginActivity or DepartmentHome from the old words array.
                Mark.super.onBackPressed();

                Intent intent = new Intent(Mark.this, LoginActivity.class);
                intent.putExtra("finish", true);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task;
                // the "finish" extra travels with the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }


    public void Inout(View v) {
        // Opens Inout only when GPSTracker reports that a location can be obtained; otherwise it
        // shows that tracker's settings prompt and a toast.
        GPSTracker gps = new GPSTracker(Mark.this);
        // Check if GPS enabled
        if(gps.canGetLocation()) {
            Toast.makeText(Mark.this, "GPS is enabled.", Toast.LENGTH_LONG).show();
            Intent qr = new Intent(this, Inout.class);
            startActivity(qr);
        } else {

            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert();
            Toast.makeText(Mark.this, "Please trun on the GPS.", Toast.LENGTH_LONG).show();
        }

    }
    public void ViewLog(View v) {
        // The same check, with argument 8000, guards ViewLog, qr, PunchLog and MyShift; OdManage
        // and LeaveMange open without it.
        if(!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(Mark.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            Intent vl = new Intent(this, ViewLog.class);
            startActivity(vl);
        }
    }
    public void qr(View v) {
        if(!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(Mark.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            Intent qr = new Intent(this, Qr.class);
            startActivity(qr);
        }
    }

    //it call both the departmenthome And LoginHome//

    @Override
    public void onBackPressed() {

        // A fourth field of "no" sends Back to LoginActivity, and any other value sends it to
        // DepartmentHome; both intents clear the current task's back stack.
        if(words[3].equals("no")){
            Intent i = new Intent(Mark.this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }else
        {
            Intent i = new Intent(Mark.this, DepartmentHome.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
        public void LoginActivity(View v){
            // Delegates to onBackPressed so that this button follows the same record-driven
            // routing.
            onBackPressed();
    }

    public void PunchLog(View v) {
        if(!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(Mark.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            Intent p = new Intent(this, PunchLog.class);
            startActivity(p);
        }
    }

    public void OdManage(View v) {
        Intent od = new Intent(Mark.this, OdManage.class);
        startActivity(od);
    }

    public void LeaveMange(View v) {
        Intent lv = new Intent(Mark.this, LeaveMange.class);
        startActivity(lv);
    }

    public void MyShift(View v) {
        if(!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(Mark.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            Intent sh = new Intent(Mark.this, MyShift.class);
            startActivity(sh);
        }
    }

    /**
     Check if the app has all the required permissions.
     If any is missing then the user will be prompted to grant them.
     */
    public void permissionApp(){
        context=this;

        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions=new ArrayList<>();

            // Stays true only when every permission is already granted, and in that case no
            // request is made.
            boolean conditional=true;
            for (String permission:PERMISSIONS_ALL) {
                    if (ActivityCompat.checkSelfPermission(Mark.this,permission)
                        != PackageManager.PERMISSION_GRANTED){
                        permissions.add(permission);
                        conditional=false;
                    }
            }
            if (!conditional){
                // For example, with camera granted but storage and location missing, a single
                // request carries those two.
                ActivityCompat.requestPermissions(Mark.this,permissions.toArray(new String[permissions.size()]),PERMISSION_REQUEST_CODE);
            }
         }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:
                // The first denied entry shows a toast and finishes the activity; break leaves the
                // loop, so the toast appears once.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(Mark.this,"Please give All permissions to Access fendeVio.",Toast.LENGTH_LONG).show();
                        this.finish();
                        break;
                    }
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void handleWriteSettingsPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(context)) {
                //Launch your main activity.
                initActivity();
            } else {
                Toast.makeText(Mark.this,"Please Enable this permission for "+getApplicationInfo().loadLabel(getPackageManager()).toString(),Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
            }
        }
    }

    private void initActivity() {
        Intent intent=new Intent(Mark.this,LoginActivity.class);
        startActivity(intent);
    }

}
