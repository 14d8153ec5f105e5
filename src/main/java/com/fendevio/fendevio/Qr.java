/*
 * Fetches the signed-in user's QR payload from the GetEmployeeDetailForQRCode SOAP method and
 * draws it as a QR image. onCreate starts a Soapcall task; the task makes the call in the
 * background and keeps the raw reply in the activity's ResQr. Its onPostExecute then encodes ResQr
 * into a 200 by 200 bitmap in the image view. The service host comes from the private file
 * eTimeTrackURL, read by readFileAsString.
 */
package com.fendevio.fendevio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Qr extends Activity {
    String ResQr;
    ProgressBar pb;
    ImageView q;
    User user= Module.user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr);

        // Starting the task before q is assigned is fine, because onPostExecute is posted to the
        // UI thread and cannot run until onCreate returns.
        new Qr.Soapcall().execute();
        q=findViewById(R.id.image);

    }

    /**
     * Joins the lines of a private file with no separator; a missing or unreadable file is only
     * logged, returning the text read so far, empty when missing.
     */
    public static String readFileAsString(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader(new File(context.getFilesDir(), fileName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Runs one GetEmployeeDetailForQRCode call; its result string is null only when the call
     * threw.
     */
    class Soapcall extends AsyncTask<String, Object, String> {

        String responce;
        public int TimeOut = 30000;
        /**
         * Built when the task object is constructed in onCreate, so the host file is read on the
         * UI thread.
         */
        private final String URL = "http://" + Qr.readFileAsString("eTimeTrackURL", Qr.this) + "/" + "MobileAppService.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetEmployeeDetailForQRCode";
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String METHOD_NAME = "GetEmployeeDetailForQRCode";

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("LoginName", user.getid().toString());
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                responce = result.toString();
                Log.e("responce ", responce);
                // ResQr keeps the raw reply because responce may be replaced just below.
                ResQr=responce;
                // Either branch leaves responce non-null, so the QR is drawn whenever the call
                // returned; only an exception leaves it null and leads to the error toast.
                if(result.toString().contains("|||")){
                    responce = "success";
                } else {
                    responce = result.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(ex.getMessage(), ex.toString());
            }
            return responce;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb =  findViewById(R.id.pbbar);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            pb.setVisibility(View.GONE);

            if(result != null) {
                Toast.makeText(Qr.this, "Data Submited", Toast.LENGTH_LONG).show();
                Log.e("qrRes",ResQr);
                String qrcodeText=ResQr;
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try {
                    // Encodes the raw reply as a 200 by 200 pixel QR code; a WriterException is
                    // only printed, leaving the image empty.
                    BitMatrix bitMatrix = multiFormatWriter.encode(qrcodeText, BarcodeFormat.QR_CODE, 200, 200);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                    q.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(Qr.this, "error", Toast.LENGTH_LONG).show();
            }
        }
    }
}
