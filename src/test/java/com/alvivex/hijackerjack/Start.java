package com.alvivex.hijackerjack;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its Android host here: the host installs the expansion
 * file, starts SplashActivity, lets the clock run so the splash video ends, grants the permissions
 * the app asks for, and saves what the screen shows as target/start.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class Start {

	@Test
	public void start() throws Exception {
		// The clock runs 1000 ms before the screenshot, so the splash video has ended.
		Activity splash = Host.start(true);
		Host.run(1000);
		System.out.println("Screen saved: " + Host.screenshot(splash, "start"));
	}
}
