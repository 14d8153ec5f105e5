/*
 * Shows attendance logs for a date range, and optionally one employee code, in a table. It fetches
 * them as JSON text through a SOAP call to a host read from an internal file. onCreate fills the
 * From and To text views (t1, t2) with a default range, wires the two date pickers, and starts a
 * Jsoncl fetch right away. The Go button starts later fetches after checking the dates.
 * Jsoncl.doInBackground runs soapRequest and parses the rows into the static employeeList, and
 * onPostExecute rebuilds the table from that list. t1 and t2 are the shared state: the pickers
 * write them and soapRequest reads them.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements OnClickListener so that every generated table cell can register this activity as its
 * listener; the onClick below does nothing.
 */
public class DAttendancelog extends Activity implements View.OnClickListener{

	private static final String SOAP_ACTION = "http://tempuri.org/GetAttendanceLogs";
	private static final String METHOD_NAME = "GetAttendanceLogs";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Static, so it lives beyond one activity instance; Jsoncl replaces it with a new list on
	 * success and sets it to null on failure.
	 */
	static ArrayList<EmployeeObj> employeeList;
	/**
	 * Used only by the Go button to compare the range; it also parses the unpadded text the
	 * pickers write, such as 2020-3-5.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	ProgressBar pb;
	SharedPreferences sharedPreferences;
	/**
	 * Read once when the activity is built; its getid value is sent as LoginName.
	 */
	User user = Module.user;
	ImageButton back;
	static final int DIALOG_ID = 0;
	static final int DIALOG_ID2 = 1;
	TableLayout tl;
	TableRow tr;
	TextView tvEmp;
	TextView tvIn;
	TextView tvOut;
	TableLayout maintable;
	TextView noretext;
	ImageButton btn, btn1;
    Button btnGo;
	ImageView bt2;
	TextView t1;
	TextView t2;
	ImageView bt;
	ImageView record;
	EditText emp;
	String responce;
	String res;
	String data="";
	public int TimeOut=30000;
	String[] mTextofButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlogs);

		bt = (ImageView) findViewById(R.id.imageView9);
		emp = (EditText)findViewById(R.id.emp);
		bt2 = (ImageView) findViewById(R.id.imageView10);
		bt.setImageResource(R.drawable.calendar_icon);
		bt2.setImageResource(R.drawable.calendar_icon);
		
		record = (ImageView)findViewById(R.id.imagenorecord);
		record.setImageResource(R.drawable.norecordfound);
		// Stays hidden until a fetch parses successfully and yields zero rows.
		record.setVisibility(View.INVISIBLE);

		// Hides the soft keyboard when the employee code field loses focus.
		emp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}
		});
		java.util.Date date = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = sdf.format(date);
		t1 = (TextView) findViewById(R.id.textView14);
		t2 = (TextView) findViewById(R.id.textView15);

		sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		DateFormat.getDateInstance()
		.format(new java.util.Date());
		DateFormat.getDateInstance()
		.format(new java.util.Date());
		// Back Button
		back = (ImageButton) findViewById(R.id.imageButton);
		back.setImageResource(R.drawable.leftarrow);
		back.setOnClickListener(new TextView.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				onBackPressed();}
		});

		final Calendar Tstart = Calendar.getInstance();
		// The picker fields are copied before the -30 day shift below, so the From text shows
		// today minus 30 days while the From picker first opens on today.
		year_x = Tstart.get(Calendar.YEAR); 		
		month_x = Tstart.get(Calendar.MONTH);
		day_x = Tstart.get(Calendar.DAY_OF_MONTH);

		final Calendar Tenddate = Calendar.getInstance();
		year_x2 = Tenddate.get(Calendar.YEAR);

		month_x2 = Tenddate.get(Calendar.MONTH);
		day_x2 = Tenddate.get(Calendar.DAY_OF_MONTH);

		Tstart.add(Calendar.DATE, -30);
		Date myDate = Tstart.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String starttime = format.format(myDate);
		t1.setText(starttime);
		t2.setText(strDate);

		// Registers the calendar buttons that open the From and To pickers.
		showDialogOnButtonClick();
		showDialogOnButton2Click();
		//** Creating Table

		tl = (TableLayout) findViewById(R.id.maintable);

		// loading the attendance logs

		Jsoncl json = new Jsoncl();
		// The first load uses the default range and an empty employee code, and it runs without
		// the connectivity check that Go performs.
		json.execute();
		btnGo = (Button)findViewById(R.id.btnGo);
		btnGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				{ try {

					// A compareTo result above zero means From is after To. Text that fails to
					// parse throws into the empty catch, so nothing happens and no message
					// appears.
					if (dateFormat.parse(t1.getText().toString()).compareTo(dateFormat.parse(t2.getText().toString())) > 0) {
						Toast.makeText(DAttendancelog.this, "From-Date Is Greater Than To-Date", Toast.LENGTH_LONG).show();
					}else if(!InternetPermission.internetConnectionAvailable(8000)){
						Toast.makeText(DAttendancelog.this,"Check Internet Connection",Toast.LENGTH_LONG).show();
					}  else {
						Toast.makeText(DAttendancelog.this, "please Wait", Toast.LENGTH_LONG).show();
						Jsoncl json = new Jsoncl();
						json.execute();
					}
				} catch (Exception e) {
				}
				}
			}
		});
	}
	public void  hideKeyboard(View view){
		InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}

	/**
	 * showDialog(DIALOG_ID) makes the activity call onCreateDialog with that id, and the activity
	 * reuses the dialog on later openings.
	 */
	public void showDialogOnButtonClick(){
		btn1 = (ImageButton) findViewById(R.id.imageButton1);
		btn1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_ID);
			}
		});
	}
	public void showDialogOnButton2Click(){
		btn = (ImageButton) findViewById(R.id.imageButton7);
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_ID2);
			}
		});
	}
	/**
	 * Matches each id to its picker, seeded from the matching year, month and day fields; any
	 * other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_ID){
			return new DatePickerDialog(DAttendancelog.this,dpickerListner,year_x,month_x,day_x);
		}else if (id == DIALOG_ID2){
			return new DatePickerDialog(DAttendancelog.this,dpickerListner2,year_x2,month_x2,day_x2);
		}
		return null;
	}
	int year_x,month_x,day_x;
	int year_x2,month_x2,day_x2;
	/**
	 * Writes the chosen date into t1 as year-month-day. The month is shifted from the picker's
	 * 0-based index to 1-based and no digit is zero-padded, so month index 2 and day 5 give
	 * yyyy-3-5.
	 */
	private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			year_x= year;
			month_x = month + 1;
			day_x = day;
			t1.setText(year_x +"-"+ month_x +"-"+ day_x );

		}
	};
	/**
	 * Same as the From listener, but writes t2.
	 */
	private DatePickerDialog.OnDateSetListener dpickerListner2 = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			year_x2= year;
			month_x2 = month + 1;
			day_x2 = day;
			t2.setText(year_x2 +"-"+ month_x2 +"-"+ day_x2);
		}
	};

	//************ Soap Request************

	public String soapRequest(){
		// Sends a SOAP 1.1 GetAttendanceLogs request with the login, both date texts, access type
		// department and the employee code. It returns the response text, which is also kept in
		// res, or null if any step fails.
		String filename ="eTimeTrackURL";
		// The file's lines are joined without line breaks and used as the host part of the service
		// address.
		String result =  readFileAsString(filename, this);

		String soap = "http://"+result+"/MobileAppService.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("LoginName",user.getid());
		request.addProperty("FromDate",t1.getText().toString());
		request.addProperty("ToDate",t2.getText().toString());
		request.addProperty("AccessType","department");
		request.addProperty("EmployeeCode",emp.getText().toString());

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Tells ksoap2 to encode parameters the way an ASP.NET .asmx service expects.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(soap);


		try {
			httpTransport.call(SOAP_ACTION, soapEnvelope);
			// The reply must be a single primitive value. Any other shape throws
			// ClassCastException, which the catch turns into null.
			SoapPrimitive Rec = (SoapPrimitive) soapEnvelope.getResponse();
			res=Rec.toString();
			Log.e("The Value of res is : ", res.trim());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error",e.toString());
			// Null is the failure signal; doInBackground then fails to build a JSONArray and
			// reports an error.
			res = null;
		}
		return res;
	}


	//	** Jsoncl Class *****

	public class Jsoncl extends AsyncTask<String,Integer,String> {

		/**
		 * Fetches and parses on a worker thread, then onPostExecute redraws the table on the UI
		 * thread. The String result is null unless the request failed; rows travel through the
		 * static employeeList.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			try{

				String jsontxt = soapRequest();
				Log.e("Theof res is : ", jsontxt);
				// A null or non-array response throws here, and the catch empties employeeList.
				JSONArray jsonarr = new JSONArray(jsontxt);

				// creating array list to store values
				ArrayList<EmployeeObj> EmployeeList = new ArrayList<EmployeeObj>();

				// Adding objects

				for(int i=0;i<jsonarr.length();i++){
					// Every object needs all six keys. One missing key throws JSONException and
					// discards the whole batch.
					JSONObject jobj = jsonarr.getJSONObject(i);

					EmployeeObj obj1 = new EmployeeObj();
					Log.e("i value : ",""+i);

					obj1.AttendanceDate = jobj.getString("AttendanceDate");
					obj1.EmployeeCode = jobj.getString("EmployeeCode");
					obj1.EmployeeName = jobj.getString("EmployeeName");
					obj1.InTime = jobj.getString("InTime");
					obj1.OutTime = jobj.getString("OutTime");
					obj1.Status = jobj.getString("Status");
					EmployeeList.add(obj1);

					Log.e("JSON Object : ", obj1.InTime);
				}
				// The shared list is published only after every row parses, so onPostExecute never
				// sees a partly filled list.
				employeeList = EmployeeList;
				Log.e("For Loop : ",""+EmployeeList.size());
				// Copied into a final local so the UI-thread runnable can read it.
				final int found = EmployeeList.size();
				// Views may only be touched on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(found==0){

							record.setVisibility(View.VISIBLE);

						}else{

							record.setVisibility(View.INVISIBLE);
						}
					}
				});
			}catch(Exception e){
				// a failed request shows no rows of an earlier one
				employeeList = null;
				// A non-null result tells onPostExecute to show the connection message.
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pb is assigned here and hidden again in onPostExecute, so this must run first.
			pb = (ProgressBar) findViewById(R.id.pbbar);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pb.setVisibility(View.GONE);
			if(result!=null){
				// Every failure, including a malformed reply, is reported with this same message.
				Toast.makeText(DAttendancelog.this,"Check Internet Connection",Toast.LENGTH_LONG).show();
			}

			// the list is unset before the first request and after a failed one
			int maxsize = employeeList == null ? 0 : employeeList.size();
			TableLayout tabLayout = (TableLayout)findViewById(R.id.maintable);
			// Removes the old header and rows before the header is added again.
			tabLayout.removeAllViewsInLayout();

			addHeaders();

			for(int i=0;i<maxsize;i++){

				tr = new TableRow(DAttendancelog.this);
				tr.setLayoutParams(getLayoutParams());
				tr.addView(getRowsTextView(0, employeeList.get(i).getAttendanceDate(), R.color.black, Typeface.BOLD_ITALIC));
				tr.addView(getRowsTextView(0, employeeList.get(i).getEmployeeCode(), R.color.black, Typeface.BOLD_ITALIC));
				tr.addView(getRowsTextView(0, employeeList.get(i).getEmployeeName(), R.color.black, Typeface.BOLD_ITALIC));
				tr.addView(getRowsTextView(0, employeeList.get(i).getInTime(), R.color.black, Typeface.BOLD_ITALIC));
				tr.addView(getRowsTextView(2, employeeList.get(i).getOutTime(), R.color.black, Typeface.BOLD_ITALIC));
				tr.addView(getRowsTextView(3, employeeList.get(i).getStatus(), R.color.black, Typeface.BOLD_ITALIC));

				// Each row is a new TableRow, kept in the field tr only until the next pass of the
				// loop.
				tabLayout.addView(tr,getTblLayoutParams());
			}

		}

	}
	/**
	 * Builds a header cell with uppercased text. color is a color value used as is, while bgColor
	 * is a resource id resolved through getResources.
	 */
	private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
		TextView tv = new TextView(this);
		tv.setId(id);
		tv.setText(title.toUpperCase());
		tv.setTextColor(color);
		tv.setPadding(40, 40, 40, 40);
		tv.setTypeface(Typeface.DEFAULT, typeface);
		tv.setBackgroundColor(getResources().getColor(bgColor));
		tv.setLayoutParams(getLayoutParams());

		tv.setOnClickListener(this);
		return tv;
	}

	// Rows

	private TextView getRowsTextView(int id, String title, int color, int typeface) {
		TextView tv = new TextView(this);
		tv.setId(id);
		tv.setText(title);
		tv.setTextColor(getResources().getColor(color));
		tv.setPadding(40, 40, 40, 40);
		tv.setTypeface(Typeface.DEFAULT, typeface);

		tv.setLayoutParams(getLayoutParams());

		tv.setOnClickListener(this);
		return tv;
	}

	@NonNull
	private TableRow.LayoutParams getLayoutParams() {
		// Full-width, wrap-height cells with a 2 pixel margin on the left and bottom only.
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 0, 0, 2);
		return params;
	}

	@NonNull
	private TableLayout.LayoutParams getTblLayoutParams() {
		return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
	}
	//************ Adding Headers ************


	public void addHeaders(){
		// The six header columns follow the same order as the cells added per row in
		// onPostExecute.
		TableLayout tabLayout = 	(TableLayout)findViewById(R.id.maintable);
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(getLayoutParams());
		tr.addView(getTextView(0, "AttDate", Color.WHITE, Typeface.BOLD,R.color.red));
		tr.addView(getTextView(0, "EmpCode", Color.WHITE, Typeface.BOLD,R.color.red));
		tr.addView(getTextView(0, "EmpName", Color.WHITE, Typeface.BOLD,R.color.red));
		tr.addView(getTextView(0, "InTime", Color.WHITE, Typeface.BOLD,R.color.red));
		tr.addView(getTextView(0, "OutTime", Color.WHITE, Typeface.BOLD,R.color.red));
		tr.addView(getTextView(0, "Status", Color.WHITE, Typeface.BOLD, R.color.red));

		tabLayout.addView(tr,getTblLayoutParams());
	}

	// reading file
	public static String readFileAsString(String filePath,Context cnt) {
		// Reads a file from the app's internal files directory and joins its lines. If the file is
		// missing or a read fails, it logs the error and returns whatever was read, which is an
		// empty string when the file is missing.
		StringBuilder fileData = new StringBuilder();
		BufferedReader reader=null;
		try
		{
			reader = new BufferedReader(new FileReader(new File(cnt.getFilesDir(), filePath)));

			String line = null;

			while ((line = reader.readLine()) != null)
			{
				fileData.append(line);
			}
			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e)
		{
			Log.e("login activity", "Can not read file: " + e.toString());
		}


		return fileData.toString();
	}


	/**
	 * Header and row cells send their clicks here, where nothing is done.
	 */
	@Override
	public void onClick(View v) {



	}


}
