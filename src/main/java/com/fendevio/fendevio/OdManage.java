/*
 * Menu screen for OD features: a back arrow plus two click handlers that open ApplyOd or OdHistory
 * only after InternetPermission reports a connection, otherwise showing a toast.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class OdManage extends Activity {

    ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.odmanage);

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OdManage.super.onBackPressed();
            }
        });

}
    /**
     * Has the public void (View) form an android:onClick attribute requires.
     */
    public void ApplyOd(View view) {
        if (!InternetPermission.internetConnectionAvailable(8000)) {
            Toast.makeText(OdManage.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        } else
        {
            startActivity(new Intent(OdManage.this, ApplyOd.class));
        }
    }
    /**
     * Same check as ApplyOd; OdHistory then starts its first load without checking again.
     */
    public void OdHistory(View view) {
        if (!InternetPermission.internetConnectionAvailable(8000)) {
            Toast.makeText(OdManage.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
        } else
        {
            startActivity(new Intent(OdManage.this, OdHistory.class));
        }

    }
}
