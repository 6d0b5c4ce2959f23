/*
 * Holds one ad network name with a mutable on/off flag; AppodealProvider turns off through the SDK
 * each network whose flag is false.
 */
package com.galvenor.ads.networks.appodeal;

public class AppodealNetworkAvailability {

    private final String network;
    private boolean availability;

    public AppodealNetworkAvailability(String network, boolean availability) {
        this.network = network;
        this.availability = availability;
    }

    public String getName() {
        return network;
    }

    public boolean getAvailability() {
        return availability;
    }

    public void setEnabled() {
        availability = true;
    }

    public void setDisabled() {
        availability = false;
    }

}
