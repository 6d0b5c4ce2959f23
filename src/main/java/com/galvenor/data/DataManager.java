package com.galvenor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvenor.BxAds;
import com.galvenor.ads.networks.types.AdLocation;
import com.galvenor.utils.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Keeps the server values and the library's stored flags. The last server values are cached in
 * SharedPreferences, so a start uses them until the server answers again.
 */
public class DataManager {
    private final String classname = getClass().getSimpleName();
    private static final String PREFERENCES = "BxAdsData";

    private final BxAds main;
    /**
     * Empty until updateValues or setValues runs, so every getter falls back to its default.
     */
    private JsonObject values = new JsonObject();

    public DataManager(BxAds main) {
        this.main = main;
    }

    private SharedPreferences preferences() {
        return main.getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    ///<summary> Load the last server values kept on the device </summary>
    public void updateValues() {
        // With nothing stored the text is "{}", an empty object; setValues only ever stores
        // objects, so getAsJsonObject holds.
        values = JsonParser.parseString(preferences().getString("serverValues", "{}")).getAsJsonObject();
        Logger.log("Server values: " + values, classname);
    }

    ///<summary> Keep the values the server answered </summary>
    public void setValues(JsonObject serverValues) {
        values = serverValues;
        // apply writes in the background; the in-memory values are current at once.
        preferences().edit().putString("serverValues", serverValues.toString()).apply();
    }

    public String getString(String key, String defaultValue) {
        // A value that is not a JSON primitive makes getAsString throw.
        return values.has(key) ? values.get(key).getAsString() : defaultValue;
    }

    ///<summary> Count the starts of the app </summary>
    public void appStartsCounter() {
        // Counts from 1: the first start stores 1.
        int starts = preferences().getInt("livestockCounter", 0) + 1;
        preferences().edit().putInt("livestockCounter", starts).apply();
        Logger.log("App starts: " + starts, classname);
    }

    public int getAdSkippingTimes(AdLocation location) {
        // The key comes from the enum name: OnWin reads adSkippingOnWin. A missing key means no
        // skipping.
        String key = "adSkipping" + location.name();
        return values.has(key) ? values.get(key).getAsInt() : 0;
    }

    public boolean noShowBannerInGame() {
        return values.has("noShowBannerInGame") && values.get("noShowBannerInGame").getAsBoolean();
    }

    /**
     * Ads count as enabled until setAdsDisabled; the flag survives restarts.
     */
    public void setAdsDisabled() { preferences().edit().putBoolean("adsEnabled", false).apply(); }
    public void setAdsEnabled() { preferences().edit().putBoolean("adsEnabled", true).apply(); }
    public boolean adsAreEnabled() { return preferences().getBoolean("adsEnabled", true); }
}
