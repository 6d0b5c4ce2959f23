/*
 * Names the Unity methods native code calls; each constant's name is passed to UnitySendMessage
 * as-is.
 */
package com.galvenor;

public enum UnityMessages {
    onInitializationComplete,
    onAdLoadClosedResult,
    onAdWinClosedResult,
    onAdLoseClosedResult,
    onAdExitClosedResult,
    onAdRewardedClosedResult,
    onAdInterstitialClosedResult,
    /**
     * Used by Callback when it is given a null type.
     */
    undefined
}
