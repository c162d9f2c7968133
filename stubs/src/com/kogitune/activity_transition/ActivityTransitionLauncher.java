/*
 * Small replacement for PreLollipopTransition's launcher (not served by the registries): starts
 * the activity, without the shared-view animation.
 */
package com.kogitune.activity_transition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ActivityTransitionLauncher {

	private final Activity activity;

	private ActivityTransitionLauncher(Activity activity) {
		this.activity = activity;
	}

	public static ActivityTransitionLauncher with(Activity activity) {
		return new ActivityTransitionLauncher(activity);
	}

	public ActivityTransitionLauncher from(View view) {
		return this;
	}

	public void launch(Intent intent) {
		activity.startActivity(intent);
	}
}
