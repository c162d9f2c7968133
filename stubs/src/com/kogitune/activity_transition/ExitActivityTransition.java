/* Small replacement for PreLollipopTransition's exit (see ActivityTransitionLauncher): finishes the activity. */
package com.kogitune.activity_transition;

import android.app.Activity;

public class ExitActivityTransition {

	public void exit(Activity activity) {
		activity.finish();
	}
}
