/*
 * Robolectric tests of the daily gift. The first case covers the first start through
 * DailyReward.Initialize. The others run SelviRaService directly: a gift comes 24 hours after the
 * last dispatch, the day counter wraps after the final day, and no notification is posted while
 * BxAds is the top task. The state lives in the default SharedPreferences under DR_ keys.
 * lastDispatched writes those keys directly, so each case starts from a known point.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miteTo.DailyReward;
import com.welsanex.SelviRaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {
    static final long HOUR = 3600_000;

    @Test
    @Config(qualifiers = "de")
    public void firstStartGivesDayOnesGiftOnceInTheStoredLanguage() {
        BxAds bx = Host.launch();
        // Under the de qualifier the device language is German, so the gift title below comes out
        // in German.
        bx.setLanguage(bx.getDeviceLanguage());
        DailyReward.Initialize(bx, true);

        assertEquals(SelviRaService.class.getName(), shadowOf(bx.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf((AlarmManager) bx.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertEquals("asking for the gift's id first keeps it pending", "day1", DailyReward.getGiftTodayId());
        assertTrue(DailyReward.isRewardGiftAvailable());
        assertEquals(50, DailyReward.getGiftValueById(DailyReward.getGiftTodayId()));
        assertEquals("redeemed once", -1, DailyReward.getGiftValueById("day1"));
        assertFalse(DailyReward.isRewardGiftAvailable());
        assertEquals("Geschenk für Tag 1", DailyReward.getGiftTodayTitle());
        assertEquals(50, DailyReward.getGiftTodayValue());
    }

    @Test
    public void nextGiftComesTwentyFourHoursAfterTheLastDispatch() {
        // One minute short of 24 hours: no gift and no notification.
        lastDispatched(24 * HOUR - 60_000, 2);
        runService();
        assertFalse(prefs().getBoolean("DR_giftavailable", false));
        assertEquals(Collections.emptyList(), notificationTitles());

        // At exactly 24 hours counter 2 moves to 3, and the notification reads day 4 because the
        // counter starts at 0.
        lastDispatched(24 * HOUR, 2);
        runService();
        assertTrue(prefs().getBoolean("DR_giftavailable", false));
        assertEquals(3, prefs().getInt("DR_dailyCounter", -1));
        assertEquals(Collections.singletonList("Day 4 gift"), notificationTitles());
    }

    @Test
    public void giftsWrapAfterTheLastDay() {
        // Counter 6 is the final day that lastDispatched stores, so the next gift wraps to counter
        // 0, shown as day 1.
        lastDispatched(25 * HOUR, 6);
        runService();
        assertEquals(0, prefs().getInt("DR_dailyCounter", -1));
        assertEquals(Collections.singletonList("Day 1 gift"), notificationTitles());
    }

    @Test
    public void noNotificationWhileTheGameIsInFront() {
        // Makes BxAds the top activity of the running task, as when the game is open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), BxAds.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        lastDispatched(24 * HOUR, 2);
        runService();
        // The gift is still made available; only the notification is held back.
        assertTrue(prefs().getBoolean("DR_giftavailable", false));
        assertEquals(Collections.emptyList(), notificationTitles());
    }

    /** The stored state of a gift delivered on day counter, dispatched so long ago; no language set. */
    static void lastDispatched(long ago, int counter) {
        prefs().edit().putLong("DR_lastdispatched", System.currentTimeMillis() - ago).putInt("DR_dailyCounter", counter)
                .putInt("DR_finalday", 6).putBoolean("DR_giftdelivered", true).commit();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void runService() {
        // Calls onStartCommand directly, with flags 0 and start id 1.
        Robolectric.buildService(SelviRaService.class).create().startCommand(0, 1);
    }

    /** The titles of the notifications posted, which are then cleared. */
    static List<String> notificationTitles() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) titles.add(shadowOf(n).getContentTitle().toString());
        // Clearing after reading lets the next call see only newly posted notifications.
        manager.cancelAll();
        return titles;
    }
}
