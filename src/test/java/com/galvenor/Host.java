package com.galvenor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galvenor.bxads.R;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Unity's part, as the example plays it, for the tests. */
final class Host {
    static final String SETTINGS = "{\"providers\":[{\"name\":\"admob\",\"placements\":[\"banner\",\"interstitial\",\"rewarded\"]}],\"order\":[\"admob\"]}";
    /**
     * Must match the port in the analytics server URL that UnityHostExample sets.
     */
    static final int PORT = 8765;

    /** The stand-in server, answering these server values. */
    static StandInServer serve(String values) throws IOException {
        // A fresh file per call, so each server answers its own values; the server reads it again
        // at each request.
        Path file = Files.createTempFile("server-values", ".json");
        Files.write(file, values.getBytes(StandardCharsets.UTF_8));
        return StandInServer.start(PORT, file);
    }

    /** BxAds launched as the player activity and initialized, as Unity does. */
    static BxAds launch() {
        // The list is static and outlives a test, so it is cleared here and lastMessage sees only
        // this launch.
        UnityPlayer.messages.clear();
        BxAds bx = Robolectric.buildActivity(BxAds.class).setup().get();
        bx.initialize(bx);
        return bx;
    }

    /** Consent as a user gives it: the consent form, then OK on the GDPR result screen. */
    static GDPRResultActivity consent(BxAds bx) {
        bx.updateConsentInformation();
        // Robolectric records the started result activity but does not launch it, so it is built
        // from that intent.
        GDPRResultActivity screen = Robolectric.buildActivity(GDPRResultActivity.class, shadowOf(bx).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.resultOkBtn).performClick();
        return screen;
    }

    /** Launched, consented and with its services initialized for the game, once server and ads have answered. */
    static BxAds ready(String game) throws InterruptedException {
        BxAds bx = launch();
        consent(bx);
        bx.initializeServices(game, false, SETTINGS);
        // await gives up silently after ten seconds, so loading() may still be false here.
        await(bx::loading);
        return bx;
    }

    static String lastMessage() {
        // Null when nothing has reached the game yet.
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    static AdView banner(BxAds bx) {
        ViewGroup content = bx.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The banner is the first child of a ViewGroup directly under the content view; null
            // when there is none.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof AdView)
                return (AdView) ((ViewGroup) child).getChildAt(0);
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's work until the condition holds, ten seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds; on timeout it returns without an error.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
