/*
 * Callback contract for showing a share action from a bitmap, an activity and any number of text
 * items.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.app.Activity;
import android.graphics.Bitmap;

public interface ShareOnClickListener {

    void shareShow(Bitmap imagePath, Activity activity, String... data);
}
