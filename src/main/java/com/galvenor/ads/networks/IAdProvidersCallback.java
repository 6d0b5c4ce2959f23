/*
 * Receives which provider finished initializing and the status it ended with.
 */
package com.galvenor.ads.networks;

import com.galvenor.ads.networks.types.Providers;
import com.galvenor.ads.networks.types.Status;

public interface IAdProvidersCallback {
    void onComplete(Providers provider, Status status);
}
