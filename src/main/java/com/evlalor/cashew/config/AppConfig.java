/*
 * Holds the app's configuration as static state, filled by load from a JSON object whose
 * "resultSet" maps an app id to its settings. load copies flags, keys and strings into fields and
 * indexes each tab's settings and nav bar by tab name; the getters then return those fields, so
 * load must succeed before getTabConfig or getNavBarConfig is used. isLoaded reports success
 * through a non-empty app id, which load clears on failure. Extra configs are a separate map that
 * only putExtraConfig fills, and the color helpers turn hex strings into Android color ints.
 */
package com.evlalor.cashew.config;

import android.graphics.Color;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfig {
    public final static ShakeMode shakeMode = ShakeMode.Standalone;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static boolean xlargeScreen;
    public static int tabActivityCount = 0;
    public final static String[] locationLinkTypes = {"mapMultiple"};
    public final static String[] intentDataLinkTypes = {};
    public static String versionName = null;

    private static String appId = "";
    private static String appVersion = "";
    private static String[] tabNames = null;
    private static Dictionary<String,JSONObject> tabConfigs;
    private static Dictionary<String,JSONObject> extraConfigs;
    private static Dictionary<String,JSONObject>  navBarConfigs;
    private static JSONObject appConfig = null;
    private static JSONObject tabsConfig = null;
    private static JSONObject pinsConfig = null;
    private static boolean notificationsEnabled = false;
    private static boolean rotationEnabled = false;
    private static boolean offlineEnabled = false;
    private static String lastModifiedDate = "";
    private static String boxApiKey = "";
    private static String salesforceConsumerKey = "";
    private static String salesforceCallbackUrl = "";
    private static String hybridTemplate = null;

    /**
     * Works because load resets appId to "" on every failure path it catches.
     */
    public static boolean isLoaded(){
        return appId.equals("") ? false : true;
    }

    // Reads the first app entry under "resultSet"; returns false and clears the app id on failure.
    public static boolean load(JSONObject config){
        try {
            // The first key under "resultSet" is taken as the app id; an empty "resultSet" makes
            // next() throw NoSuchElementException, caught below.
            appId = config.getJSONObject("resultSet").keys().next();

            config =config.getJSONObject("resultSet").getJSONObject(appId);
            appConfig = config;

            // Only the value 1 turns a flag on; a missing key or any other number gives false.
            notificationsEnabled =(config.optInt("notifications",0) == 1);
            rotationEnabled = (config.optInt("orientation",0) == 1);
            offlineEnabled = (config.optInt("offline", 0) == 1);

            lastModifiedDate = config.optString("app_last_modified_date", "");
            boxApiKey = config.optString("Box_API_Key", "");
            salesforceConsumerKey = config.optString("Salesforce_Consumer_Key", "");
            salesforceCallbackUrl = config.optString("Salesforce_Callback_Url", "");
            // Unlike the optional keys above, "app_version" is required: getString throws
            // JSONException and fails the whole load.
            appVersion = config.getString("app_version");

            // Only the first entry under "pins" is kept; when "pins" is present but empty,
            // pinsConfig keeps whatever it held before.
            if (config.has("pins")) {
                JSONObject pins = config.getJSONObject("pins");
                Iterator<String> it = pins.keys();
                if (it.hasNext()) {
                    pinsConfig = pins.getJSONObject(it.next());
                }
            } else {
                pinsConfig = null;
            }

            tabsConfig = config.getJSONObject("tabs");
            Iterator<String> it = tabsConfig.keys();

            // A config with no tabs counts as not loaded.
            if(!it.hasNext()){
                appId = "";
                return false;
            }

            // Slots are filled by each tab's "kTabIndex", so the indexes must run 0 to n-1: three
            // tabs indexed 0, 1, 2 fill every slot, while an index of 3 throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            tabNames = new String[tabsConfig.length()];
            tabConfigs = new Hashtable<String,JSONObject >();
            navBarConfigs = new Hashtable<String,JSONObject >();

            while (it.hasNext())    {
                String key = it.next();
                JSONObject tabConfig = tabsConfig.getJSONObject(key);
                tabConfigs.put(key, tabConfig);
                int index = tabConfig.getInt("kTabIndex");
                tabNames[index] = key;

                // Each tab must carry a "kNavBar" object, or getJSONObject throws and the load
                // fails.
                JSONObject navBar = tabConfig.getJSONObject("kNavBar");
                navBarConfigs.put(key,navBar);
            }

            JSONArray jHybrids = config.optJSONArray("hybridTemplates");
            if(jHybrids != null){
                // Only the first template is used; without the array, hybridTemplate keeps its
                // earlier value.
                hybridTemplate = jHybrids.optString(0);
            }

            return true;
        } catch (JSONException | NoSuchElementException e) {
            // Fields assigned before the failing step keep their new values; only appId is reset.
            e.printStackTrace();
            appId = "";
            return false;
        }
    }

    public static String getAppId(){
        return appId;
    }

    public static boolean isNotificationsEnabled(){
        return notificationsEnabled;
    }
    public static boolean isRotationEnabled(){
        return rotationEnabled;
    }
    public static boolean isOfflineEnabled(){
        return offlineEnabled;
    }
    public static String getAppVersion(){
        return appVersion;
    }
    public static String getLastModifiedDate() {
        return lastModifiedDate;
    }
    public static String getBoxApiKey() {
        return boxApiKey;
    }
    public static String getSalesforceConsumerKey() {
        return salesforceConsumerKey;
    }
    public static String getSalesforceCallbackUrl() {
        return salesforceCallbackUrl;
    }
    public static JSONObject getPinsConfig(){
        return pinsConfig;
    }
    public static String[] getTabNames(){
        return tabNames;
    }
    public static JSONObject getTabConfig(String name){
        return tabConfigs.get(name);
    }
    public static JSONObject getAppConfig(){
        return appConfig;
    }
    public static JSONObject getNavBarConfig(String name){ return  navBarConfigs.get(name);}
    public  static String getHybridTemplate(){ return hybridTemplate; }
    public static JSONObject getExtraConfig(String name){
        return extraConfigs.get(name);
    }
    public static void putExtraConfig(String name, JSONObject extra){
        // Created on first put, so getExtraConfig needs a prior putExtraConfig call.
        if(extraConfigs == null){
            extraConfigs = new Hashtable<String,JSONObject >();
        }
        extraConfigs.put(name,extra);
    }

    public static boolean hasExtraConfigs(){
        // True only once at least one extra config has been stored.
        return (extraConfigs == null || extraConfigs.size() <= 0) ? false : true;
    }

    public static String withHash(String color){
        // For "ff0000" this returns "#ff0000"; an empty string throws from charAt.
        return (color.charAt(0) == '#') ? color : "#" + color;
    }
    public static int parseColor(String color){
        color = AppConfig.withHash(color);
        return Color.parseColor(color);
    }
    // Prefixes the last six hex digits of the color with the given alpha digits.
    public static int buildColor(String color, String alpha){
        // For color "#336699" and alpha "80" this builds "#80336699", which Color.parseColor reads
        // as alpha then RGB; color needs at least six characters.
        color = "#" + alpha + color.substring(color.length() - 6);
        return Color.parseColor(color);
    }
    public static int indexBefore(int i){
        return i - 1;
    }
}
