/*
 * Receives one status when the manager's work finishes.
 */
package com.galvenor.ads.networks;

import com.galvenor.ads.networks.types.Status;

public interface IAdManagerCallback {
    void onComplete(Status status);
}
