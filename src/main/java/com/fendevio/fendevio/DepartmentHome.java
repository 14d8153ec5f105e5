/*
 * The landing screen after a department login. It greets the user with the third colon-separated
 * field of the stored result and reads a fourth field as an approval flag. It offers links to Mark
 * and DepartmentEntries. Logout clears MyPref and opens the login screen.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DepartmentHome extends Activity{
	Button outb;
	TextView username;
	SharedPreferences sharedPreferences;
	String[] words;
	private boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.departmentlogin);


		outb = (Button)findViewById(R.id.logout);
		outb.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences(
						"MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.commit();

				// As in DepartmentEntries, this calls the base back behaviour and skips the
				// override below.
				DepartmentHome.super.onBackPressed();
				Intent intent1 = new Intent(DepartmentHome.this, LoginActivity.class);
				startActivity(intent1);
				DepartmentHome.this.finish();
			}
		});
		username = (TextView) findViewById(R.id.textView7);
		sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		String Res = sharedPreferences.getString("result", "test");
		words = Res.split(":");
		username.setText(" Welcome " + words[2]);


		String employeeapproval ="yes";

		// Needs at least four colon-separated fields; approve is true only for the exact lowercase
		// text yes.
		employeeapproval = words[3];

		boolean approve = employeeapproval.equals("yes");

	}
		public void Mark(View view) {
			Intent intent = new Intent(this, Mark.class);
			startActivity(intent);
		}

		public void DepartmentEntries(View view) {
			Intent intent = new Intent(this, DepartmentEntries.class);
			startActivity(intent);
		}
		/**
		 * Back opens the login screen but leaves the stored preferences in place, unlike logout.
		 */
		@Override
		public void onBackPressed(){
			Intent intent = new Intent(DepartmentHome.this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
