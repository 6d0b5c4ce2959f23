/*
 * Builds the Intent that starts DataSenderService, carrying one payload plus the connection
 * settings the service needs. The constructor only keeps the settings in fields. setDataToSend
 * then copies the payload and the settings into extras, so it must be called before the intent is
 * started. The static key getters let the service read those extras back under the same names.
 */
package com.galvenor.service;

import android.app.Activity;
import android.content.Intent;

public class DataSenderIntent extends Intent
{
	/**
	 * Extra names shared with DataSenderService through the getters below; renaming one here
	 * changes what the service reads.
	 */
	private static String dataToSendKey = "DATA_TO_SEND";
    private static String readTimeOutKey = "ReadTimeOutKey";
    private static String connectionTimeOutKey = "connectionTimeOutKey";
    private static String requestURLKey = "requestUrlKey";
    private static String sendMethodKey = "sendMethodKey";
    private static String isSecuredUrlKey = "isSecuredUrlKey";
    private static String preferencesFileNameKey = "PreferencesFileKey";

    private String requestURL;
    private String sendMethod;
    private boolean isSecuredUrl;
    private int connectionTimeOut = 15000;
    private int readTimeout = 10000;
    private final String preferencesFileName;

    /**
     * The read timeout comes before the connect timeout in the argument list. Both are in
     * milliseconds, as HttpURLConnection takes them, and the field defaults are always overwritten
     * here.
     */
    public DataSenderIntent(Activity activity, String className, String preferencesFileName, String requestURL, String sendMethod, boolean isSecuredUrl, int readTimeout, int connectionTimeOut)
    {
        super(activity, DataSenderService.class);
        this.requestURL = requestURL;
        this.sendMethod = sendMethod;
        this.isSecuredUrl = isSecuredUrl;
        this.connectionTimeOut = connectionTimeOut;
        this.readTimeout = readTimeout;
        this.preferencesFileName = preferencesFileName;
    }

    public static String getConnectionTimeOutKey() {
        return connectionTimeOutKey;
    }

    public static String getDataKey() {
        return dataToSendKey;
    }

    public static String getIsSecuredUrlKey() {
        return isSecuredUrlKey;
    }

    public static String getPreferencesFileNameKey() {
        return preferencesFileNameKey;
    }

    public static String getReadTimeOutKey() {
        return readTimeOutKey;
    }

    public static String getRequestURLKey() {
        return requestURLKey;
    }

    public static String getSendMethodKey() {
        return sendMethodKey;
    }

    /**
     * Calling this again replaces every extra with the current field values and the new payload.
     */
    public void setDataToSend( String data)
    {
        this.putExtra(dataToSendKey, data);
        this.putExtra(isSecuredUrlKey, isSecuredUrl);
        this.putExtra(sendMethodKey, sendMethod);
        this.putExtra(requestURLKey, requestURL);
        this.putExtra(readTimeOutKey, readTimeout);
        this.putExtra(connectionTimeOutKey, connectionTimeOut);
        this.putExtra(preferencesFileNameKey, preferencesFileName);
    }
}
