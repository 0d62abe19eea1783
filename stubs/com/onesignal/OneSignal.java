/*
 * Stand-in for the OneSignal push SDK: starting it does nothing.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
	private OneSignal() {
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private Builder() {
		}

		public void init() {
		}
	}
}
