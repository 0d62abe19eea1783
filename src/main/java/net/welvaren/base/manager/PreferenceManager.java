/*
 * A singleton key-value store held in a HashMap in memory, so its values last only as long as the
 * object does. The constructor seeds the current language with AppleJuice.DEFAULT_LANGUAGE and the
 * main animation time with 5. Typed getters cast the stored Object, so a missing key or a value of
 * another type makes them throw. It also keeps a plain list of activities.
 */
package net.welvaren.base.manager;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welvaren.base.model.language.Language;
import net.welvaren.base.util.AppleJuice;

public class PreferenceManager {

	private static PreferenceManager instance;

	protected final String TAG = "PreferenceManager";

	protected Map<String, Object> preferencesMap;

	private final String FIRST_RUN = "First_run";

	private final String MAIN_ANIM_TIME_IN_MILLIS = "Main_anim_time_in_millis";

	private List<Activity> activities;

	public PreferenceManager() {
		preferencesMap = new HashMap<String, Object>();
		activities = new ArrayList<Activity>();
		// LanguageManager.setCurrentLanguage also writes here, so both read the same value.
		setCurrentLanguage(AppleJuice.DEFAULT_LANGUAGE);
		setMainAnimTime(5);
	}

	public static synchronized PreferenceManager getInstance() {
		if (instance == null) {
			instance = new PreferenceManager();
		}
		return instance;
	}

	public void setCurrentLanguage(Language language) {
		preferencesMap.put("current_language", language);
	}

	public Language getCurrentLanguage() {
		Object language = preferencesMap.get("current_language");
		// A missing entry, or an entry put under that key that is not a Language, gives the
		// default language.
		if (!(language instanceof Language)) {
			language = AppleJuice.DEFAULT_LANGUAGE;
		}
		return (Language) language;
	}

	/**
	 * Duplicates are not checked, and getActivities() returns this same mutable list.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public List<Activity> getActivities() {
		return activities;
	}

	/**
	 * The key is the view's class name, so all views of one class share a single flag.
	 */
	public void setFirstRun(View view, boolean firstRun) {
		setFirstRun(view.getClass().getName(), firstRun);
	}

	public boolean getFirstRun(View view) {
		return getFirstRun(view.getClass().getName());
	}

	public void setFirstRun(String key, boolean firstRun) {
		put(FIRST_RUN + "_" + key, firstRun);
	}

	/**
	 * Returns true only while nothing is stored under "First_run_" plus the key; any stored value,
	 * true or false, makes it return false.
	 */
	public boolean getFirstRun(String key) {
		Object object = get(FIRST_RUN + "_" + key);
		return object == null;
	}

	public int getMainAnimTime() {
		// Unboxing throws if the key was removed or put() replaced it with a non-Integer value.
		return (Integer) get(MAIN_ANIM_TIME_IN_MILLIS);
	}

	public void setMainAnimTime(int millis) {
		put(MAIN_ANIM_TIME_IN_MILLIS, millis);
	}

	public void put(String key, Object value) {
		preferencesMap.put(key, value);
	}

	public Object get(String key) {
		return preferencesMap.get(key);
	}

	/**
	 * Unboxing a missing key throws NullPointerException.
	 */
	public int getInt(String key) {
		return (Integer) preferencesMap.get(key);
	}

}
