/*
 * Checks whether Google Play services is usable on this device and keeps the answer in static
 * state. checkAvaiability must run first, because canUseServices only returns the flag that check
 * last set, and that flag starts false.
 */
package com.bx.googleplayservices;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Utils {

    private static boolean useServices = false;
    /**
     * Holds the status code from the most recent check, and reads CANCELED until the first check
     * runs.
     */
    public static int rcode = ConnectionResult.CANCELED;


    public static boolean checkAvaiability(Context ctx) {

        Utils.rcode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);
        Log.i("GPS", "isGooglePlayServicesAvailable: " + Utils.rcode);
        if(rcode != ConnectionResult.SUCCESS) {
            useServices = false;
            Log.d("GPS", "NO ESTA EL SERVICIO!");
        } else {
            useServices = true;
        }
        return useServices;
    }

    public static boolean canUseServices(){
        return useServices;
    }

}
