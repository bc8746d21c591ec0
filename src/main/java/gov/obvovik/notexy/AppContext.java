/*
 * Application subclass that, when created, records itself in a static context field, loads the
 * default shared preferences and initializes the image loader singleton with its default
 * configuration. The static put and get helpers then read and write those preferences. They depend
 * on onCreate having run first.
 */
package gov.obvovik.notexy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AppContext extends Application {
	/**
	 * Stays null until onCreate assigns it, so any static helper called before then throws a
	 * NullPointerException.
	 */
	public static SharedPreferences preferences = null;
	public static Context appContext = null;

	/**
	 * Shared static HashMap that nothing in this class writes to; a lookup of an absent key
	 * returns null.
	 */
	public static Map<Integer,Integer> colorMap = new HashMap<Integer,Integer>();

	@Override
	public void onCreate() {
		// Only the first instance is kept; if the field is already set, it is left unchanged and
		// only a log line is written.
		if(appContext == null) {
			appContext = this;
			Log.e("applicationInfos", "appcontext is null, init...");
		} else {
			Log.e("applicationInfos", "appcontext not null");
		}

		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and blocks the caller until the write finishes; its boolean
		// result is discarded.
		editor.commit();
	}

	public static void putInt(String key, int value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putFloat(String key, float value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static float getFloat(String key, float value) {
		return preferences.getFloat(key, value);
	}

	public static boolean getBoolean(String key){
		// An absent key reads as false.
		return preferences.getBoolean(key, false);
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key, String value) {
		return preferences.getString(key, value);
	}

	public static int getInt(String key, int defaultValue){
		return preferences.getInt(key, defaultValue);
	}

	public static String getString(String key) {
		// An absent key yields null.
		return preferences.getString(key, null);
	}

	public static void putLong(String key, long time) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, time);
		editor.commit();
	}

	public static long getLong(String key) {
		// An absent key yields -1, so a stored -1 cannot be told apart from a missing value.
		return preferences.getLong(key, -1);
	}
}
