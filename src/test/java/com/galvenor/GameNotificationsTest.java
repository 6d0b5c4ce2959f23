/*
 * Robolectric test of game notifications, from the alarm to the posts. Due notifications come out
 * highest priority first and keep coming until their repeats run out. One that falls due an hour
 * later is never posted within the test.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.galvenor.gameNotifications.GameNotificationsManager;
import com.welsanex.SelviRaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationsTest {

    @Test
    public void dueNotificationsPostByPriorityUntilTheirRepeatsRunOut() throws Exception {
        BxAds bx = Host.launch();
        // A fresh last dispatch keeps the daily gift from posting its own notification during
        // these runs.
        DailyRewardTest.prefs().edit().putLong("DR_lastdispatched", System.currentTimeMillis()).commit();
        GameNotificationsManager.InitGameNotifications(bx);
        GameNotificationsManager.AddNotification("Low", "low priority", 0, 1, 0, "ic_stat_notify_msg", 1);
        GameNotificationsManager.AddNotification("High", "high priority", 0, 5, 1, "ic_stat_notify_msg", 2);
        GameNotificationsManager.AddNotification("Later", "not due yet", 3600, 9, 0, "ic_stat_notify_msg", 3);
        GameNotificationsManager.InitGameNotificationsService();

        // The alarm fires: StartBxService starts the service, which Android would run.
        shadowOf((AlarmManager) bx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Host.idle();
        // Runs the service from the intent that StartBxService started.
        Robolectric.buildService(SelviRaService.class, shadowOf(bx.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        List<String> posted = new ArrayList<>(DailyRewardTest.notificationTitles());
        // High has one repeat, so it posts twice; Low has none, so it posts once; Later, at 3600
        // seconds, is not yet due and never appears.
        for (int i = 0; i < 3; i++) {
            DailyRewardTest.runService();
            posted.addAll(DailyRewardTest.notificationTitles());
        }
        assertEquals(Arrays.asList("High", "High", "Low"), posted);
    }
}
