/*
 * Robolectric tests of the BxAds activity that the Unity game calls: initialization, the ad calls
 * and the reply each one sends to Unity, the purchase switch, server errors, sharing and closing.
 * The tests use the Host helpers to start the activity, answer server requests with a given JSON
 * body, grant consent and wait. They read UnityPlayer.messages to check which replies Unity got
 * and in what order.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvenor.ads.networks.Identifiers;
import com.galvenor.ads.networks.types.AdLocation;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BxAdsTest {

    @Test
    public void initializeServicesCompletesAndLoadingWaitsForAdsServerAndConsent() throws Exception {
        // The server body sets adSkippingOnWin to 3, which is read back below through the
        // DataManager.
        try (StandInServer server = Host.serve("{\"adSkippingOnWin\":3}")) {
            BxAds bx = Host.launch();
            bx.initializeServices("BusRush", false, Host.SETTINGS);
            // Right after the call nothing has finished yet, so loading() is false.
            assertFalse(bx.loading());
            // Waits until both the ads and the server initialization flags are set.
            Host.await(() -> bx.ads_initializationEnd && bx.server_initializationEnd);

            assertEquals(Arrays.asList("BxAds.onInitializationComplete()"), UnityPlayer.messages);
            assertEquals(3, bx.getData().getAdSkippingTimes(AdLocation.OnWin));
            // Ads and server being done is not enough; loading() also needs consent, which
            // Host.consent grants next.
            assertFalse("consent is still missing", bx.loading());
            Host.consent(bx);
            assertTrue(bx.loading());
        }
    }

    @Test
    public void onLoadedShowsInterstitialAndBannerThatEnterAndExitGameHideAndShow() throws Exception {
        try (StandInServer server = Host.serve("{}")) {
            BxAds bx = Host.ready("BusRush");
            bx.onLoaded();

            assertEquals("BxAds.onAdLoadClosedResult()", Host.lastMessage());
            // onLoaded shows the interstitial and replies at once; the slot stays empty until the
            // reload runs when the looper goes idle.
            assertFalse("the shown interstitial is used up", bx.isInterstitialAvailable());
            Host.idle();
            assertTrue("and loaded again", bx.isInterstitialAvailable());
            AdView banner = Host.banner(bx);
            assertEquals(View.VISIBLE, banner.getVisibility());
            bx.enterGame();
            assertEquals(View.GONE, banner.getVisibility());
            bx.exitGame();
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void onWinSkipsAsManyTimesAsTheStoredServerValueSays() throws Exception {
        try (StandInServer server = Host.serve("{\"adSkippingOnWin\":1}")) {
            Host.ready("BusRush");
        }
        // The next start takes its counters from the values stored at the last one.
        BxAds bx = Host.ready("BusRush");
        // Each entry is true when the interstitial was shown, seen as its slot being empty right
        // after onWin.
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            bx.onWin();
            assertEquals("BxAds.onAdWinClosedResult()", Host.lastMessage());
            shown.add(!bx.isInterstitialAvailable());
            Host.idle();
        }
        // With one skip stored, the first win is skipped, the second shows an ad, and the count
        // starts over, so the third is skipped again.
        assertEquals(Arrays.asList(false, true, false), shown);
    }

    @Test
    public void showRewardedReportsTheEarnedReward() throws Exception {
        BxAds bx = Host.ready("BusRush");
        assertTrue(bx.isRewardedAvailable());
        bx.showRewarded();
        // true in the reply means the reward was earned.
        assertEquals("BxAds.onAdRewardedClosedResult(true)", Host.lastMessage());
    }

    @Test
    public void gameWithoutRewardedIdHasNoRewarded() throws Exception {
        // In this test StreetSkater gets an interstitial id but no rewarded id.
        BxAds bx = Host.ready("StreetSkater");
        assertTrue(bx.isInterstitialAvailable());
        assertFalse(bx.isRewardedAvailable());
        bx.showRewarded();
        // No rewarded is loaded, so no reply is sent and the last message is still the
        // initialization one.
        assertEquals("BxAds.onInitializationComplete()", Host.lastMessage());
    }

    @Test
    public void providerNamesInCapitalsOrUnknownStillInitialize() throws Exception {
        BxAds bx = Host.launch();
        Host.consent(bx);
        // Lower-case placement names and an unknown provider placed first in the order must not
        // stop Admob from initializing.
        bx.initializeServices("BusRush", false, "{\"providers\":[{\"name\":\"Admob\",\"placements\":[\"interstitial\"]},"
                + "{\"name\":\"other\",\"placements\":[\"rewarded\"]}],\"order\":[\"other\",\"Admob\"]}");
        Host.await(bx::loading);

        assertEquals("BxAds.onInitializationComplete()", Host.lastMessage());
        assertTrue(bx.isInterstitialAvailable());
    }

    @Test
    public void fullScreenLoadsThatFailAtStartAreTriedAgainLater() throws Exception {
        BxAds bx = Host.launch();
        boolean[] offline = {true};
        // While offline[0] is true no usable id comes back, so the loads made at start fail.
        bx.identifiers = new Identifiers() {
            @Override public String getID(Games game, Providers provider, Placements placement) {
                return offline[0] ? "" : super.getID(game, provider, placement);
            }
        };
        Host.consent(bx);
        bx.initializeServices("BusRush", false, Host.SETTINGS);
        Host.await(bx::loading);
        assertFalse(bx.isInterstitialAvailable());

        offline[0] = false;
        // Moving the main looper on by a minute runs the retry, which now gets real ids and loads
        // both full-screen ads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(bx.isInterstitialAvailable());
        assertTrue(bx.isRewardedAvailable());
    }

    @Test
    public void purchaseTurnsAdsOffAcrossStartsUntilEnableAds() throws Exception {
        BxAds bx = Host.ready("BusRush");
        // The purchase hides the banner at once and is stored, so it lasts into the next launch.
        bx.onPurchaseComplete();
        assertEquals(View.GONE, Host.banner(bx).getVisibility());

        BxAds next = Host.launch();
        // With ads off, loading() is true without waiting for initialization or consent.
        assertTrue("ads off, nothing to wait for", next.loading());
        next.onWin();
        next.onLose();
        next.showInterstitial();
        // Each ad call answers Unity at once and shows nothing.
        assertEquals(Arrays.asList("BxAds.onAdWinClosedResult()", "BxAds.onAdLoseClosedResult()",
                "BxAds.onAdInterstitialClosedResult()"), UnityPlayer.messages);
        next.enableAds();
        assertFalse(next.noShowAds());
    }

    @Test
    public void settingsThatDoNotParseNeverCompleteAndOnLoadedStillAnswers() throws Exception {
        BxAds bx = Host.launch();
        Host.consent(bx);
        // Settings that do not parse mean ads never complete and onInitializationComplete is never
        // sent; only the server part finishes.
        bx.initializeServices("BusRush", false, "");
        Host.await(() -> bx.server_initializationEnd);
        Host.idle();

        assertFalse(bx.loading());
        assertTrue(UnityPlayer.messages.isEmpty());
        bx.onLoaded();
        // onLoaded still replies, so the game is not left waiting.
        assertEquals(Arrays.asList("BxAds.onAdLoadClosedResult()"), UnityPlayer.messages);
    }

    @Test
    public void serverDownOrAnsweringBadlyEndsInOnError() throws Exception {
        BxAds bx = Host.launch();
        List<String> errors = new ArrayList<>();
        IConnectionCallback callback = new IConnectionCallback() {
            @Override public void onSuccess() { errors.add(null); }
            @Override public void onError(String message) { errors.add(message); }
        };
        // No server is running yet, so this first connect cannot connect.
        bx.server.connect(callback);
        Host.await(() -> errors.size() == 1);
        // A JSON array parses, but it is not an object.
        try (StandInServer server = Host.serve("[1, 2]")) {
            bx.server.connect(callback);
            Host.await(() -> errors.size() == 2);
        }
        assertTrue(errors.get(0), errors.get(0).contains("ConnectException"));
        assertTrue(errors.get(1), errors.get(1).startsWith("Not a JSON object"));

        // Initialization goes on after those server failures, and loading() turns true once ads
        // and consent are ready.
        bx.initializeServices("BusRush", false, Host.SETTINGS);
        Host.consent(bx);
        Host.await(bx::loading);
        assertTrue("loading goes on without the server", bx.loading());
    }

    @Test
    public void onShareOpensAChooserWithTheGamesShareTexts() {
        BxAds bx = Host.launch();
        bx.onShare();
        Intent chooser = shadowOf(bx).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // No game was set, so the expected texts are the ones built for Games.Undefined.
        ShareInfo info = new ShareValues().getInfo(Games.Undefined);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(info.getTitle(), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The shared text is the message and the link joined by two spaces.
        assertEquals(info.getMessage() + "  " + info.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(info.getSubject(), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void closeAppFinishesTheActivity() {
        BxAds bx = Host.launch();
        bx.closeApp();
        assertTrue(bx.isFinishing());
    }
}
