/*
 * Shows a LogManagerView as its content, which CustomActivity then resumes, pauses, destroys and
 * asks about back presses.
 */
package net.welvaren.base.gui.activity;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.gui.view.LogManagerView;

public class LogManagerActivity extends CustomActivity {

	@Override
	protected CustomView createCustomView() {
		return new LogManagerView(this);
	}

}
