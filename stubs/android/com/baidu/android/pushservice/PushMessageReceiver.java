// Stand-in for the Baidu Cloud Push SDK class com.baidu.android.pushservice.PushMessageReceiver: no push service
// is rebuilt. The callbacks keep the short names the app overrides; a bind result and a notification click
// (PushConstants actions and extras) are passed on to them.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** bind result */
    public abstract void a(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

    /** message received */
    public abstract void a(Context context, String message, String customContent);

    /** notification clicked */
    public abstract void a(Context context, String title, String description, String customContent);

    /** notification arrived */
    public abstract void b(Context context, String title, String description, String customContent);

    /** tags set */
    public abstract void a(Context context, int errorCode, List successTags, List failTags, String requestId);

    /** tags deleted */
    public abstract void b(Context context, int errorCode, List successTags, List failTags, String requestId);

    /** tags listed */
    public abstract void a(Context context, int errorCode, List tags, String requestId);

    /** unbind result */
    public abstract void a(Context context, int errorCode, String requestId);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only bind results and notification clicks reach the callbacks. Messages, notification
        // arrivals, and tag or unbind results are never dispatched here, though Baidu's receiver
        // delivers them, and any other action is ignored.
        if (PushConstants.ACTION_RECEIVE.equals(action)
                && PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
            a(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0),
                    intent.getStringExtra(PushConstants.EXTRA_APP_ID),
                    intent.getStringExtra(PushConstants.EXTRA_USER_ID),
                    intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
                    intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
        } else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(action)) {
            a(context, intent.getStringExtra(PushConstants.EXTRA_TITLE),
                    intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION),
                    intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
        }
    }
}
