// Stand-in for Google's consent SDK (User Messaging Platform; a consent service, not to be had here): consent is
// REQUIRED until a consent form has been shown, then OBTAINED and kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Where consent is required, the form is shown and the user closes it, giving consent. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        // Consent is set without any form, unlike UMP.
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) information.obtained();
        listener.onConsentFormDismissed(null);
    }
}
