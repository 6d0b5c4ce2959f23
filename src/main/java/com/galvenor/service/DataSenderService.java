/*
 * Posts one analytics payload per intent to a configured server and records the outcome in the
 * app's shared preferences. IntentService handles intents on a worker thread, one at a time, so
 * onHandleIntent may block on the network. The request URL is built from the host-and-path extra
 * plus a scheme chosen by the secured flag, and the payload is written as the request body. The
 * reply counts as success only when the status is 200 and the body contains a fixed marker.
 * dataSent then stores the flag and the sent string under the keys JPBXAnalytics reads.
 */
package com.galvenor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galvenor.JPBXAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataSenderService extends IntentService{

    /**
     * Set from the intent before any call to dataSent, which opens the preferences file by this
     * name.
     */
    private String preferencesFileName;

    /**
     * The no-argument constructor lets the platform instantiate the service from its manifest
     * entry.
     */
    public DataSenderService()
    {
        super("DataSenderService");
    }

	public DataSenderService(String name) 
	{
		super(name);


	}
	/**
	 * Writes PostedLastSession and LastsSessionLog together with apply, so the write finishes
	 * asynchronously. JPBXAnalytics.OnPause checks PostedLastSession to drop a log that was
	 * already delivered.
	 */
	private void dataSent(boolean posted, String lastsSessionLog) {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("PostedLastSession", posted);
		editor.putString("LastsSessionLog", lastsSessionLog);
		editor.apply();
		Log.d(JPBXAnalytics.TAG,"Data sent "+posted);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(JPBXAnalytics.TAG,"Destroying Service..");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {

        String data;
        // A null intent, or one without a payload, is ignored and the preferences are left
        // untouched.
        if (intent != null) {
            data = intent.getStringExtra(DataSenderIntent.getDataKey());
            if (data != null) {

                Log.d(JPBXAnalytics.TAG, "Handling intent to send data in service...");
                preferencesFileName = intent.getStringExtra(DataSenderIntent.getPreferencesFileNameKey());

                try {
                    boolean isSecuredUrl = intent.getBooleanExtra(DataSenderIntent.getIsSecuredUrlKey(), false);
                    String requestUrlName = intent.getStringExtra(DataSenderIntent.getRequestURLKey());
                    int readTimeOut = intent.getIntExtra(DataSenderIntent.getReadTimeOutKey(), 10000);
                    int connectionTimeOut = intent.getIntExtra(DataSenderIntent.getConnectionTimeOutKey(), 15000);
                    String sendMethod = intent.getStringExtra(DataSenderIntent.getSendMethodKey());
                    String resultData = "";
                    String requestUrl = "";

                    if (isSecuredUrl) {
                        requestUrl += "https://";
                    } else {
                        requestUrl += "http://";
                    }

                    requestUrl += requestUrlName;

                    URL url = new URL(requestUrl);
                    Log.d(JPBXAnalytics.TAG, "Connecting BxAnalytics to " + requestUrl);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setReadTimeout(readTimeOut);
                    urlConnection.setConnectTimeout(connectionTimeOut);
                    urlConnection.setRequestMethod(sendMethod);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    writer.write(data);
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                resultData += line;
                            }
                        }
                        urlConnection.disconnect();

                        // A 200 reply whose body lacks the marker still counts as a failure, as
                        // does any other status.
                        if (resultData.contains("session_log_ok=true")) {
                            dataSent(true, data);
                            return;
                        }
                    }
                    dataSent(false, data);

                } catch (Exception e) {
                    // Malformed URLs, timeouts and I/O errors all store the payload with a false
                    // flag.
                    dataSent(false, data);
                }
            }
        }
	}
}
