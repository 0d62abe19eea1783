package net.welvaren.base.gui.activity;

import android.app.Activity;
import android.os.Bundle;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.manager.ApplicationManager;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;

/**
 * CustomActivity encapsulates the very basic behaviour of an activity.
 */
public abstract class CustomActivity extends Activity {

	/** CustomView to keep track of. */
	protected CustomView customView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the content view is built so the application manager, logger and AppleJuice
		// are set up by the time createCustomView constructs the view.
		init();
		createAndSetContent();
	}

	/**
	 * Create and set a new {@link CustomView} to further initialization.
	 */
	protected void createAndSetContent() {
		// customView must be non-null after this; onResume, onPause and onDestroy call it without
		// a null check.
		customView = createCustomView();
		setContentView(customView);
	}

	/**
	 * Inits application, juicelogger elements.
	 */
	protected void init() {
		ApplicationManager.getInstance().init(getApplication());
		JuiceLogger.getInstance().init(this);
		AppleJuice.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		customView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		customView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		customView.destroy();
	}

	/**
	 * Lets the custom view handle the back press and only goes back if it
	 * allows it.
	 */
	@Override
	public void onBackPressed() {
		// The view can veto the back press by returning false; without a view the default back
		// behaviour applies.
		if (customView != null) {
			boolean goBack = customView.onBackPressed();
			if (goBack)
				super.onBackPressed();
		} else
			super.onBackPressed();
	}

	/**
	 * Create custom view here.
	 * 
	 * @return the new custom view
	 */
	protected abstract CustomView createCustomView();
}
