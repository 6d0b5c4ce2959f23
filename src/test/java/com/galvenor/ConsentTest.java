/*
 * Robolectric tests of the consent flow. The consent form leads to the GDPR result screen, and its
 * OK button hands the consent to the ads. After a reset, the next update shows the form and the
 * result screen again.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvenor.bxads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void consentFormThenResultScreenHandsTheConsentToTheAds() {
        BxAds bx = Host.launch();
        // Clears the ads' flag so the test can see the result screen set it.
        bx.ads.gdpr_accepted = false;
        assertFalse(bx.isConsentAccepted());

        bx.updateConsentInformation();
        GDPRResultActivity screen = Robolectric.buildActivity(GDPRResultActivity.class, shadowOf(bx).getNextStartedActivity()).setup().get();
        // Back must leave the screen open, so the user has to press OK.
        screen.onBackPressed();
        assertFalse("Back does nothing", screen.isFinishing());
        screen.findViewById(R.id.resultOkBtn).performClick();

        assertTrue(screen.isFinishing());
        assertTrue(bx.isConsentAccepted());
        assertTrue(bx.ads.gdpr_accepted);
    }

    @Test
    public void resetConsentForgetsItAndTheNextUpdateShowsTheFormAgain() {
        BxAds bx = Host.launch();
        Host.consent(bx);
        bx.updateConsentInformation();
        // Consent is already given, so no form is required and no screen opens.
        assertNull("consent given: no form, no result screen", shadowOf(bx).getNextStartedActivity());

        bx.resetConsent();

        assertFalse(bx.isConsentAccepted());
        bx.updateConsentInformation();
        assertEquals(GDPRResultActivity.class.getName(), shadowOf(bx).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bx.isConsentAccepted());
    }
}
