/*
 * Each connect call runs one HTTP request on a new thread, reads the whole body and accepts it
 * only if it parses as a JSON object. On success the object is stored through the DataManager and
 * onSuccess is called, both on the UI thread. A non-200 status, a body that is not an object, or
 * any exception becomes an onError message, which is also posted to the UI thread.
 */
package com.galvenor.server;

import com.galvenor.BxAds;
import com.galvenor.IConnectionCallback;
import com.galvenor.bxads.R;
import com.galvenor.utils.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the server values, off the main thread, from the address in the bx_server_url setting
 * and hands them to the DataManager. The result reaches the callback on the main thread.
 */
public class ServerManager {
    private final String classname = getClass().getSimpleName();

    private final BxAds main;
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects.
     */
    private final int connectionTimeout;
    private final int readTimeout;

    public ServerManager(BxAds main, int connectionTimeout, int readTimeout) {
        this.main = main;
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    public void connect(IConnectionCallback callback) {
        String address = main.getActivity().getString(R.string.bx_server_url);
        Logger.log("Connecting to " + address, classname);
        new Thread(() -> {
            String error;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(connectionTimeout);
                connection.setReadTimeout(readTimeout);
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    String body;
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                        // The \A delimiter makes next() return the whole stream as one token; an
                        // empty stream gives an empty string.
                        body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                    }
                    // Text that is not valid JSON throws here and is reported through the catch as
                    // the exception's text. Valid JSON that is not an object, such as [1, 2], gets
                    // the "Not a JSON object" message instead.
                    JsonElement values = JsonParser.parseString(body);
                    if (values.isJsonObject()) {
                        main.getActivity().runOnUiThread(() -> {
                            main.getData().setValues(values.getAsJsonObject());
                            callback.onSuccess();
                        });
                        // The return skips the shared error posting below.
                        return;
                    }
                    error = "Not a JSON object: " + body;
                }
                else error = "HTTP " + code;
            } catch (Exception e) {
                error = e.toString();
            }
            // error is assigned on several paths, so it is not effectively final; this copy lets
            // the lambda capture it.
            String message = error;
            main.getActivity().runOnUiThread(() -> callback.onError(message));
        }).start();
    }
}
