// Stand-in for Google Mobile Ads' AdMob adapter (an ad service, not to be had here): the key of the extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
