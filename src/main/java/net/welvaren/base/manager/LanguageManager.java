package net.welvaren.base.manager;

import android.app.Activity;
import android.util.Log;

import net.welvaren.base.model.language.ILang;
import net.welvaren.base.model.language.Language;

/**
 * Use this class for translating texts into the current language.
 * 
 */
public class LanguageManager {

	private final String TAG = "LanguageManager";

	private static LanguageManager instance;

	private Activity activity;

	private Language current = Language.HUNGARIAN;

	public LanguageManager() {}

	public static LanguageManager getInstance() {
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Use this method for translating an {@link ILang}.
	 * 
	 * @param language
	 *            language constant
	 * @return translated text from resources
	 */
	public String translate(ILang language) {
		// The resource key is the constant's value plus the current language's suffix.
		String resName = language.getValue() + current.getSpecEnd();
		return getStringResourceByName(resName);
	}

	public Language getCurrentLanguage() {
		return current;
	}

	/**
	 * Also stores the language in PreferenceManager so both singletons agree.
	 */
	public void setCurrentLanguage(Language current) {
		this.current = current;
		PreferenceManager.getInstance().setCurrentLanguage(current);
	}

	/**
	 * Get the string from resources by a given key.
	 * 
	 * @param name
	 *            key of the resource
	 * @return by the name found value
	 */
	private String getStringResourceByName(String name) {
		// Returns an empty string if init() was never called or no resource matches the name.
		String myResource = "";
		try {
			int resId = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
			myResource = activity.getResources().getString(resId);
		} catch (Exception ex) {
			Log.e(TAG, "Cannot translate res! Name: '" + name + "'");
		}
		return myResource;
	}
}
