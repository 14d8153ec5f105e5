/*
 * Home screen: sets the icons and sends three taps to other screens, button3 to Mark, button6 to
 * DepartmentEntries and the question icon to Help. Each tap starts the target on top of this
 * screen, so Back returns here.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class welcome extends Activity {
    TextView username;
    SharedPreferences sharedPreferences;
    ImageView profile;
    Button click;
    Button Department;
    ImageView clickby;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.welcome );
        clickby = (ImageView) findViewById(R.id.imageView11);
        profile = (ImageView) findViewById(R.id.imageView2);
        // Opened here but never read in this class.
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);

        clickby.setImageResource(R.drawable.question);
        profile.setImageResource( R.drawable.worker );
        click = (Button)findViewById( R.id.button3 );
        Department = (Button)findViewById( R.id.button6 );
        click.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(welcome.this, Mark.class);
                welcome.this.startActivity(myIntent);
            }
        } );
        Department.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(welcome.this, DepartmentEntries.class);
                welcome.this.startActivity(myIntent);
            }
        } );
        clickby.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(welcome.this, Help.class);
                welcome.this.startActivity(myIntent);
            }
        } );
    }
}
