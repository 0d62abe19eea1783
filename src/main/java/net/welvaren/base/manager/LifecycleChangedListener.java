/*
 * Callback taking an ApplicationManager lifecycle type and an activity class.
 */
package net.welvaren.base.manager;

import android.app.Activity;

public interface LifecycleChangedListener {

	public void lifecycleChanged(ApplicationManager.LifecycleType lifecycle, Class<? extends Activity> activityClass);

}
