/* Stand-in for the DiDi ride SDK's page (see DIOpenSDK): a plain Activity. */
package com.sdu.didi.openapi;

import android.app.Activity;

public class DiDiWebActivity extends Activity {
}
