/*
 * Shows a static help screen with one example image and a back arrow. The arrow runs the base
 * Activity back handling, which closes this screen and returns to whatever opened it.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Help extends Activity {
    ImageView PermissiobExample;
    ImageButton back;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        PermissiobExample = (ImageView) findViewById(R.id.imageView);
        PermissiobExample.setImageResource(R.drawable.screens);

        back = (ImageButton) findViewById(R.id.imageButton3);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Help does not override onBackPressed, so this behaves exactly like a system Back
                // press.
                Help.super.onBackPressed();
            }
        });
    }
}
