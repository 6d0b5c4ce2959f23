// Stand-in for Google's consent SDK (User Messaging Platform; a consent service, not to be had here).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
