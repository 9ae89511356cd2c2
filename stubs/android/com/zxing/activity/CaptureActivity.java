// Stand-in for the zxing scanner screen com.zxing.activity.CaptureActivity: the camera is a device, so no
// scanner is rebuilt; it is a plain empty Activity.
package com.zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
