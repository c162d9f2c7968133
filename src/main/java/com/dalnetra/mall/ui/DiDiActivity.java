/*
 * Hosts the DiDi web activity in the app's layout. Back closes it with a slide-to-the-right
 * transition.
 */
package com.dalnetra.mall.ui;

import com.rallelio.czwygjgc.R;
import com.sdu.didi.openapi.DiDiWebActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_didi)
public class DiDiActivity extends DiDiWebActivity {
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
