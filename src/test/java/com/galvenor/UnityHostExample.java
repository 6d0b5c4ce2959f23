/*
 * Runs the game-side flow against a local server on Host.PORT, which lives only as long as play()
 * runs. play() goes through consent, server values and ads, game events, sharing, analytics, daily
 * reward and game notifications, then closes the app, printing each result through print(). Ad and
 * initialization results arrive as posted main-looper work, so they only land after Host.idle() or
 * Host.await(). Robolectric records started services and alarms without running them, so each one
 * is fetched from the application shadow and run by hand.
 */
package com.galvenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galvenor.bxads.R;
import com.galvenor.gameNotifications.GameNotificationsManager;
import com.galvenor.service.DataSenderService;
import com.miteTo.DailyReward;
import com.welsanex.SelviRaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Does Unity's part, and no more, with Robolectric as Android: launches BxAds as the player activity and calls
 * it as a game would. Where Android would run a started service or fire an alarm, this runs it.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Try-with-resources stops the server through close() even when play() throws; the values
        // path is resolved against the working directory.
        try (StandInServer server = StandInServer.start(Host.PORT, Paths.get("stubs/server-values.json"))) {
            play();
        }
    }

    private void play() throws Exception {
        BxAds bx = Robolectric.buildActivity(BxAds.class).setup().get();
        Application app = bx.getApplication();
        // The activity is passed as its own argument, the same way Host.launch() does it.
        bx.initialize(bx);

        // Consent: the form is required, shown and dismissed; then the GDPR result screen opens.
        bx.updateConsentInformation();
        // Robolectric only records the activity BxAds starts, so the result screen is built from
        // that recorded intent before OK is clicked.
        GDPRResultActivity screen = Robolectric.buildActivity(GDPRResultActivity.class, shadowOf(bx).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.resultOkBtn).performClick();
        print("GDPR result screen closed by OK", screen.isFinishing());
        print("isConsentAccepted()", bx.isConsentAccepted());

        // Server values and ads.
        bx.initializeServices("BusRush", false, Host.SETTINGS);
        // Printed before any posted work has run, for comparison with the value after waiting.
        print("loading() right away", bx.loading());
        // Polls at most 200 times 50 ms, so 10 s, idling the main looper each time; on timeout it
        // returns quietly and the next print shows the unmet value.
        Host.await(bx::loading);
        print("loading() once server and ads answered", bx.loading());

        bx.onLoaded();
        // Runs whatever the previous calls posted to the main looper before the game continues.
        Host.idle();
        bx.enterGame();
        bx.onWin();
        Host.idle();
        bx.exitGame();
        bx.onLose();
        Host.idle();
        print("isInterstitialAvailable()", bx.isInterstitialAvailable());
        print("isRewardedAvailable()", bx.isRewardedAvailable());
        bx.showRewarded();
        Host.idle();
        bx.onShare();
        Intent chooser = shadowOf(bx).getNextStartedActivity();
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        print("onShare() chooser", chooser.getStringExtra(Intent.EXTRA_TITLE) + " / " + share.getStringExtra(Intent.EXTRA_TEXT));

        // Analytics.
        JPBXAnalytics analytics = JPBXAnalytics.createAnalyticsInstance(bx);
        analytics.setServerUrl("127.0.0.1:8765/web_services/LogSession.aspx");
        analytics.SetSendLog(true);
        analytics.StartSession("example");
        analytics.EnterScreen("Menu");
        analytics.LevelStart("Level 1");
        analytics.ItemSpend("coins", 10);
        analytics.OnPause();
        // The started service is run synchronously through handleIntent so the flag read next
        // reflects the post.
        Robolectric.buildIntentService(DataSenderService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        print("PostedLastSession", app.getSharedPreferences("BXAnalyticss", Context.MODE_PRIVATE).getBoolean("PostedLastSession", false));

        // Daily reward.
        bx.setLanguage(bx.getDeviceLanguage());
        print("getDeviceLanguage()", bx.getDeviceLanguage());
        DailyReward.Initialize(bx, true);
        // runService always builds SelviRaService, whatever component the intent names.
        runService(shadowOf(app).getNextStartedService());
        print("isRewardGiftAvailable()", DailyReward.isRewardGiftAvailable());
        print("gift today", DailyReward.getGiftTodayId() + ": " + DailyReward.getGiftTodayTitle() + ", "
                + DailyReward.getGiftTodayValue() + ", " + DailyReward.getGiftTodayDescription());
        print("getGiftValueById(\"" + DailyReward.getGiftTodayId() + "\")", DailyReward.getGiftValueById(DailyReward.getGiftTodayId()));
        print("isRewardGiftAvailable() once redeemed", DailyReward.isRewardGiftAvailable());

        // Game notifications: the alarm fires, StartBxService starts the service, which posts the notification.
        GameNotificationsManager.InitGameNotifications(bx);
        GameNotificationsManager.AddNotification("Your bus is waiting", "Come back and beat your record!", 0, 1, 0, "ic_stat_notify_msg", 1);
        GameNotificationsManager.InitGameNotificationsService();
        // Sending the alarm's PendingIntent stands for the alarm firing; the idle lets its
        // receiver run before the started service is fetched.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Host.idle();
        runService(shadowOf(app).getNextStartedService());
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            print("notification", shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());

        bx.closeApp();
        print("closeApp() finished the activity", bx.isFinishing());
    }

    private static void runService(Intent intent) {
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(SelviRaService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Same prefix UnityPlayer.UnitySendMessage prints, so both kinds of line read as one log.
     */
    private static void print(String what, Object result) {
        System.out.println("[Unity] " + what + " -> " + result);
    }
}
