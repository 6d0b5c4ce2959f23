/*
 * Sends messages from native code to Unity through UnityPlayer, to the game object "BxAds". The
 * Unity method called is named by a UnityMessages constant. The ad event helpers log, turn a null
 * params into an empty string, and forward through Callback. onAdSkipped maps a skipped location
 * to the same close message a shown ad would send.
 */
package com.galvenor;

import com.galvenor.ads.networks.types.AdLocation;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

///<summary> class to manage the communications with unity </summary>
public class UnityBehaviours extends UnityPlayerActivity {

	/**
	 * Runtime class name, so in subclasses the log tag is the subclass name.
	 */
	final String classname = this.getClass().getSimpleName();

	///<summary> Unity game object </summary>
	protected final String UnityGameObject;
	/**
	 * Every message targets a Unity game object named "BxAds", so the scene must contain one.
	 */
	public UnityBehaviours() { this.UnityGameObject = "BxAds"; }

	// ----------------------
	// Unity Sender
	// ----------------------

	///<summary> Functions that send messages to unity, where the type of the message is the name of the unity function </summary>
	public void Callback(UnityMessages type, String params) {
		// A null type becomes undefined, so Unity gets a method name rather than the text "null".
		if(type == null) type = UnityMessages.undefined;
		Logger.log("Callback type: " + (type) + " params: " + params, classname);
		// The enum constant's name is the Unity method invoked, e.g. onAdWinClosedResult; params
		// is passed as its string argument.
		UnityPlayer.UnitySendMessage(UnityGameObject, type.toString(), params);
	}

	// ----------------------
	// Ad Events
	// ----------------------

	public void onAdSuccess (UnityMessages message, String params, Placements placement) {
		Logger.log("OnAdSuccess() message : " + message + " - params :" + params + " - placement : " + placement, classname);
		// Unity never receives null as params; it gets "" instead.
		Callback(message, params == null ? "" : params);
	}

	public void onAdFail (UnityMessages message, String params, String error, Placements placement) {
		Logger.log("OnAdFail() message : " + message + " - placement : " + placement + " - error: " + error, classname);
		// The error only goes to the log; Unity gets the same message as on success and cannot
		// tell the two apart by name.
		Callback(message, params == null ? "" : params);
	}

	public void onAdNotAvailable (UnityMessages message, String params, Placements placement) {
		Logger.log("OnAdNotAvailable() message : " + message + " - placement : " + placement, classname);
		Callback(message, params == null ? "" : params);
	}

	public void onAdDisable (UnityMessages message) {
		Logger.log("OnAdDisable() message : " + message, classname);
		// Params are always empty for disabled ads.
		Callback(message, "");
	}

	public void onAdSkipped (AdLocation location) {
		Logger.log("OnAdSkipped for " + location.toString() + " location", classname);
		switch (location) {
			// Unity gets the same close message it would after a shown win ad, so its flow is
			// unchanged.
			case OnWin: Callback(UnityMessages.onAdWinClosedResult, ""); break;
			case OnLose: Callback(UnityMessages.onAdLoseClosedResult, ""); break;
			// Other locations send nothing back to Unity.
			default: break;
		}
	}

}
