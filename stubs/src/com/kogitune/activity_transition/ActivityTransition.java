/* Small replacement for PreLollipopTransition's entering side (see ActivityTransitionLauncher): no animation. */
package com.kogitune.activity_transition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityTransition {

	public static ActivityTransition with(Intent intent) {
		return new ActivityTransition();
	}

	public ActivityTransition to(View view) {
		return this;
	}

	/**
	 * The library runs its enter animation for millis; this stub ignores millis.
	 */
	public ActivityTransition duration(int millis) {
		return this;
	}

	public ExitActivityTransition start(Bundle savedInstanceState) {
		return new ExitActivityTransition();
	}
}
