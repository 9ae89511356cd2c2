// Stand-in for the Baidu Cloud Push SDK class com.baidu.android.pushservice.PushManager: no push service is
// rebuilt. startWork binds at once: it sends the app's own receiver a successful bind result with a device id
// made once per process.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final String userId = UUID.randomUUID().toString().replace("-", "");
    private static final String channelId = Long.toString(UUID.randomUUID().getMostSignificantBits() >>> 1);

    /**
     * loginType is ignored and the bind never fails; the Baidu SDK registers with its server and
     * can report failure codes.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
        intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
        intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }
}
