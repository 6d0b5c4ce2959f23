/*
 * Wraps Google's User Messaging Platform for the library's activity. updateConsentInformation
 * first refreshes the consent status, then lets the platform load and show a form if one is
 * required, and reports the outcome through IConsentResponse. canRequestAds answers from the
 * ConsentInformation that this refresh stores. resetConsent clears the stored consent so that the
 * next update asks again.
 */
package com.galvenor.consent;

import android.app.Activity;

import com.galvenor.BxAds;
import com.galvenor.GDPRResultActivity;
import com.galvenor.utils.Logger;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Requests the consent information through Google's consent SDK and shows the consent form when
 * one is required; once a required form is dismissed the GDPR result screen opens.
 */
public class ConsentManager {
    private final String classname = getClass().getSimpleName();

    private final BxAds main;
    private ConsentInformation consentInformation;

    public ConsentManager(BxAds main) {
        this.main = main;
    }

    public void updateConsentInformation(IConsentResponse response) {
        Activity activity = main.getActivity();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> {
                    // The status is read before the form runs, so a form that is then accepted
                    // still counts as required and opens the result screen.
                    boolean required = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
                    Logger.log("Consent form required: " + required, classname);
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                        if (formError != null) {
                            response.onConsentInfoUpdateFailure(formError.getMessage());
                            return;
                        }
                        if (required) activity.startActivity(GDPRResultActivity.getIntent(activity));
                        response.onConsentInfoUpdateSuccess();
                    });
                },
                formError -> response.onConsentInfoUpdateFailure(formError.getMessage()));
    }

    /**
     * False until updateConsentInformation has run, because the field starts out null.
     */
    public boolean canRequestAds() {
        return consentInformation != null && consentInformation.canRequestAds();
    }

    /**
     * Reset does its own lookup, so it works even before any update has run.
     */
    public void resetConsent() {
        UserMessagingPlatform.getConsentInformation(main.getActivity()).reset();
    }
}
