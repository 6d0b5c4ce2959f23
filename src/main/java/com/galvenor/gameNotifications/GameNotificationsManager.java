package com.galvenor.gameNotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welsanex.SelviRaService;
import com.galvenor.StartBxService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
		This class is used to manage game notifications
 */
public class GameNotificationsManager 
{
	private static List<GameNotification> _notificationsList = null;	// List of game notificatios to be showed
	private static Activity _mainActivity = null;	// Reference to the main activity
	
	/*
		Add a new notification to the list
	 */
	public static void AddNotification(String gn_Title, String gn_Msg, int gn_Time , int gn_Priority, int gn_Repeats, String gn_IconName, int gn_Id)
	{
		// The list can be null if InitGameNotifications was never called; it is then created on
		// demand.
		if(_notificationsList == null) // The notification list is not initialized
		{
			_notificationsList = new ArrayList<GameNotification>(); // init the notifications list
		}
		
		// Reads preferences through _mainActivity, so InitGameNotifications must run first.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		int min_time = settings.getInt("game_notifications_min_time", 0);
		// Times below the stored minimum are raised to it, e.g. 30 with min 60 becomes 60.
		if(gn_Time < min_time)
		{
			gn_Time = min_time;
		}
		
		GameNotification gn = new GameNotification(gn_Title, gn_Msg, gn_Time,gn_Priority, gn_Repeats, gn_IconName, gn_Id);
		_notificationsList.add(gn);
	}
	
	/*
		Clear the notificaitons list
	 */
	public static void ClearNotifications()
	{
		if(_notificationsList != null) // The notification list is initialized
		{
			_notificationsList.clear(); // clear the notifications list
		}
	}
	
	/*
	 	Sort the notifications list by time, latest first
	 */
	private static void SortNotificationsList()
	{
		if(_notificationsList != null) // The notification list is initialized
		{
			Collections.sort(_notificationsList,new CustomComparator()); // sort the notifications list
		}
	}
	
	/*
		Return teh next game notification to be shown
		in the case that there is no notification to be showed it returns null
	 */
	public static GameNotification GetNextGameNotification(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Log.v("BxAds", "GameNotifications - Line: " + settings.getString("game_notifications_list","0#"));
		// Stored format is a count, then seven '#'-separated fields per entry; "0#" means empty.
		// Any '#' inside a title or message shifts every later field and breaks parsing.
		String dataStr = settings.getString("game_notifications_list","0#");
		GameNotification gameNotification = null;
		String[] dataLines = dataStr.split("#"); 
		int numNotifications = Integer.parseInt(dataLines[0]);
		if(numNotifications > 0)
		{
			List<GameNotification> _list = new ArrayList<GameNotification>();
			int i = 1;
			for(int j=1;j<=numNotifications;j++)
			{
				String title = dataLines[i++];
				String msg = dataLines[i++];
				int time = Integer.parseInt(dataLines[i++]);
				int priority = Integer.parseInt(dataLines[i++]);
				int repeats = Integer.parseInt(dataLines[i++]);
				String icon = dataLines[i++];
				int id = Integer.parseInt(dataLines[i++]);
				GameNotification gn = new GameNotification(title,msg,time,priority,repeats, icon, id);
				_list.add(gn);
				Log.v("BxAds", "GameNotifications - Added to list");

			}
			// Selecting may update repeats, drop an entry and rewrite the stored list.
			gameNotification = GetNextGameNotification(context,_list);
		}
		
		
		return gameNotification;
	}
	
	/*
		Get the next Game Notification to be showed based on priority and time
	 */
	private static GameNotification GetNextGameNotification(Context context, List<GameNotification> _list)
	{
		GameNotification gn = null;
		if(_list != null) // The notification list is initialized
		{

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			long init_time = settings.getLong("game_notifications_service_init_time", 0);
			long current_time = Calendar.getInstance().getTimeInMillis();
			int bestPriority = -9999;
			int bestI = -1;
			for(int i=0;i<_list.size();i++)
			{
				GameNotification itr_gn = _list.get(i);
				Log.v("BxAds", "GameNotifications - Going to check the time");
				// Time is in seconds since the service start time, hence the *1000 against
				// milliseconds.
				if(current_time - init_time >= itr_gn.get_gameNotificationTime()*1000L &&
						itr_gn.get_gameNotificationPriority() > bestPriority)
				{
					Log.v("BxAds", "GameNotifications - Time Passed. Going to check repeats");
					// Only entries with repeats at or above zero qualify; the first one with the
					// highest priority wins, since ties use a strict greater-than.
					if(itr_gn.get_gameNotificationRepeats() >= 0)
					{
						bestPriority = itr_gn.get_gameNotificationPriority();
						gn = itr_gn;
						bestI = i;
						Log.v("BxAds", "GameNotifications - Repeats Passed. Sending...");
					}
				}
			}
			if(bestI != -1)
			{
				gn.Update();
				// Once repeats drops below zero after Update the entry is removed before saving.
				if(gn.get_gameNotificationRepeats() < 0)
				{
					_list.remove(bestI);
				}
				SaveNotificationsList(context,_list);
			}
		}
		return gn;
	}
	
	/*
		Init the game notifications
	 */
	public static void InitGameNotifications(Activity mainActivity)
	{
		_mainActivity = mainActivity; // Keep the reference to the main activity
		// Any notifications added before this call are discarded.
		_notificationsList = new ArrayList<GameNotification>(); // init the notifications list

		_mainActivity.stopService(new Intent(_mainActivity, SelviRaService.class)); // Stop the BxService

		// Cancel any local notifications
		NotificationManager mNotificationManager = (NotificationManager) _mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);

        // Initialize the settings
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
	    SharedPreferences.Editor editor = settings.edit();
	    // Resets the stored list and start time so a running service finds nothing due.
	    editor.putString("game_notifications_list", "0#");
	    editor.putLong("game_notifications_service_init_time", 0); // Init time
	    editor.putInt("game_notifications_current_repeats", 0); // Init the repeats
	    editor.commit();
	}
	
	/*
		after all notifications have been added this function must be called
		for starting the notifications system
	 */
	public static void InitGameNotificationsService()
	{
		if(_mainActivity != null) // _mainActivity must be not null
		{
			_mainActivity.stopService(new Intent(_mainActivity, SelviRaService.class)); // Stop the BxService
			long current_time = Calendar.getInstance().getTimeInMillis();
			
			// Get the default shared preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
			// Defaults here are 3600 seconds, while AddNotification falls back to 0 for the
			// minimum.
			final int min_time = settings.getInt("game_notifications_min_time", 3600);
			final int repeat_time = settings.getInt("game_notifications_repeat_time", 3600);
			
			SharedPreferences.Editor editor = settings.edit();
			// Notification times are measured from this moment.
			editor.putLong("game_notifications_service_init_time", current_time); // Set the init time
			editor.commit();
			
			// save the notifications list
			SaveNotificationsList(_mainActivity,_notificationsList);
		    
			// Schedules a repeating alarm that fires StartBxService first after min_time seconds,
			// then about every repeat_time seconds; for example, 3600 gives 3,600,000 ms.
			_mainActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
				    AlarmManager alarmManager = (AlarmManager) _mainActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				    Intent intent = new Intent(_mainActivity.getApplicationContext(), StartBxService.class);
				    PendingIntent pi = PendingIntent.getBroadcast(_mainActivity.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				    Calendar cal = Calendar.getInstance();
				    cal.add(Calendar.SECOND, min_time);
				    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),repeat_time*1000, pi); // repeat interval in milliseconds
				}
		    });
		    
		}
	}
	
	private static void SaveNotificationsList(Context context, List<GameNotification> _list)
	{
		if(context != null && _list != null)
		{
		    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		    SharedPreferences.Editor editor = settings.edit();
		    // Writes the same format that GetNextGameNotification parses back.
		    String new_data_list = _list.size() + "#";
			for(int i=0;i<_list.size();i++)
			{
				GameNotification itr_gn = _list.get(i);
				new_data_list += itr_gn.get_gameNotificationTitle() + "#" +
				itr_gn.get_gameNotificationMessage() + "#" + 
				itr_gn.get_gameNotificationTime() + "#" +
				itr_gn.get_gameNotificationPriority() + "#" +
				itr_gn.get_gameNotificationRepeats() + "#" +
				itr_gn.get_gameNotificationIconName() + "#" +
				itr_gn.get_gameNotificationId() + "#";
				// Ends up as the last entry's id plus one; an empty list leaves it unchanged.
				editor.putInt("game_notifications_lastid", itr_gn.get_gameNotificationId()+1);
			}
		    editor.putString("game_notifications_list", new_data_list);
		    editor.commit();
		    Log.v("BxAds", "Saving notification list: - " + new_data_list);
		}
	}
	
	/*
	 * 	Class for comparing two game notificatios
	 */
	private static class CustomComparator implements Comparator<GameNotification> 
	{
		public int compare(GameNotification o1, GameNotification o2) 
		{
			// Larger times sort first.
			return o1.get_gameNotificationTime() > o2.get_gameNotificationTime() ? -1 : (o1.get_gameNotificationTime() == o2.get_gameNotificationTime() ? 0 : 1);
	    }
	}
}
