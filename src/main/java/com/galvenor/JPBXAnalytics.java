package com.galvenor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.galvenor.service.DataSenderIntent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Singleton that buffers game events as '*'-separated fields ending in '#', keeps them in
 * SharedPreferences across pauses, and hands them to DataSenderService when sending is enabled.
 */
public class JPBXAnalytics {

	// Variable que nos servira para utilizar el sharedPreference del juego y acceder a la informacion que tenemos guardada el ella
	private SharedPreferences _settings;
	
	//La url del servidor a la que se enviaran los datos, por default 
	private String serverUrl = "203.0.113.10/web_services/LogSession.aspx";
	
	//Boolean que nos permite saber cuando continua la sesion.
	private boolean _continueSession = false;
	
	// Preferencias por default
	public static String TAG = "BxAnalytics";
	private String PREFERENCE = "BXAnalyticss";
	
	private boolean _hasInit = false;
	private boolean _sendLog = false;
	
	// Activity actual, necesarios para el preference y unas funciones de la clase que lo requieren.
	private Activity _activity;
	
	//Variable que nos permite saber a cuál experimento a cuál prueba pertenece la sesion.
	private String _experiment_id;
	
	//String que nos guardara la ID del usuario necesaria para las estadisticas.
	private String _idUser;
	
	//Default Country
	private String _country = "XX";
	
	//Variables que caputuran el numero de la sesion y el los datos de esta misma para los reportes.
	private int _sessionNumber;
	private String _lastsSessionLog;
	private StringBuilder _sb;
	
	//Variables del tiempo
	private Date _lastTime;
	private Date _startTime;

	
	//Boolean que nos dice si se hizo post de la sesion.
	private boolean _postedLastSession;
	
	//boolean que me dice en que fase se encuentra la app, si esta en un OnPause o en activo.
	private boolean _goOnPause = false;
	private boolean _flushOnlyLastSession = false;
	
	//Valor de GPSSpender que se envia en el reporte.
	private int _gpsSpender = -1;
	
	
	//Instancia de JPBXAnalytics
	private static JPBXAnalytics INSTANCE = null;
	
	private boolean hasInitialized = false;
	private String sendMethod = "POST";
	private boolean securedURL = false;


	/*
	 * Constructor de JPBXAnalytics
	 * Utiliza el patron Singlenton.
	 * */
	private JPBXAnalytics()
	{
	}


	/*
	 * Este método se utiliza para crear una instancia de JPBXAnalytics
	 * */
	public static JPBXAnalytics createAnalyticsInstance(Activity activity) {
		// Init runs only on the first call for an instance, so later calls with another Activity
		// keep the first one.
		JPBXAnalytics bxAnalytics = getInstance();
		bxAnalytics.Init(activity);
		
		return bxAnalytics;
	}
	

	/*
	 * Este método se utiliza para obtener la instancia de JPBXAnalytics si ya ha sido creada, de lo contrario se crea la misma.
	 * */
	public static JPBXAnalytics getInstance() {
		// Not synchronized; expected to be called from a single thread.
		if(INSTANCE == null) {
			INSTANCE = new JPBXAnalytics();
		}
		return INSTANCE;
	}

	
	/*
	 * Este método se utiliza para definir la url del servidor a la que se enviaran los reportes.
	 * */
	public void setServerUrl(String url) {
		serverUrl = url;
	}
	
	
	/*
	 * En este método se inicializan las variables y componentes tomadas y necesitadas por y para JPBXAnalytics 
	 *  */
	public void Init(Activity activity) {

		//Solo se inicializa una vez.
		if(!hasInitialized) {
			//Preferecia que nos sirve para guardar datos que necesitaremos usar.
			_settings = activity.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	
			// The buffer holds events since the last OnPause; OnPause moves it into
			// _lastsSessionLog and starts a new one.
			_sb = new StringBuilder();
			final Calendar cal = Calendar.getInstance();
	
			_lastTime = cal.getTime();
			// _startTime is set only here, so every event's elapsed seconds count from
			// initialization, not from the last resume.
			_startTime = cal.getTime();
			_continueSession = false;
	
			//Se guarda en una variable para utilizarla.
			_sessionNumber = _settings.getInt("SessionNumber", 0 );
			// Defaults apply on first run, before anything is saved: experiment "default", user
			// "UNKNOWN", GPSSpender -1, sending off, country "XX".
			_experiment_id  = _settings.getString("ExperimentId", "default");
			_idUser = _settings.getString("IdUser", "UNKNOWN");
			_postedLastSession = _settings.getBoolean("PostedLastSession", true);
			_lastsSessionLog = _settings.getString("LastsSessionLog", null);
			_gpsSpender = _settings.getInt("GPSSpender", -1);
			_sendLog = _settings.getBoolean("SendLog", false);
			_country = _settings.getString("Country", "XX");
	
			//Se le suma al session number, se guarda.
			_sessionNumber++;
			SaveSetting("SessionNumber", _sessionNumber);
	
			//Se toma la activity.
			_activity = activity;
			
			// The advertising id is looked up only while no user id is stored. The lookup can
			// block, so it runs off the main thread.
			if (_idUser.equals("UNKNOWN")){ 
				new AsyncTask<Void, Void, String >() {
				    @Override
				    protected String doInBackground(Void... params) {
				    	AdvertisingIdClient.Info adInfo = null;
				    	try {
				    	    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_activity.getApplicationContext());
				    	} catch (IOException e) {
				    	    e.printStackTrace();
				    	} catch (GooglePlayServicesRepairableException e) {
				    	    e.printStackTrace();
				    	} catch (GooglePlayServicesNotAvailableException e) {
				    	    e.printStackTrace();
				    	}
				    	// Null when any of the three exceptions was caught; SetIdUser still
				    	// receives it.
				    	return adInfo != null ? adInfo.getId() : null;
				    }
				    @Override
				    protected void onPostExecute(String result) {
				    	// Runs on the main thread after the lookup. The id is saved, so later
				    	// sessions skip the lookup.
				    	SetIdUser(result);
				    }
				}.execute();
			}
			// Set after all fields are loaded; OnDestroy drops the instance rather than clearing
			// this flag.
			hasInitialized = true;
		}
	}

	
	/*
	 * Este método se utiliza para cambiar el ID del experimento perteneciente al usuario, originalmente se inicia con default.
	 * */
	public void SetExperimentId(String ID)
	{
		_experiment_id = ID;

		SaveSetting("ExperimentId", ID);
	}
	
	
	/*
	 * Este método se utiliza para definir el método de envio de datos al servidor.
	 * */
	public void setSendMethod(String method) {
		sendMethod = method;
	}
	
	
	/*
	 * Este método se utiliza para definir si el servidor esta usando seguridad https o no.
	 * */
	public void setSecuredURL(boolean isSecuredURL) {
		securedURL = isSecuredURL;
	}
	
	
	/*
	 * Este método se utiliza para definir el valor de GPSSpender.
	 * */
	public void SetGPSSpender(int gpsSpender)
	{
		// Writes to preferences only when the value changes.
		if(gpsSpender != _gpsSpender) {
			_gpsSpender = gpsSpender ;
	
			SaveSetting("GPSSpender", gpsSpender);
		} 
	}
	
	
	
	/*
	 * Este método se utiliza para definir si el juego ya debiera mandar los reportes o no.
	 * */
	public void SetSendLog(boolean status) {
		// Only while this is true does Flush send anything; otherwise the log stays buffered.
		if (status != _sendLog) {
			SaveSetting("SendLog", status);
			_sendLog = status;
		}
	}
	
	
	/*
	 * Este método se utiliza para cambiar el ID del usuario, originalmente se inicia con UNKNOWN.
	 * Con un cambio el nuevo ID se guardara y debera ser utilizado en todos los siguinetes sessiones.
	 * */
	public void SetIdUser(String idUser) {

		_idUser = idUser;

		SaveSetting("IdUser", idUser);
	}

	
	private void report(String... args) {
		saveEventToReport(args);
	}
	
	
	/**
	 * Every field is followed by '*', and the record ends with the elapsed seconds and '#'. For
	 * example, EnterScreen("Menu") 12 s after Init appends "EnterScreen*Menu*12#".
	 */
	private void saveEventToReport(String... args) {
		for (String arg: args) {
			_sb.append(arg);
			_sb.append("*");
		}
		_sb.append(GetTimeDifference());
		_sb.append("#");
	}


	/*
	 * 
	 *			c) ************************Event Structure*************************
	 * 				Param 1: NAME
	 * 				Param 2: SESSION NUMBER
	 * 				Param 3: SESSION DATE TIME (GMT time)
	 *				<NAME>*<SESSION NUMBER>*<SESSION DATE TIME>*<TIME ELAPSED>
	 *				
	 *
	 * */
	public void StartSession(String comment) {
		// The session date is formatted in GMT, independent of the device time zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		report("StartSession", String.valueOf(_sessionNumber), sdf.format(new Date()) );
	}
	

	/*
	 * 			
	 * 			d) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: TIME ELAPSED
	 *				<NAME>*<TIME ELAPSED>
	 *		
	 * */
	public void OnPause() {
		report("OnPause");
		// OnResume uses this flag to mark the next send as a continued session.
		_goOnPause = true;
		_postedLastSession = false;

		Editor editor = _settings.edit();
		// DataSenderService sets PostedLastSession once the pending log has reached the server, so
		// that log is not sent again.
		if (_settings.getBoolean("PostedLastSession", false)) {
			_lastsSessionLog = null;
		}
		// En caso de que sea nulo el log, se inicializa, de lo contrario se agrega al que existe.
		if ( _lastsSessionLog == null){
			_lastsSessionLog = _sb.toString();
		} else {
			_lastsSessionLog = _lastsSessionLog + _sb.toString();
		}
		// A new buffer is started, so the same events are not added to the pending log twice.
		_sb = new StringBuilder();

		// Se guarda todo en preferencias.
		editor.putBoolean("PostedLastSession", false);
		editor.putString("LastsSessionLog", _lastsSessionLog);
		editor.apply();
		// Sends the whole pending log, including anything left from earlier pauses not yet posted.
		Flush(false);
	}

	
	public void OnResume() {
		// The first resume follows Init and records nothing; later resumes log an event and, after
		// a pause, flag ContinueSession=true.
		if(_hasInit == false){
			_hasInit = true;
		} else {
			if(_goOnPause) {
				_goOnPause = false;
				_continueSession = true;
				_postedLastSession = true;
			}
			report("OnResume", String.valueOf(_sessionNumber));
		}
	}


	/*
	 * 
	 * 			f) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: SCREEN NAME
	 * 				Param 3: TIME ELAPSED
	 *				<NAME>*<SCREEN NAME>*<TIME ELAPSED>
	 *									
	 * 				
	 * */
	public void EnterScreen(String screenName) {
		report("EnterScreen", screenName);
	}
	
	/*
	 * 
	 * 			g) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: BUTTON NAME
	 * 				Param 3: TIME ELAPSED
	 *				<NAME>*<BUTTON NAME>*<TIME ELAPSED>
	 *									
	 * 				
	 * */
	public void ButtonPress(String buttonName) {
		report("ButtonPress", buttonName);
	}


	/*
	 * 
	 * 			h) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: LEVEL NAME
	 * 				Param 3: TIME ELAPSED
	 *				<NAME>*<LEVEL>*<TIME ELAPSED>
	 *									
	 * 				
	 * */
	public void LevelStart(String levelName) {
		report("LevelStart", levelName);
	}

	/*
	 * 
	 * 			h) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: LEVEL NAME
	 * 				Param 3: SPENT
	 * 				Param 4: TIME ELAPSED
	 *				<NAME>*<LEVEL>*<SPENT>*<TIME ELAPSED>
	 *									
	 * 				
	 * */
	public void LevelRevive(String levelName, String spent) {
		report("LevelRevive", levelName, spent);
	}

	public void LevelComplete(String levelName) {
		report("LevelComplete", levelName);
	}

	public void LevelDie(String levelName) {
		report("LevelDie", levelName);
	}


	/*
	 * 
	 * 			i) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: TIME ELAPSED
	 *				<NAME>*<TIME ELAPSED>
	 *												
	 * 				
	 * */
	public void BackButtonPress() {
		report("BackButtonPress");
	}

	/*
	 * 
	 * 			j) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: NETWORK NAME
	 * 				Param 3: SCREEN NAME
	 * 				Param 4: TIME ELAPSED
	 *				<NAME>*<NETWORK NAME>*<SCREEN NAME>*<TIME ELAPSED>
	 *												
	 * 				
	 * */
	public void ShowAdInterstitial(String networkName, String screenName) {
		report("ShowAdInterstitial", networkName, screenName);
	}

	public void CloseAd() {
		report("CloseAd");
	}
	
	/*
	 * 
	 * 			k) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: NETWORK NAME
	 * 				Param 3: SCREEN NAME
	 * 				Param 4: TIME ELAPSED
	 *				<NAME>*<NETWORK NAME>*<SCREEN NAME>*<TIME ELAPSED>
	 *												
	 * 				
	 * */
	public void ShowAdRewarded(String networkName, String screenName) {
		report("ShowAdRewarded", networkName, screenName);
	}


	/*
	 * 
	 * 			l) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: ITEM NAME
	 * 				Param 3: ITEM CUANTITY
	 * 				Param 4: TIME ELAPSED
	 *				<NAME>*<ITEM NAME>*<ITEM CUANTITY>*<TIME ELAPSED>
	 *												
	 * 				
	 * */
	public void ItemWin(String name, int quantity) {
		report("ItemWin", name, String.valueOf(quantity));
	}
	

	/*
	 * 
	 * 			m) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: ITEM NAME
	 * 				Param 3: ITEM CUANTITY
	 * 				Param 4: TIME ELAPSED
	 *				<NAME>*<ITEM NAME>*<ITEM CUANTITY>*<TIME ELAPSED>
	 *												
	 * 				
	 * */
	public void ItemSpend(String name, int quantity) {
		report("ItemSpend", name, String.valueOf(quantity));
	}
	

	/*
	 * 
	 * 			n) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: ITEM NAME
	 * 				Param 3: PRICE
	 * 				Param 4: CURRENCY
	 * 				Param 5: TIME ELAPSED
	 *				<NAME>*<ITEM NAME>*<PRICE>*<CURRENCY>*<TIME ELAPSED>
	 *												
	 * 				
	 * */
	public void InAppItemTryBuy(String name, int price, String currency) {
		report("InAppItemTryBuy", name, String.valueOf(price), currency);
	}
	

	/*
	 * 
	 * 			p) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: ITEM NAME
	 * 				Param 3: PRICE
	 * 				Param 4: CURRENCY
	 * 				Param 5: TIME ELAPSED
	 *				<NAME>*<ITEM NAME>*<PRICE>*<CURRENCY>*<TIME ELAPSED>
	 *												
	 * 				
	 * */
	public void InAppItemBuy(String item, int price, String currency) {
		report("InAppItemBuy", item, String.valueOf(price), currency);
	}
	
	
	/*
	 * 
	 * 			s) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: AdRequestionPlacement
	 * 				Param 3: TIME ELAPSED
	 *				<NAME>*<AdRequestionPlacement>*<TIME ELAPSED>
	 *								
	 * */
	public void RequestingRewarded(String AdRequestionPlacement) {
		report("RequestingRewarded", AdRequestionPlacement);
	}
	
	
	/*
	 * 
	 * 			t) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: AdRequestionPlacement
	 * 				Param 3: TIME ELAPSED
	 *				<NAME>*<AdRequestionPlacement>*<TIME ELAPSED>
	 *								
	 * */
	public void RequestingInterstitial(String AdRequestionPlacement) {
		report("RequestingInterstitial", AdRequestionPlacement);
	}
	
	
	/*
	 * 			
	 * 			u) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: ITEM NAME
	 * 				Param 3: QUANTITY 
	 * 				Param 4: CURRENCY
	 * 				Param 5: TIME ELAPSED
	 *				<NAME>*<ITEM NAME>*<QUANTITY>*<CURRENCY>*<TIME ELAPSED>
	 *								
	 * */
	public void ItemBuy(String name, int quantity, String currency) {
		report("ItemBuy", name, String.valueOf(quantity), currency);
	}


	/*
	 * 			
	 * 			v) **********************Event Structure**************************
	 * 				Param 1: NAME
	 * 				Param 2: ITEM NAME 
	 * 				Param 3: TIME ELAPSED
	 *				<NAME>*<ITEM NAME>*<TIME ELAPSED>
	 *								
	 * */
	public void ItemEquip(String name) {
		report("ItemEquip", name);
	}


	/**
	 * Same record format as report, with the caller's name as the first field. An empty params
	 * array gives "name*<seconds>#".
	 */
	public void logEvent(String name, String[] params) {
		_sb.append(name);
		_sb.append("*");
		saveEventToReport(params);
	}
	
	public void SetCountry(String newCountry) {
		// Throws if newCountry is null. Writes to preferences only when the value changes.
		if ( !newCountry.equals(_country)) {
			_country = newCountry;

			SaveSetting("Country", newCountry);
		}
	}
	
	/**
	 * After this, getInstance builds a new object, which re-runs Init and starts a new session
	 * number.
	 */
	public void OnDestroy() {
		_activity = null;
		INSTANCE = null;
	}

	public void EndSession() {
	}

	
	/*
	 * 			w) ****************Conecting BxAnalytics**************************
	 * 
	 *
	 * - Se envian los datos de la sesion al servidor por medio de DataSenderService.
	 * */
	private void ConnectToAdsServer() {
		String lastsErrors = "";
		// DataSenderIntent takes the read timeout before the connect timeout: 10000 ms read, 15000
		// ms connect.
		final DataSenderIntent intent = new DataSenderIntent(_activity, "DataSender", PREFERENCE, serverUrl, sendMethod, securedURL, 10000,15000);
		try {
			final PackageManager pm = _activity.getPackageManager();
			final PackageInfo pInfo = pm.getPackageInfo(_activity.getPackageName(), 0);

			// Taken before the body is built, so the catch block can store the same log again.
			lastsErrors = _lastsSessionLog;

			// Each insert goes at position 0, so the fields come out in reverse order:
			// UserId=..&Package=..&BxVersion=2&ContinueSession=..&ExperimentId=..&AppVersion=..&Country=..&Language=..&GPSSpender=..&SessionLog=,
			// followed by the log.
			StringBuilder body = new StringBuilder();
			body.insert(0, "SessionLog=");
			body.insert(0, "GPSSpender=" + _gpsSpender+"&");
			body.insert(0, "Language=" + Locale.getDefault().getDisplayLanguage()+"&");
			body.insert(0, "Country=" + _country+"&");
			body.insert(0, "AppVersion=" + pInfo.versionCode+"&");
			body.insert(0, "ExperimentId=" + _experiment_id+"&");
			body.insert(0, "ContinueSession=" + _continueSession+"&");
			body.insert(0, "BxVersion=2&");
			body.insert(0, "Package=" + _activity.getPackageName()+"&");
			body.insert(0, "UserId=" + _idUser+"&");

			intent.setDataToSend(body.toString() + lastsErrors);

			// Sending happens in the service; its result is written to preferences there, not
			// returned here.
			_activity.startService(intent);

		}
		catch (Exception e) 
		{
			// Reached if getting the package info or starting the service throws. The log is kept
			// so it can be sent again.
			_postedLastSession = false;

			//Si no se pudo enviar, se guardan los datos de la sesion en los preferences.
			Editor editor = _settings.edit();
			editor.putBoolean("PostedLastSession", false);
			editor.putString("LastsSessionLog", lastsErrors);
			editor.apply();
		}
	}
	
	private void CheckIfPostedLastSession(){
		// Sends when the last post is not confirmed, or when a stored log exists and the previous
		// flush was not limited to the last session.
		if(!_postedLastSession || (!_flushOnlyLastSession && _lastsSessionLog != null)){
			// Dado que no se pudo hacer post...
			//Se habilita el flush.
			Flush(true);
		}	
	}

	private void Flush(boolean onlyLastSession){
		_flushOnlyLastSession = onlyLastSession;

		if(_sendLog)
		{
			//Se manda llamar a la función que mandará los datos al servidor.
			ConnectToAdsServer();
		}
	}

	private int GetTimeDifference()
	{
		// Obtener los time stamps
		int seconds;
		final Calendar cal = Calendar.getInstance();
		// Milliseconds since _startTime. For example, 90500 ms gives 90 s.
		long diff = cal.getTime().getTime() - _startTime.getTime();
		
		// _lastTime is updated here, but the result is always measured from _startTime.
		_lastTime = cal.getTime();
		
		// Calcular el tiempo total
		seconds = (int) diff/1000;
		return seconds;
	}

	
	/**
	 * apply() writes asynchronously, so a read right after this sees the in-memory value.
	 */
	private void SaveSetting(String parameter, String value){
		Editor editor = _settings.edit();

		editor.putString(parameter, value);
		editor.apply();
	}
	
	private void SaveSetting(String parameter, int value){
		Editor editor = _settings.edit();

		editor.putInt(parameter, value);
		editor.apply();
	}
	
	private void SaveSetting(String parameter, boolean value){
		Editor editor = _settings.edit();

		editor.putBoolean(parameter, value);
		editor.apply();
	}

}
