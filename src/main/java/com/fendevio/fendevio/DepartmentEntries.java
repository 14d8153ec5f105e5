/*
 * A department menu screen. It greets the user with a name taken from the stored login result and
 * opens report activities. Each report handler checks connectivity before starting its activity
 * and shows a toast instead if the check fails. Logout clears the MyPref preferences and opens the
 * login screen. Back returns to DepartmentHome.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class DepartmentEntries extends Activity {

    Button outb;
    TextView username;

    SharedPreferences sharedPreferences;
    String[] words;
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.departmententries);

        outb = (Button)findViewById(R.id.logout);
        outb.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences(
                        "MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                // commit writes synchronously, so the preferences are already cleared before the
                // login screen starts.
                editor.commit();

                // Calls the base Activity back behaviour directly, skipping this class's override,
                // which would open DepartmentHome.
                DepartmentEntries.super.onBackPressed();
                Intent intent1 = new Intent(DepartmentEntries.this, LoginActivity.class);
                startActivity(intent1);
                DepartmentEntries.this.finish();
            }
        });

        username = (TextView) findViewById(R.id.textView7);
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The stored value needs at least three colon-separated fields: a:b:Name shows Name. The
        // default test yields one field, so words[2] throws ArrayIndexOutOfBoundsException.
        String Res = sharedPreferences.getString("result", "test");
        words = Res.split(":");
        username.setText(" Welcome " + words[2]);
    }
    /**
     * Handlers like this one take a View so they fit the signature Android needs for click
     * handlers named in a layout.
     */
    public void Dviewlog(View view){
        if (!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(this, DleaveRecords.class);
            startActivity(intent);
        }
    }
    public void DleaveSummary(View view){
        if (!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(this, DleaveSummary.class);
            startActivity(intent);
        }

    }
    public void DAttendancelog(View view){
        if (!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_LONG).show();
        }else {
            Intent intent = new Intent(this, DAttendancelog.class);
            startActivity(intent);
        }
    }
    public void Dpunchrecord(View view){
        if (!InternetPermission.internetConnectionAvailable(8000)){
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_LONG).show();
        }else{
            Intent intent = new Intent(this, DpunchRecords.class);
            startActivity(intent);
        }

    }
    public void MyShift (View view){
        if (!InternetPermission.internetConnectionAvailable(8000))
        {
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(this, Dshift.class);
            startActivity(intent);
        }
    }
    public void OD (View view){
        if (!InternetPermission.internetConnectionAvailable(8000))
        {
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(this, Dod.class);
            startActivity(intent);
        }
    }
    /**
     * Back opens DepartmentHome and finishes this screen instead of simply popping it.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(DepartmentEntries.this,DepartmentHome.class);
        startActivity(intent);
        finish();
    }

}
