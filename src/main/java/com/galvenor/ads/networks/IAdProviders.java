/*
 * Contract each ad network provider fulfils for the manager: start with consent flags and a
 * placement list, report readiness per placement, and show or hide each ad format.
 */
package com.galvenor.ads.networks;

import com.galvenor.UnityMessages;
import com.galvenor.ads.networks.types.Placements;

import java.util.ArrayList;

public interface IAdProviders {

    void initialize(boolean ccpa_accepted, boolean gdpr_accepted, ArrayList<Placements> placements, IAdProvidersCallback callback);

    boolean isInitialized();

    boolean available(Placements placement);

    void showInterstitial(UnityMessages msgs);

    void showRewarded(UnityMessages msgs);

    void showRewardedInterstitial(UnityMessages msgs);


    void showBanner();

    void hideBanner();

}
