// Stand-in for the JPush SDK class cn.jpush.android.api.InstrumentedActivity: no push service is rebuilt;
// it is a plain Activity that reports nothing.
package cn.jpush.android.api;

import android.app.Activity;

/**
 * Overrides no lifecycle methods, unlike JPush's, which reports onResume and onPause.
 */
public class InstrumentedActivity extends Activity {
}
