/*
 * Receives push service callbacks in the methods a and b and logs them. A successful bind posts
 * the user id to the server through RegisterTask. A clicked notification whose custom JSON holds a
 * taskid starts NotificationTask, which fetches the task and reopens ActMain with a VIEW intent
 * that ActMain routes in onCreate or onNewIntent. The remaining callbacks do nothing.
 */
package com.seldarel.wcloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver
{
  public static final String logTag = BaiduPushMessageReceiver.class.getSimpleName();

  // bind result
  @Override
  public void a(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
    Log.e(logTag, (new StringBuilder()).append("onBind: appid = ").append(appId).append(", userId: ").append(userId).append(", channel: ").append(channelId).toString());
    // Only errorCode 0 registers; the user id is posted as pushid.
    if (errorCode == 0) {
      RegisterTask task = new RegisterTask(this);
      task.execute(new String[] { userId });
    }
  }

  // message received
  @Override
  public void a(Context context, String message, String customContent) {
    Log.e(logTag, (new StringBuilder()).append("onMessage: message = ").append(message).append(", custom: ").append(customContent).toString());
  }

  // notification clicked
  @Override
  public void a(Context context, String title, String description, String customContent)
  {
    Log.e(logTag, (new StringBuilder()).append("onNotificationClicked: description = ").append(description).append(", custom: ").append(customContent).toString());
    // Empty custom content is skipped, and malformed JSON or a missing or empty taskid starts no
    // task; a JSON error is only printed.
    if (!TextUtils.isEmpty(customContent))
    try {
      JSONObject json = new JSONObject(customContent);
      String taskId = json.optString("taskid");
      if (!StringUtils.isEmpty(taskId)) {
        NotificationTask task = new NotificationTask(this, context);
        task.execute(new String[] { taskId });
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  // notification arrived
  @Override
  public void b(Context context, String title, String description, String customContent)
  {
    String logString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContent;

    Log.d(logTag, logString);
    if (!TextUtils.isEmpty(customContent))
      try {
        JSONObject json = new JSONObject(customContent);
        if (!(json.isNull("mykey"))) {
          json.getString("mykey");
        }
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
  }

  @Override
  public void a(Context context, int errorCode, List successTags, List failTags, String requestId)
  {
  }

  @Override
  public void b(Context context, int errorCode, List successTags, List failTags, String requestId)
  {
  }

  @Override
  public void a(Context context, int errorCode, List successTags, String requestId)
  {
  }

  @Override
  public void a(Context context, int errorCode, String requestId)
  {
  }

  /**
   * 把推送的 userId 登记到服务器（m=push&a=register），登录后带上用户
   */
  static class RegisterTask extends AsyncTask<String, Void, Void> {
    /**
     * The receiver argument is not kept; the task holds no state.
     */
    RegisterTask(BaiduPushMessageReceiver receiver) {
    }

    @Override
    protected Void doInBackground(String... userIds) {
      // Runs off the main thread. Any failure, JSON or network, is only logged and the task
      // returns null, so nothing here retries the registration.
      try {
        JSONObject params = new JSONObject();
        params.put("pushid", userIds[0]);
        HttpProxy.excuteRequest("m=push&a=register", params, false);
      } catch (Exception e) {
        Log.e(logTag, "register failed", e);
      }
      return null;
    }
  }

  /**
   * 点击的通知：向服务器取任务（m=push&a=task），交给 ActMain 打开它的页面
   */
  static class NotificationTask extends ServerTask {
    NotificationTask(BaiduPushMessageReceiver receiver, Context context) {
      super(context, "m=push&a=task", null, "taskid");
    }

    @Override
    protected void onSuccess(JSONObject data) {
      // FLAG_ACTIVITY_NEW_TASK is needed because this context is not an activity. The extend field
      // becomes the intent data that ActMain.handleViewIntent passes to IntentRouter.
      Intent intent = new Intent(context, ActMain.class);
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(data.optString("extend")));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
