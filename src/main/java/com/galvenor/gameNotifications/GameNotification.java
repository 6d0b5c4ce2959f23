package com.galvenor.gameNotifications;

/*
		A game notification: what it shows, when (seconds after the service start), its priority,
		how many more times it may be shown and its id
 */
public class GameNotification
{
	private final String _gameNotificationTitle;
	private final String _gameNotificationMessage;
	/**
	 * Seconds after the service start.
	 */
	private final int _gameNotificationTime;
	private final int _gameNotificationPriority;
	/**
	 * Showings left after the first: 1 gives two posts, 0 gives one.
	 */
	private int _gameNotificationRepeats;
	private final String _gameNotificationIconName;
	private final int _gameNotificationId;

	/**
	 * repeats is the only field that changes after construction.
	 */
	public GameNotification(String title, String message, int time, int priority, int repeats, String iconName, int id)
	{
		_gameNotificationTitle = title;
		_gameNotificationMessage = message;
		_gameNotificationTime = time;
		_gameNotificationPriority = priority;
		_gameNotificationRepeats = repeats;
		_gameNotificationIconName = iconName;
		_gameNotificationId = id;
	}

	public String get_gameNotificationTitle() { return _gameNotificationTitle; }
	public String get_gameNotificationMessage() { return _gameNotificationMessage; }
	public int get_gameNotificationTime() { return _gameNotificationTime; }
	public int get_gameNotificationPriority() { return _gameNotificationPriority; }
	public int get_gameNotificationRepeats() { return _gameNotificationRepeats; }
	public String get_gameNotificationIconName() { return _gameNotificationIconName; }
	public int get_gameNotificationId() { return _gameNotificationId; }

	/*
		The notification has been shown: one repeat is used
	 */
	public void Update()
	{
		// No floor at zero here; the caller decides when a notification is spent.
		_gameNotificationRepeats--;
	}
}
