/*
 * Callback for ConsentManager.updateConsentInformation: success, or failure with the SDK's error
 * message.
 */
package com.galvenor.consent;

public interface IConsentResponse {
    void onConsentInfoUpdateSuccess();
    void onConsentInfoUpdateFailure(String error);
}
