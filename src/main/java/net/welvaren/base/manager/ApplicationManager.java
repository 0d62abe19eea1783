package net.welvaren.base.manager;

import android.app.Application;

/**
 * Holds the running application; every activity calls {@link #init} when it starts.
 */
public class ApplicationManager {

	/**
	 * The lifecycle steps of an activity.
	 */
	public enum LifecycleType {
		CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}

	private static ApplicationManager instance;

	private Application application;

	/**
	 * Created on the first call; synchronized so threads that call at the same moment still share
	 * one instance.
	 */
	public static synchronized ApplicationManager getInstance() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	/**
	 * Only the first call stores the application; later calls do nothing.
	 */
	public synchronized void init(Application application) {
		// A second activity's init never replaces the stored application.
		if (this.application == null) {
			this.application = application;
		}
	}
}
