/*
 * Starts an activity by class, copying an optional Bundle into the intent's extras.
 */
package com.seldarel.wcloud.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    public static void to(Context context, Class<?> cls) {
        to(context, cls, null);
    }

    public static void to(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // No NEW_TASK flag is added, unlike FileUtils, so the context must be able to start
        // activities directly.
        context.startActivity(intent);
    }
}
