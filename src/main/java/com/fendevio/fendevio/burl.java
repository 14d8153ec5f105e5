/*
 * Asks for the server address, saves it and checks it before moving on to login. The window is
 * sized to 30% of the screen height and the field is prefilled from the file "eTimeTrackURL". OK
 * writes the text to that file and runs CheckUrlTask, which reads the file back and sends a GET to
 * MobileAppService.asmx on that host. An HTTP 200 opens LoginActivity and closes this screen; any
 * other outcome shows an error toast. ViewLog reads the same file for its requests.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;

public class burl extends Activity {
    String url ;
      Button ok;
    EditText uRL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.burl );

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Full width and 30% of the height: a 1920-pixel-tall screen gives a 576-pixel window.
        getWindow().setLayout(width,(int)(height*.3));
        uRL = (EditText) findViewById(R.id.txtURL);
        uRL.setText(readFileAsString("eTimeTrackURL",burl.this));

        ok= (Button) findViewById(R.id.bok);

        ok.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             uRL = (EditText)findViewById(R.id.txtURL);
                url = uRL.getText().toString();

                // Saved before the check because the task reads the host back from the file; a
                // failed check leaves the new value saved.
                writeStringAsFile(url,"eTimeTrackURL",burl.this);

                checkUrl();
            }
        } );
    }
    /**
     * Replaces the whole file content; write failures are only logged.
     */
    public static void writeStringAsFile(final String jsonString, String fileName, Context context) {
        try {
            FileWriter fileWriter = new FileWriter(new File(context.getFilesDir(), fileName));
            fileWriter.write(jsonString);
            fileWriter.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
    }
    /**
     * Joins all lines with no separators; a missing or unreadable file is logged and gives what
     * was read so far, "" when missing.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(context.getFilesDir(), fileName)));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(readLine);
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return stringBuilder.toString();
    }

    public void checkUrl(){

        new CheckUrlTask().execute();

    }
    class CheckUrlTask extends AsyncTask<String, Void, String> {

        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Toast.makeText(burl.this, "please wait", Toast.LENGTH_LONG).show();

        }

        @Override
        protected String doInBackground(String... urls) {

            // Stays "" if the server answers without error but not with 200; onPostExecute treats
            // every value other than "On" as failure.
            String responce = "";
            try {
                String address = readFileAsString("eTimeTrackURL", burl.this);
                String url2 = "http://"+address+"/MobileAppService.asmx";
                java.net.URL url = new java.net.URL(url2);
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestMethod("GET");
                // Gives up on connecting after 3 seconds; no read timeout is set.
                urlc.setConnectTimeout(3000);
                urlc.connect();
                // Only HTTP 200 counts as a working address.
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responce = "On";
                }
                urlc.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e);
                responce = "Off";
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success this screen is finished, so Back from login does not return here.
            if(result == "On"){

                Toast.makeText(burl.this, "correct url", Toast.LENGTH_LONG).show();
                Log.e("On",result);
                Intent i = new Intent(burl.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
            else{
                Toast.makeText(burl.this, "Invalid url Contact Admin", Toast.LENGTH_LONG).show();
                Log.e("OFF",result);
            }
        }

    }

}
