/* Stand-in for the JPush SDK's base activity (see JPushInterface): a plain Activity. */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
