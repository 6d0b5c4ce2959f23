package com.galvenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanex.SelviRaService;

/**
 * Target of the repeating alarm: starts the service that hands out the daily gift and the game
 * notifications.
 */
public class StartBxService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on each alarm firing and starts the service with no extras, so the service works
        // only from its own stored state.
        context.startService(new Intent(context, SelviRaService.class));
    }
}
