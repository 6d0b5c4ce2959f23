package com.miteTo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvenor.BxAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static daily reward module: loads gift definitions from a language-specific asset XML and keeps
 * the current day, availability and delivery flags in default SharedPreferences under DR_ keys.
 */
public class DailyReward 
{
	private static final String TAG = "BX - DailyReward";
	private static final boolean LOGMODE = false;	
	private static Activity _mainActivity = null;
	
	private static ArrayList<Gift> _dailyRewardList = null;
	private static boolean _giftAvailable = false;
	private static int _dailyCounter = 0;
	private static int _finalDay = 0;
	private static int _hourToSend = 0;
	
	private static boolean _initialized = false;
	/**
	 * Read from BxAds values in Initialize and stored as DR_testmode.
	 */
	private static int _testMode = 0;
	private static int _timeTestMode = 1;
	/*********************************************************************************************************/
	/* INNER CLASS
	/* Class that works as a gift object
	/*********************************************************************************************************/
	
	public static class Gift
	{
		private String _id;
		private int _value;
		private String _title;
		private String _description;
		
		/*******************************************************************************************************/
		/*Getters and Setters*/
		/*******************************************************************************************************/
		public String getDescription() {
			return _description;
		}
		public String getId() {
			return _id;
		}
		public String getTitle() {
			return _title;
		}
		public int getValue() {
			return _value;
		}
		public void setDescription(String description) {
			this._description = description;
		}
		public void setId(String id) {
			this._id = id;
		}
		public void setTitle(String title) {
			this._title = title;
		}
		public void setValue(int value) {
			this._value = value;
		}
		/*******************************************************************************************************/
		
		
		
		
	}
	
	/*********************************************************************************************************/
	/* INITIALIZATION METHOD BLOCK
	/* Methods to initialize the module and load all data strings and files
	/*********************************************************************************************************/
	/**
	 * Initialize method, it inits the Daily Reward module, call method to read xml and load it 
	 * into memory; also sets the initial calendar state.
	 * @param context
	 */
	public static void Initialize(final Activity context, boolean notificate)
	{		
		//Grab Test Mode and Time Mode for testing
		try
		{
			// Runs only once; later calls, or a null activity, do nothing. Any exception,
			// including a non-numeric BxAds value, is logged and leaves initialization partial.
			if (context != null && !_initialized)
			{
				//Test mode 
				String testMode =Integer.toString(_testMode);
				testMode =BxAds.getBXvalues("dailyRewardTest", testMode);
				_testMode = Integer.parseInt(testMode);
				
				//Time mode
				String testHour = Integer.toBinaryString(_timeTestMode);
				// The default passed here is the binary string of _timeTestMode, then parsed as
				// decimal; for 1 both give 1.
				testHour = BxAds.getBXvalues("timeRewardTest", testHour);
				_timeTestMode = Integer.parseInt(testHour);
				
				
				//Initialize the Activity context
				_mainActivity = context;
				_initialized = true;
				
				//Grab the Gift hour from the last session
				SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				int initialHour = sPrefs.getInt("DR_timeOfGifting", _hourToSend);
				_hourToSend = initialHour;
				// Cleared so that loadXML rebuilds the gift list from the asset file.
				_dailyRewardList = null;
				long lastDispatched = sPrefs.getLong("DR_lastdispatched", 0);
				// A null context makes loadXML use the activity stored just above.
				loadXML(null);
				
				//Initialize the application parameters into the preferences
				SharedPreferences.Editor sEditor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
				sEditor.putBoolean("DR_notificate", notificate);
				sEditor.putInt("DR_testmode", _testMode);
				sEditor.putInt("DR_timetestmode", _timeTestMode);
				//Set Calendar information
				if (lastDispatched ==0)
				{
					sEditor.putLong("DR_lastdispatched", getActualDate());
					sEditor.putInt("DR_dailyCounter", 0);
					sEditor.putInt("DR_actualgift", 0);
					sEditor.putBoolean("DR_giftavailable", true);
					sEditor.putBoolean("DR_giftdelivered", false);
				}
				sEditor.commit();		
				
				//Start service for check if it's gift time and notificate if the case
				BxAds.InitDailyRewardService();
			}
		}
		catch(Exception e)
		{
			Log.i(TAG, "Initialize() method raised an exception: " + e.toString());
		}		
	}
	
	/**
	 * Method that load an xml and parse it after emplacing all data to an array list in memory.
	 * loadXML method will call a parseXML method to load in the this values into the list. 
	 */
	public static void loadXML(Context context)
	{
		try
		{
			String fileName = "";
			String language = "";
			InputStream is = null;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			SharedPreferences.Editor sEditor;
			//Check language and put the correspondence file
			if (context !=null)
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				language = prefs.getString("language", "en");
				String[] lan_array = language.split("_");
				if (lan_array[0].toLowerCase().compareToIgnoreCase("en") ==0 || lan_array[0].toLowerCase().compareToIgnoreCase("es") ==0 ||
					lan_array[0].toLowerCase().compareToIgnoreCase("pt") ==0 || lan_array[0].toLowerCase().compareToIgnoreCase("ru") ==0 ||
					lan_array[0].toLowerCase().compareToIgnoreCase("de") ==0 || lan_array[0].toLowerCase().compareToIgnoreCase("fr") ==0 ||
					lan_array[0].toLowerCase().compareToIgnoreCase("it") ==0)
				{
					fileName = "dailygift-" + lan_array[0].toLowerCase() + ".xml";
				}
				else
				{
					lan_array[0] = "en";
					fileName = "dailygift-" + lan_array[0].toLowerCase() + ".xml";
				}
				sEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				is = context.getApplicationContext().getAssets().open(fileName);
			}
			else
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				language = prefs.getString("language", "en");
				String[] lan_array = language.split("_");
				if (lan_array[0].toLowerCase().compareToIgnoreCase("en") ==0 || lan_array[0].toLowerCase().compareToIgnoreCase("es") ==0 ||
					lan_array[0].toLowerCase().compareToIgnoreCase("pt") ==0 || lan_array[0].toLowerCase().compareToIgnoreCase("ru") ==0 ||
					lan_array[0].toLowerCase().compareToIgnoreCase("de") ==0 || lan_array[0].toLowerCase().compareToIgnoreCase("fr") ==0 ||
					lan_array[0].toLowerCase().compareToIgnoreCase("it") ==0)
				{
					fileName = "dailygift-" + lan_array[0].toLowerCase() + ".xml";
				}
				else
				{
					lan_array[0] = "en";
					fileName = "dailygift-" + lan_array[0].toLowerCase() + ".xml";
				}
				sEditor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
				is = _mainActivity.getApplicationContext().getAssets().open(fileName);
			}
			
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);

			parseXML(parser);
			is.close();
			if(_dailyRewardList != null)
			{
				// The last valid index, e.g. 7 gifts give a final day of 6. updateDailyCounter
				// wraps back to 0 after this.
				_finalDay = _dailyRewardList.size() - 1;
				sEditor.putInt("DR_finalday", _finalDay);
				sEditor.commit();
			}
		} 
		catch (XmlPullParserException e) 
		{
			Log.i(TAG, e.toString() );
			e.printStackTrace(); 
		}
		catch (IOException e) 
		{		 
			Log.i(TAG, e.toString() );
			e.printStackTrace();		  
		} 
	}

	/**
	 * Method that parse an xml and cast all data into an array list.
	 * Requires an xml tree formar and designed correctly.  
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		int eventType = parser.getEventType();
		Gift currentGift = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT){
			String name = null;
			switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					_dailyRewardList = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("gift")){
						currentGift = new Gift();
					} 
					else if (currentGift != null)
					{
						if (name.equalsIgnoreCase("id"))
						{
							currentGift.setId(parser.nextText());
						} 
						else if (name.equalsIgnoreCase("value"))
						{
							currentGift.setValue(Integer.parseInt(parser.nextText()));
						} 
						else if (name.equalsIgnoreCase("title"))
						{
							currentGift.setTitle(parser.nextText());
						} 
						else if (name.equalsIgnoreCase("description"))
						{
							currentGift.setDescription(parser.nextText());
						}
					} 
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("gift") && currentGift != null)
					{   
						_dailyRewardList.add(currentGift);
					}
					
				// END_TAG falls through here, which only breaks.
				default:
					break;
			}
			eventType = parser.next();
		}
	}
	/*********************************************************************************************************/
	
	
	
	
	/*********************************************************************************************************/
	/* ACCESSING DATA METHOD BLOCK
	/* Methods to access data and getting values from the module
	/*********************************************************************************************************/
	/**
	 * Routine to get gift description
	 * @return String gift description
	 */
	public static String getGiftTodayDescription()
	{
		String descRet ="";
		// These getters index the list with _dailyCounter without a bounds check; -1 returns the
		// empty default.
		if (_dailyCounter != -1)
		{
			descRet = _dailyRewardList.get(_dailyCounter).getDescription();
		}
		return descRet;
	}
	
	public static String getGiftTodayDescriptionById(int id)
	{
		String string = "";
		
		if (id >= 0 && id <_dailyRewardList.size())
			string = _dailyRewardList.get(id).getDescription();
		
		return string;
	}
	/**
	 * Routine to get gift Id
	 * @return String gift Id
	 */
	public static String getGiftTodayId()
	{
		String giftIdRet ="";
		if (_dailyCounter != -1)
		{
			//Set the daily gift to be used (Necessary when the gift is delivered); only a gift held
			//in this session is stored, so a flag not yet read never clears a pending gift
			if (_giftAvailable) setRewardState(_giftAvailable);
			giftIdRet = _dailyRewardList.get(_dailyCounter).getId();
		}
		return giftIdRet;
	}

	public static String getGiftTodayTitle()
	{
		String giftTitleRet ="";
		if (_dailyCounter != -1)
		{
			giftTitleRet = _dailyRewardList.get(_dailyCounter).getTitle();
		}
		return giftTitleRet;
	}
	public static String getGiftTodayTitleById(int id)
	{
		String string = "";
		
		if (id >= 0 && id <_dailyRewardList.size())
			string = _dailyRewardList.get(id).getTitle();
		
		return string;
	}
	/**
	 * Routine to get gift Value
	 * @return Int gift Value
	 */
	
	
	
	public static int getGiftTodayValue()
	{
		int valueRet = -1;
		if (_dailyCounter != -1)
		{
			valueRet = _dailyRewardList.get(_dailyCounter).getValue();
		}
		return valueRet;
	}
	
	public static int getGiftValueById(String gift_id) 
	{		
		// Redeems a gift by id only once per availability. The first match clears the flag in
		// memory and in preferences, and -1 means not available or not found.
		if (_giftAvailable) 
		{	
			for (Gift gift : _dailyRewardList) 
			{					
				if (gift.getId().equalsIgnoreCase(gift_id)) 
				{
					_giftAvailable = false;
					setRewardState(_giftAvailable);
					return gift.getValue();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Check if the daily reward is available for giving the gift
	 * @return boolean reward status
	 */
	
	public static boolean isRewardGiftAvailable()
	{
		// Reading true takes the reward into this session: it loads the stored day, marks the gift
		// delivered and clears the stored availability, so a second call returns false; the gift
		// stays held for getGiftTodayId, which stores it again, and getGiftValueById redeems it once.
		boolean status=false;
		
		status = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getBoolean("DR_giftavailable", false);
		_giftAvailable=status;
		if (status)
		{
			int dailyCount = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("DR_dailyCounter", _dailyCounter);
			_dailyCounter = dailyCount;
			setGiftDelivered(true);
			setRewardState(false);
		}
		return status;
	}
	
	public static void checkRewardGiftState() 
	{
	}
	
	
	
	/*********************************************************************************************************/
	/* MODIFIER METHOD BLOCK
	/* Methods to modify data and set values from the module
	/*********************************************************************************************************/
	
	
	
	/**
	 * Method to update the local storage with the next daily gift day
	 * For changing the daily gift
	 */
	private static void updateDailyCounter()
	{
		// Advances the day cyclically, e.g. with final day 6 the counter goes 5 to 6 to 0.
		if (_dailyCounter == _finalDay)
			_dailyCounter = 0;
		else
			_dailyCounter++;
		
		SharedPreferences.Editor sEditor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
		
		sEditor.putInt("DR_dailyCounter", _dailyCounter);
		
		sEditor.commit();
	}
	
	public static void setGiftDelivered(boolean delivered)
	{
		SharedPreferences.Editor sEditor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
		sEditor.putBoolean("DR_giftdelivered", delivered);
		sEditor.commit();
	}
	
	/**
	 * Set the Reward Hour for sending gifts and set the desired hour in a calendar instance
	 * @param hourofday Int that represented the desired hour of day 
	 */
	public static void setRewardGiftHour(int hourofday)
	{
		try
		{
			SharedPreferences.Editor sEditor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
			sEditor.putInt("DR_timeOfGifting", hourofday);
			sEditor.commit();
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, hourofday);
		}
		catch(Exception e)
		{
			Log.i(TAG, "setRewardGiftHour() raised an exception: " + e.getMessage());
		}
	}

	/**
	 * Method that set the status of the daily gift availability
	 * that indicates if its time to give a new daily gift 
	 * @param status boolean status for the gift availability
	 */
	private static void setRewardState(boolean status)
	{
		SharedPreferences.Editor sEditor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
		sEditor.putBoolean("DR_giftavailable", status);
		sEditor.commit();
	}

	
	
	
	/**********************************************************************************************************/
	/* MISCELANEOUS METHOD BLOCK
	/* Methods to perform some helpers tasks and operations
	/**********************************************************************************************************/
	private static void printGifts(ArrayList<Gift> productlist){
		
		String output = "";
		Iterator<Gift> iterator = _dailyRewardList.iterator();
		
		try
		{
			while (iterator.hasNext())
			{			
				Gift gift = iterator.next();
				output = output + "\nProduct :" + gift._id +"\n";
				
				output = output + "Quantity :" + Integer.toString(gift._value);
			}
		}
		catch(Exception e)
		{
			Log.i(TAG, "printProducts() method raised an exception: " + e.toString());	
		}		
		Log.i(TAG, output);
	}
	private static long getActualDate()
	{			
		Calendar cal = Calendar.getInstance();
		
		
		return cal.getTimeInMillis();
	}
	/**********************************************************************************************************/

}
