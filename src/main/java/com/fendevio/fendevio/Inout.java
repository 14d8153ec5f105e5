/*
 * Punch screen. On open it reads a location snapshot through GPSTracker and shows it. The In and
 * Out buttons each send a MarkInOut SOAP request carrying the login name, the direction and those
 * coordinates. A single click listener serves both buttons and passes the direction as the task's
 * parameter; when the connectivity check fails, a toast is shown instead. The reply is reported as
 * success, the server's text or error.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Inout extends Activity {
    ImageButton back;
    TextView location;
    Button in, out;
    GPSTracker gps;
    User user = Module.user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inout);

        back = (ImageButton) findViewById(R.id.imageButton);
        back.setImageResource(R.drawable.leftarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the default Activity back handling, which finishes this screen.
                Inout.super.onBackPressed();
            }
        });

        // The location is read only once, here; every punch sent from this screen carries this
        // same snapshot rather than a fresh fix.
        gps = new GPSTracker(Inout.this);
        location = (TextView) findViewById(R.id.location);
        location.setText("Location: " + gps.getLatitude() + ", " + gps.getLongitude());

        in = (Button) findViewById(R.id.btnIn);
        out = (Button) findViewById(R.id.btnOut);
        View.OnClickListener punch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InternetPermission.internetConnectionAvailable(8000)) {
                    Toast.makeText(Inout.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    // The clicked view is compared by identity with the In button; any other view,
                    // here Out, sends Out.
                    new Soapcall().execute(v == in ? "In" : "Out");
                }
            }
        };
        in.setOnClickListener(punch);
        out.setOnClickListener(punch);
    }

    class Soapcall extends AsyncTask<String, Object, String> {
        /**
         * The host comes from the stored eTimeTrackURL value, read each time a task is created.
         */
        private final String URL = "http://" + LoginActivity.readFileAsString("eTimeTrackURL", Inout.this) + "/MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/MarkInOut";
        private static final String METHOD_NAME = "MarkInOut";
        private static final String NAMESPACE = "http://tempuri.org/";
        String responce;

        @Override
        protected String doInBackground(String... direction) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid());
            request.addProperty("Direction", direction[0]);
            // Coordinates are sent as text, so without a fix they arrive as 0.0.
            request.addProperty("Latitude", String.valueOf(gps.getLatitude()));
            request.addProperty("Longitude", String.valueOf(gps.getLongitude()));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                String res = ((SoapPrimitive) envelope.getResponse()).toString();
                Log.e("responce ", res);
                // A reply containing Done is shown as success; if an exception occurs, responce
                // stays null and the toast reads error.
                if (res.contains("Done")) {
                    responce = "success";
                } else {
                    responce = res;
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
            if (result != null) {
                Toast.makeText(Inout.this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Inout.this, "error", Toast.LENGTH_LONG).show();
            }
        }
    }
}
