/*
 * Runs a one-shot background check that may post up to two local notifications and then stops
 * itself. onStartCommand first advances the daily-reward state kept in the default
 * SharedPreferences, then asks the game-notification manager for a due message. Each notification
 * is posted only when the game is not the foreground task. The reward step relies on
 * checkRewardGiftState, which compares the time since the last dispatch against a 24-hour
 * interval, or against a shorter seconds-based test interval, and records the new dispatch time.
 * Both paths post with notification id 1, so the second replaces the first.
 */
package com.welsanex;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.galvenor.gameNotifications.GameNotification;
import com.galvenor.gameNotifications.GameNotificationsManager;
import com.miteTo.DailyReward;

import java.util.Calendar;
import java.util.List;

public class SelviRaService extends Service {

	private static final String TAG = "BXService";
	private static final boolean LOGMODE = false;

	/**
	 * Compared against whole hours elapsed in checkRewardGiftState.
	 */
	private static final long TIME_SEND_NOTIFICATION = 24;  	//hours


	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so the service can only be started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		sendDailyReward();
		sendGameNotification();
		// Stops the service once both checks are done; START_NOT_STICKY tells the system not to
		// restart it after it is killed with no pending start.
		this.stopService(intent);
		return Service.START_NOT_STICKY;
	}


	private boolean isAppRunning(){
		// getRunningTasks returns a list whose first entry is the task in front, so index 0
		// decides the result; an empty list means the game has no task, so it is not in front.
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		if (taskInfo.isEmpty()) return false;
		String pkgRunning = taskInfo.get(0).topActivity.getPackageName();  //el 0 es el top, 1 es el segundo, 2 es el tercero... (1 y 2 es background)
		return pkgRunning.equalsIgnoreCase(this.getPackageName());
	}

	private boolean sendDailyReward(){
	    try {
            // When the interval has passed, this call commits a new DR_lastdispatched at once, so
            // the slot is used up even if a later step throws.
            boolean itstime = checkRewardGiftState();
            // Notifications default to on when DR_notificate has never been written.
            boolean notificate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DR_notificate", true);

            if (itstime) {
                int lastgift = PreferenceManager.getDefaultSharedPreferences(this).getInt("DR_dailyCounter", 0);
                int finalday = PreferenceManager.getDefaultSharedPreferences(this).getInt("DR_finalday", 0);
                boolean giftDelivered = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DR_giftdelivered", false);
                DailyReward.loadXML(this);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

                // The counter advances only after the previous gift was marked delivered, wrapping
                // to 0 when it equals DR_finalday: with finalday 6, counter 6 becomes 0 and
                // counter 3 becomes 4. Otherwise the same undelivered gift is announced again.
                if (giftDelivered == true){
                    // Records the index of the gift just delivered, before the counter moves on.
                    editor.putInt("DR_actualgift", lastgift);
                    if (lastgift == finalday) {
                        lastgift = 0;
                    } else {
                        lastgift++;
                    }
                    editor.putBoolean("DR_giftdelivered", false);
                }


                String pTitle;
                String pText;
                // Title and description are looked up for the new index after DailyReward.loadXML
                // has run.
                pTitle = DailyReward.getGiftTodayTitleById(lastgift);
                pText = DailyReward.getGiftTodayDescriptionById(lastgift);

                editor.putInt("DR_dailyCounter", lastgift);
                editor.putBoolean("DR_giftavailable", true);
                editor.putInt("DR_sendintestmode", 1);

                // All reward changes are written synchronously in one commit before the
                // notification is tried.
                editor.commit();

                // Send Notification
                if (!isAppRunning()) {
                    if (notificate) {
                        // The title is also used as the ticker text.
                        SendNotification(pTitle, pTitle, pText, false, false, 1);
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e){
	        return false;
        }
	}


	/**
	 * Posts the due game notification, if any, while the game is not in front.
	 */
	private void sendGameNotification(){
		GameNotification gn = GameNotificationsManager.GetNextGameNotification(this);
		// A notification is posted only when one is pending and the game is not in front.
		if (gn != null && !isAppRunning()) {
			SendNotification(gn.get_gameNotificationTitle(), gn.get_gameNotificationTitle(), gn.get_gameNotificationMessage(), false, false, 1);
		}
	}

	@SuppressWarnings("deprecation")
	public void SendNotification(String Ticker, String Title, String Text, boolean clearable, boolean cloud, int notificationId) {
		Context context = this;


		int smallicon = 0;
		try {
			smallicon = getResources().getIdentifier("ic_stat_notify_msg", "drawable", this.getPackageName());
		} catch (Exception e) {
			smallicon = getResources().getIdentifier("app_icon", "drawable", this.getPackageName());
		}
		// getIdentifier returns 0 for a missing resource, so the fallback covers both a thrown
		// exception and a not-found result.
		if (smallicon == 0) {
			smallicon = getResources().getIdentifier("app_icon", "drawable", this.getPackageName());
		}

		// the small icon is taken from the drawable ic_stat_notify_msg, with app_icon as fallback

		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

		long when = System.currentTimeMillis();
		// Tapping the notification starts the app's launch intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification;
		NotificationCompat.Builder mBuilder;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(smallicon)
				.setContentTitle(Title)
				.setContentText(Text)
				.setTicker(Ticker)
				.setWhen(when)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setContentIntent(contentIntent);

		if (clearable) {
			// When clearable, dismissing the notification fires the same launch intent as tapping
			// it.
			mBuilder.setDeleteIntent(contentIntent);
		}
		mBuilder.setDefaults(23);

		notification = mBuilder.build();
		// A later call with the same notification id replaces the earlier notification.
		nm.notify(notificationId, notification);
	}

	public boolean checkRewardGiftState(){
		boolean send = false;

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		Calendar rightNow = Calendar.getInstance();

		long DR_lastdispatched = PreferenceManager.getDefaultSharedPreferences(this).getLong("DR_lastdispatched", 0);
		long difference;
		long hours;
		difference = (rightNow.getTimeInMillis() - DR_lastdispatched)/1000; // nos da los segundos de diferencia
		// Integer division truncates, so 23h59m gives 23 and the reward waits. With no stored
		// dispatch time the default 0 makes the difference the full epoch time, so the first check
		// dispatches.
		hours = difference/3600;



		// has the interval passed since the last dispatch?
		boolean itstime = false;
		if (hours < TIME_SEND_NOTIFICATION) {
			itstime = false;
		} else {
			itstime = true;
			send = true;
			// The new dispatch time is committed at once, so another start within 24 hours falls
			// below the interval.
			editor.putLong("DR_lastdispatched", Calendar.getInstance().getTimeInMillis());
			editor.commit();
		}

		int testmode = PreferenceManager.getDefaultSharedPreferences(this).getInt("DR_testmode", 0);
		int timeintestmode = PreferenceManager.getDefaultSharedPreferences(this).getInt("DR_timetestmode", 0);
		if (!itstime){
			// Test mode is checked only when the normal interval has not passed. It compares raw
			// milliseconds against DR_timetestmode seconds, so a value of 30 needs 30000 ms.
			if (testmode == 1 && timeintestmode > 0){
				// cek the test mode time for timetestmode seconds!!
				difference = (rightNow.getTimeInMillis() - DR_lastdispatched); // nos da los segundos de diferencia en milisegundos
				if (difference >= (timeintestmode*1000)){
					send = true;
					editor.putLong("DR_lastdatePlayed", Calendar.getInstance().getTimeInMillis());
					editor.commit();
				}
			}
		}

		// True when either the 24-hour interval or the test interval has passed.
		return send;
	}
}
