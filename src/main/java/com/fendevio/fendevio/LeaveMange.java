/*
 * Leave menu screen: the back arrow returns to the previous screen, and three handlers each run an
 * internet check with a timeout of 8000 before opening ApplyLeave, LeaveHistory or Leavesummary.
 * When the check fails, a connection toast is shown and no screen opens.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class LeaveMange  extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavemanage);

        //back_btn
        ImageButton back= (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaveMange.super.onBackPressed();
            }
        });

    }

    /**
     * The public single-View signature is the form a layout onClick attribute needs; the check
     * runs before any screen is opened.
     */
    public void ApplyLeave(View view)
    {
        int Timeout=8000;
        if(!InternetPermission.internetConnectionAvailable(Timeout))
        {
            Toast.makeText(LeaveMange.this, "Check Internet Connection", Toast.LENGTH_LONG).show();

        }
        else{
            Intent intent = new Intent(this, ApplyLeave.class);
            startActivity(intent);
        }

    }
    /**
     * Same check-then-open pattern as ApplyLeave, here opening the leave history table.
     */
    public void LeaveHistory(View view)
    {
        int Timeout=8000;
        if(!InternetPermission.internetConnectionAvailable(Timeout))
        {
            Toast.makeText(LeaveMange.this, "Check Internet Connection", Toast.LENGTH_LONG).show();

        }
        else{
            Intent intent = new Intent(this, LeaveHistory.class);
            startActivity(intent);
        }
    }
    public void Leavesummary(View view)
    {
        int Timeout=8000;
        if(!InternetPermission.internetConnectionAvailable(Timeout))
        {
            Toast.makeText(LeaveMange.this, "Check Internet Connection", Toast.LENGTH_LONG).show();

        }
        else{
            Intent intent = new Intent(this, Leavesummary.class);
            startActivity(intent);
        }
    }
}
