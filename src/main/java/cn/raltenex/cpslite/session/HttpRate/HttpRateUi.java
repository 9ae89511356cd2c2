/*
 * Runs one network speed test screen. On creation it binds its views and waits until
 * Whale.getApricot() returns a value, showing a permission dialog first when the config enables
 * it. It then creates a SpeedTestTask and, on the first run, pings the task's host before starting
 * the HTTP upload and download test. Callbacks from the task and from background threads become
 * HandlerMsg messages on the inherited handler, so all view changes happen in handleUIMessage.
 * Speed samples arrive as ContentValues and drive the meter, the average fields and the final
 * rating; the plan row in the database is marked running and then done through the test callbacks.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltenex.anchovy.apricot.Apricot;
import cn.raltenex.anchovy.whale.Whale;
import cn.raltenex.cpslite.Bridge;
import cn.raltenex.cpslite.session.SessionClass.TaskSessionUI;
import cn.raltenex.cpslite.session.Tools.MeterView;
import cn.raltenex.cpslite.session.Tools.NoSpeedDialog;
import cn.raltenex.cpslite.session.Tools.PlanCleaner;
import cn.raltenex.cpslite.session.Tools.ResourceUtil;
import cn.raltenex.cpslite.session.NetworkHelper;
import cn.raltenex.cpslite.session.DialogUtil;
import cn.raltenex.cpslite.session.db.DatabaseHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper.DbTable;
import cn.raltenex.cpslite.session.db.DatabaseHelper.PlanColumn;
import cn.raltenex.cpslite.session.db.DatabaseHelper.GpsColumn;
import cn.raltenex.cpslite.session.upload.UploadRecords.SpeedRecordField;
import cn.raltenex.cpslite.session.upload.UploadRecords.UploadRecordColumn;
import cn.raltenex.cpslite.session.download.DownloadRecords.DownloadSpeedField;
import cn.raltenex.cpslite.session.download.DownloadRecords.DownloadRecordColumn;
import cn.raltenex.cpslite.session.speedtest.SpeedTestTask;
import cn.raltenex.cpslite.session.speedtest.SpeedTestListener;
import cn.raltenex.cpslite.session.speedtest.SpeedTestListener.PlanStatus;
import cn.raltenex.cpslite.session.speedtest.SpeedTestListener.SpeedTestCallback;
import cn.raltenex.cpslite.session.task.Task;
import cn.raltenex.cpslite.session.task.TaskConstants.TaskStatus;
import cn.raltenex.cpslite.session.task.TaskTypes.TaskType;
import cn.raltenex.cpslite.session.config.ConfigStore;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the HttpRateTask session callback and the speed test callback. onSessionResult
 * and onSpeedUpdate only post handler messages, while onTestStart and onTestFinished write the
 * plan row directly.
 */
public class HttpRateUi extends TaskSessionUI implements HttpRateTask.SessionCallback, SpeedTestCallback {
    /**
     * Set when a session result is shown. While it is true, MSG_UPDATE_CURRENT_SPEED is ignored;
     * setSettingsChanged clears it before a rerun.
     */
    private boolean sessionFinished = false;
    private HttpRateTask httpRateTask;
    /**
     * Last parsed average round-trip time, truncated to whole milliseconds. It is static so
     * getPing_delay can read it without an instance, and a new instance does not reset it.
     */
    private static int pingDelay = 0;
    public static final boolean DEBUG = false;
    private String summary = "";
    private TextView upAvgText, downAvgText, avgPingText, economizeRateText;
    TextView statusText;
    private MeterView meterView;
    TextView descriptionText;
    Context context;
    private final String tag = HttpRateUi.class.getSimpleName() + "---";
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");
    /**
     * Passed to the meter as both maximum and current progress in initViews. The restart button
     * and an upload sample flagged as an exception set it back to zero.
     */
    private long maxProgress = 0;
    private Button restartButton, okButton;
    private final int slowSpeedLimit = 100;  //划分测速后速度区间的一些边界值
    private final int carSpeedLimit = 300;
    private final int trainSpeedLimit = 800;
    String lastRateText = "";
    private AlertDialog alertDialog;
    LocationClient locationClient;

    /**
     * Filled from PlanIdProvider in startTest. It is the key of the GPS row that isLocationReady
     * looks up.
     */
    private long planId = 0;
    private SpeedTestTask speedTestTask;
    AlertDialog hintDialog;
    /** 平均上传速度 */
    private double avgUploadSpeed = 0.0;
    /** 平均下载速度 */
    private double avgDownloadSpeed = 0.0;

    // 交通工具名称
    private String[] transportNames = {"蜗牛", "自行车", "小汽车", "火车", "飞机"};
    // 速度区间范围
    private int[] speedLevels = {50, 100, 500, 2048};
    /**
     * Shown while Whale.getApricot() still returns null, and dismissed by the MSG_TASK_BEGIN
     * branch once it returns a value.
     */
    ProgressDialog progressDialog;
    private LinearLayout testResultLayout;
    private long testDuration = 0;
    private long lastTime = 0;
    private ImageView shareImage;
    private LinearLayout exitLayout;

    /**
     * After this delay the placeholder 0.0 ping result posted by MSG_HTTP_RATE_PING reaches the
     * handler and is treated as a timeout.
     */
    private final int pingTimeout = 5* 1000;  // 5 sec timeout
    /**
     * Read and written only under the instance monitor: the timeout branch of handleUIMessage sets
     * it and handlePingLine checks it. No method here clears it again.
     */
    private boolean pingTimedOut = false;
    int lastNetMode = 0;
    /** 设置已经更新 */
    private boolean settingsChanged = false;

    /** Indicate this instance is destroyed. */
    private boolean destroyed = false;
    /** Formatted average download speed. */
    String avgSpeedText = null;
    boolean initialized = false;

    /**
     * Receives the text after "min/avg/max/mdev". For " = 10.1/20.2/30.3/1.0 ms" the split gives
     * four parts, part 1 is "20.2", so it returns 20.2 and stores 20 in pingDelay. With fewer than
     * four parts it returns 0.0, which the handler treats the same as a timeout.
     */
    private double parseAvgPing(String pingShellOutput) {
        double avgPing = 0.0;
        String[] splited = pingShellOutput.split("/");
        if (splited.length >= 4) {
            avgPing = Double.parseDouble(splited[1].replaceFirst(" ", ""));
            HttpRateUi.pingDelay = (int)avgPing;
        }
        return avgPing;
    }




    /**
     * 将速度转换为 Kb/s or Mb/s
     *
     * @param speed
     * @return
     */
    private String formatRate(double speed) {
        // Divides by 1024 once, then again if the result reaches 1024. For example, 51200 gives
        // "50.0Kb/s" and 2097152 gives "2.0Mb/s". Only the share text uses it.
        String rate;
        double rateValue = speed / 1024;
        if (rateValue < 1024) {
            rate = decimalFormat.format(rateValue) + "Kb/s";
        } else {
            rate = decimalFormat.format(rateValue / 1024) + "Mb/s";
        }
        return rate;
    }
    /**
     * Codes compared with the task's getNetMode() and Apricot's getCurDataNetMode(), both in
     * getDataUsageText and in the session result branch.
     */
    public final static int NET_MODE_UNKNOWN = -1;
    public final static int NET_MODE_NONE = 0;
    public final static int NET_MODE_GSM_2G = 1;
    public final static int NET_MODE_GSM_3G = 2;
    public final static int NET_MODE_CDMA = 3;
    public final static int NET_MODE_EVDO = 4;
    public final static int NET_MODE_LTE = 6;
    public final static int NET_MODE_WIFI = 7;

    /**
     * Creates the SpeedTestTask with this activity as both listeners and starts it. The task's
     * HttpRateTask must be in place before the ping runs, because runPing asks it for the host.
     */
    final void startTest(){

        //保存,计划Id
        planId = PlanIdProvider.getPlanId();
        speedTestTask = new SpeedTestTask(getApplicationContext(), planId,
                this, this);
        speedTestTask.startTask();
        //这里对task进行实例化
        taskClass = speedTestTask.getTask();
        // runPing, the ping result branch and the session result branch all use this cast field.
        httpRateTask = (HttpRateTask)taskClass;

        // On the first run the transfer test starts only after a successful ping. A restart sets
        // settingsChanged, so it skips the ping and starts the test at once.
        if (!settingsChanged) {
            sendPingMessage();
        } else {
            if(null != taskClass){
                economizeRateText.setText(getDataUsageText(taskClass.getNetMode()));
            }
            speedTestTask.startTest();
        }
    }


    /**
     * 分类速度值
     *
     * @param speed normal value
     * @return
     */
    private String speedCategory(double speed) {
        // Scales by 1024 and picks the first level the value is below; the last name covers 2048
        // and above. For example, 204800 gives 200, which lies in [100, 500) and selects the third
        // name.
        String category;
        // 校验包含上下限和不包含上下限的边缘值
        double speedValue = speed / 1024;
        if (speedValue < speedLevels[0])
            category = transportNames[0];
        else if (speedLevels[0] <= speedValue && speedValue < speedLevels[1])
            category = transportNames[1];
        else if (speedLevels[1] <= speedValue && speedValue < speedLevels[2])
            category = transportNames[2];
        else if (speedLevels[2] <= speedValue && speedValue < speedLevels[3])
            category = transportNames[3];
        else
            category = transportNames[4];
        return category;
    }

    /**
     * 初始化 UI 组件
     */

    private void initViews() {
        // Requires context to be set first, because every view id is resolved by name through
        // ResourceUtil. The method ends with checkApricot, which starts the whole test flow.
        initialized = false;

        testResultLayout = (LinearLayout) findViewById(ResourceUtil
                .getResourceId(context, "cpslite_ll_test_result", "id"));
        //跳回主界面的layout
        exitLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(context,"cpslite_exit","id"));
        shareImage = (ImageView) findViewById(ResourceUtil.getResourceId(context,"cpslite_imageshare","id"));
        // Stays hidden until the session result branch shows it, so sharing only happens after a
        // finished test.
        shareImage.setVisibility(View.INVISIBLE);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == avgSpeedText) {
                    avgSpeedText = "";
                }
                // Uses the raw average download speed; formatRate and speedCategory each do their
                // own division by 1024.
                String shareStr = "我的下载速度" + formatRate(avgDownloadSpeed) + "，相当于"
                        + speedCategory(avgDownloadSpeed);
                showShare(null,shareStr);
            }
        });
        upAvgText = (TextView) findViewById(ResourceUtil.getResourceId(context,
                "cpslite_upAvg", "id"));
        upAvgText.setText("0Kb/s");
        downAvgText = (TextView) findViewById(ResourceUtil.getResourceId(context,
                "cpslite_downAvg", "id"));
        downAvgText.setText("0Kb/s");
        avgPingText = (TextView) findViewById(ResourceUtil.getResourceId(context,
                "cpslite_avgPing", "id"));
        economizeRateText = (TextView) findViewById(ResourceUtil.getResourceId(context,
                "economizeRateTv", "id"));
        if (!settingsChanged) {
            avgPingText.setText("0ms");
        }
        meterView = (MeterView) findViewById(ResourceUtil.getResourceId(context,
                "cpslite_meterView", "id"));
        // The meter starts at zero speed with progress at maxProgress, which is 0 on first
        // creation.
        meterView.setProgressMaxValue(maxProgress);
        meterView.setProgressValue(maxProgress);
        meterView.setSpeedValue(0.0);
        restartButton = (Button) findViewById(ResourceUtil.getResourceId(context,
                "cpslite_bt_restart", "id"));
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button reads as the restart string only after the first session result has
                // relabelled it. Before that, clicking it closes the screen.
                if (restartButton.getText().toString()
                        .equals(getResources()
                                .getString(
                                        ResourceUtil.getResourceId(
                                                Bridge.getAppContext(),
                                                "cpslite_str_restart",
                                                "string")))) {
                    maxProgress = 0;
                    avgPingText.setText("0ms");
                    // Runs the whole permission and start sequence again with settingsChanged
                    // true, so the ping step is skipped.
                    setSettingsChanged(true);
                } else {
                    finish();
                }
            }
        });
        okButton = (Button) findViewById(ResourceUtil.getResourceId(context,
                "cpslite_bt_ok", "id"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        descriptionText = (TextView) findViewById(ResourceUtil.getResourceId(
                context, "cpslite_tv_description", "id"));
        descriptionText.setText(getResources().getString(
                ResourceUtil.getResourceId(Bridge.getAppContext(),
                        "cpslite_str_summary_desc", "string")));

        statusText = (TextView) findViewById(ResourceUtil.getResourceId(
                context, "cpslite_tv_running_test", "id"));
        statusText.setText(getResources().getString(
                ResourceUtil.getResourceId(Bridge.getAppContext(),
                        "cpslite_str_summary_hint", "string")));
        // Called last because it may start the test immediately, and the test needs all the views
        // above.
        checkApricot();
    }

    /** Get an measured RTT. */
    public static int getPing_delay() {
        // Returns 0 until a ping summary has been parsed.
        return pingDelay;
    }

    /**
     * 发送 ping 消息测试网络
     */
    private void sendPingMessage() {
        // Posts instead of pinging directly, so that the MSG_HTTP_RATE_PING branch can arm the 5 s
        // timeout before it starts the background ping thread.
        Message msg = handler
                .obtainMessage(TaskSessionUI.HandlerMsg.MSG_HTTP_RATE_PING
                        .ordinal());
        handler.sendMessage(msg);
    }

    /**
     * 执行ping并刷新界面
     */
    final void runPing() {
        // Runs on the thread started by MSG_HTTP_RATE_PING, because exec and readLine block until
        // the ping ends. The built command is "ping -c 3 -i 1 -s 64 <host>".
        int count = 3;// 发三个包
        String command = "ping -c ";
        int interval = 1;
        int packageSize = 64;// 包大小为64字节
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader is = null;
        String line;
        try {
            StringBuilder buffer = new StringBuilder(command);
            String ip = httpRateTask.getPingHost();
            // A fixed fallback host is used when the task supplies none.
            if (ip == null) {
                ip = "www.baidu.com";
            }
            buffer.append(count).append(" -i ").append(interval)
                    .append(" -s ").append(packageSize).append(" ")
                    .append(ip);
            command = buffer.toString();
            process = Runtime.getRuntime().exec(command);
            is = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(is, 512);
            // Every output line is passed on, but only the summary line produces a result.
            for (; (line = reader.readLine()) != null; ) {
                handlePingLine(line);
            }
        } catch (Exception e) {
            // No result is posted on failure, so the delayed 0.0 message ends the wait as a
            // timeout after 5 s.
            Log.e("", "Exception:" + e);
        } finally {
            // Closes the reader before its underlying stream, then destroys the process even when
            // reading failed.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断地址是否已经搜索到
     *
     * @return
     */
    private boolean isLocationReady() {
        // Reports false when there is no GPS row for planId. It also reports false when the
        // longitude is the "0.00000" placeholder and less than a minute has passed since locTime.
        // Otherwise it reports true.
        boolean result = true;
        Cursor c = DatabaseHelper.query(DbTable.Gps_List.name(), null, GpsColumn.planId.name()
                + "=?", new String[]{"" + planId}, null);
        // The query passes a null projection, so reading by GpsColumn ordinal assumes the enum
        // order matches the table's column order.
        if (c.moveToFirst()) {
            String lon = c.getString(GpsColumn.lon.ordinal());
            c.getString(GpsColumn.lat.ordinal());
            String province = c.getString(GpsColumn.province.ordinal());
            String city = c.getString(GpsColumn.city.ordinal());
            String street = c.getString(GpsColumn.street.ordinal());
            if (lon.equalsIgnoreCase("0.00000")) {
                // 如果 1 分钟内地址为 null，则不能提交数据
                String locTime = c.getString(GpsColumn.locTime.ordinal());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                long delay = 1000 * 60;
                try {
                    // Worked example: if locTime is 20 s ago, delay is 60000 - 20000 = 40000, so
                    // the location is not ready. If locTime is 90 s ago, delay is negative, is
                    // clamped to 0 and counts as ready.
                    delay = delay - (System.currentTimeMillis() - sdf.parse(locTime).getTime());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                    // An unparsable locTime counts as expired, so the placeholder location is
                    // accepted.
                    delay = 0;
                }
                if (delay < 0) {
                    delay = 0;
                }
                if (delay != 0) {
                    //地址未准备好
                    result = false;
                }
            }
        } else {
            // 地址未准备好
            result = false;
        }
        c.close();
        return result;
    }

    /**
     * 根据网络类型生成流量消耗提示
     *
     * @param netMode
     * @return
     */
    private String getDataUsageText(int netMode) {
        // The prefix is added for every mode except none and Wi-Fi. An unknown code such as -1
        // therefore yields the prefix with no amount. The amounts are random estimates, not
        // measurements.
        StringBuilder builder = new StringBuilder();
        if(netMode == NET_MODE_NONE || netMode == NET_MODE_WIFI){
            builder.append("");
        }else{
            builder.append("本次测速预计消耗");
        }
        switch (netMode) {
            case NET_MODE_NONE: // 无网络
                break;
            case NET_MODE_GSM_2G:
            case NET_MODE_CDMA:
                // Gives a whole number from 1 to 5 MB.
                builder.append((int) (Math.random() * 5 + 1)).append("MB");
                break;
            case NET_MODE_GSM_3G:
            case NET_MODE_EVDO:
                // Gives a multiple of 5 from 5 to 50 MB.
                builder.append(((int) (Math.random() * 10)) * 5 + 5).append("MB");
                break;
            case NET_MODE_LTE: // lte
                // Gives a multiple of 20 from 20 to 200 MB.
                builder.append(((int) (Math.random() * 10)) * 20 + 20).append("MB");
                break;
            case NET_MODE_WIFI:
                builder.append("本次测速不会消耗流量");
                break;
            default:
                break;
        }
        return builder.toString();
    }

    /**
     * 重新开始测试
     *
     * @param value
     */
    final void setSettingsChanged(boolean value){
        // Hides the previous result and clears sessionFinished so new speed samples are shown.
        // checkTaskPermission then leads to startTest.
        this.settingsChanged = value;
        sessionFinished = false;
        testResultLayout.setVisibility(View.INVISIBLE);
        checkTaskPermission();
    }

    /**
     * 将速度值转码为长文本
     *
     * @param rateValue normal value
     * @return
     */
    private String formatSpeedValue(double rateValue) {
        // Uses three ranges. For example, 300 gives "300.0 Kb/s", 2048 gives "2.0 Mb/s", and
        // 2097152 is divided by 1024 twice to give "2.0 Mb/s".
        StringBuffer kbStr = new StringBuffer();
        if (rateValue < 1024) {
            kbStr.append(decimalFormat.format(rateValue) + " Kb/s");
        } else {
            if (rateValue < 1024 * 1024) {
                kbStr.append(decimalFormat.format(rateValue / 1024) + " Mb/s");
            } else {
                kbStr.append(decimalFormat.format((rateValue / 1024) / 1024)
                        + " Mb/s");
            }
        }
        return kbStr.toString();
    }

    /**
     * @param rate normal value
     * @return
     */
    private String formatTraffic(long rate) {
        String rateStr = "";
        // rate / 1024 is long division done before widening to double. For example, 1536 bytes
        // becomes 1 and prints "1.0KB".
        double rateValue = rate / 1024;
        if (rateValue < 1024) {
            rateStr = decimalFormat.format(rateValue) + "KB";
        } else {
            rateStr = decimalFormat.format(rateValue / 1024) + "MB";
        }
        return rateStr;
    }

    /**
     * 检查测试任务权限,并提示用户弹出对话框
     */
    private void checkTaskPermission() {
        // When the config enables this task type, the dialog's result decides: true starts the
        // test and false shows the exit hint. Otherwise the test starts directly.
        ConfigStore store = ConfigStore.getInstance();
        if (store.isTaskEnabled(TaskType.TASK_HTTP_SPEEED)) {
            new NoSpeedDialog(HttpRateUi.this,
                    new TaskSessionUI.ResultCallback() {

                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                startTest();
                            } else {
                                showHintDialog();
                            }
                        }
                    }, true, true);
        } else {

            startTest();
        }
    }

    /**
     * 处理常规ping行
     *
     * @param line
     * @return
     */
    private void handlePingLine(String line) {
        // Only the ping summary line contains the delimiter, for example "rtt min/avg/max/mdev =
        // 10.1/20.2/30.3/1.0 ms". The remainder after the delimiter is parsed.
        String delimiter = "min/avg/max/mdev";
        String value = "0";
        if (line.contains(delimiter)) {
            int index = line.indexOf(delimiter);
            value = line.substring(index + delimiter.length());
            double avgPing = parseAvgPing(value);
            // The check of pingTimedOut and the send happen under the same lock that the timeout
            // branch of handleUIMessage holds while it sets the flag. Once the timeout has been
            // handled, a late ping line therefore posts nothing; one posted while the timeout was
            // already being dispatched is dropped by handleUIMessage.
            synchronized (HttpRateUi.this) {
                if (!pingTimedOut) {
                    // Removing the pending result messages also drops the delayed 0.0 timeout, so
                    // a real result is not followed by a false timeout.
                    handler.removeMessages(TaskSessionUI.HandlerMsg.MSG_HTTP_RATE_PING_RESULT
                            .ordinal());
                    handler.sendMessage(handler.obtainMessage(
                            TaskSessionUI.HandlerMsg.MSG_HTTP_RATE_PING_RESULT
                                    .ordinal(), avgPing));
                }
            }
        }
    }

    /**
     * 获取测速反馈消息的描述文本
     *
     * @return
     */
    private String getSpeedCategoryMessage() {
        // 评估语
        String result = "";
        // Rates the mean of the raw upload and download averages after dividing by 1024. For
        // example, downloads at 409600 and uploads at 204800 give 300, which hits the inclusive
        // upper bound of the second band.
        double speedValue = (avgDownloadSpeed + avgUploadSpeed) / 2.0 ;
        double kbRate = speedValue / 1024.0;
        StringBuffer messageBuf = new StringBuffer();
        // Boundaries: exactly 100 and exactly 300 fall in the second band, and exactly 800 falls
        // in the third.
        if (kbRate < slowSpeedLimit) {
            // Writes statusText as a side effect; the caller shows the returned text in
            // descriptionText.
            statusText.setText(formatSpeedValue(kbRate) + this
                    .getResources().getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_shake_str_slowspd",
                                    "string")));
            messageBuf.append(this
                    .getResources()
                    .getString(
                            ResourceUtil.getResourceId(
                                    Bridge.getAppContext(),
                                    "cpslite_shake_str_slow_message",
                                    "string")));
        } else if (kbRate >= slowSpeedLimit && kbRate <= carSpeedLimit) {
            statusText.setText(formatSpeedValue(kbRate) + this
                    .getResources().getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_shake_str_carspd",
                                    "string")));
            messageBuf.append(this
                    .getResources()
                    .getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_shake_str_car_message",
                                    "string")));
        } else if (kbRate > carSpeedLimit && kbRate <= trainSpeedLimit) {
            statusText.setText(formatSpeedValue(kbRate) + this
                    .getResources().getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_shake_str_trainspd",
                                    "string")));
            messageBuf.append(this
                    .getResources()
                    .getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_shake_str_train_message",
                                    "string")));
        } else if (kbRate > trainSpeedLimit) {
            statusText.setText(formatSpeedValue(kbRate) + this
                    .getResources().getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_shake_str_topsspd",
                                    "string")));
            messageBuf.append(this
                    .getResources()
                    .getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_shake_str_tops_message",
                                    "string")));
        }
        result = messageBuf.toString();
        return result;
    }

    //sharelistener
    private static ShareOnClickListener shareListener = null;

    /**
     * Static, so it outlives any single screen; onDestroy clears it, and a new screen needs it set
     * again for sharing to work.
     */
    public static void setShareOnClickListener(ShareOnClickListener sListener) {
        shareListener = sListener;
    }

    /**
     * 弹出对话框，网络异常退出
     */
    final void showHintDialog() {
        // Created once and reused. Both buttons close the screen.
        if (hintDialog == null) {
            hintDialog = DialogUtil.createConfirmDialog(this,
                    ResourceUtil.getResourceId(context,
                            "cpslite_str_dialog_title", "string"),
                    ResourceUtil.getResourceId(context,
                            "cpslite_str_dialog_data_hint", "string"),
                    new DialogUtil.DialogCallback() {
                        @Override
                        public void DlgButtonClick(boolean button) {
                            finish();
                        }
                    }, new DialogUtil.DialogCallback() {
                        @Override
                        public void DlgButtonClick(boolean button) {
                            finish();
                        }
                    });
        }
        // Avoids showing on a finishing activity or showing the same dialog twice.
        if (!isFinishing() && hintDialog != null && !hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    /**
     * 开启位置测试
     */
    private void startLocation() {
        // A new client is created on each call and kept in locationClient so that onDestroy can
        // reach it.
        locationClient = new LocationClient(this);
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.a(true);
        option.a("bd09ll");
        option.b("all");
        option.b(true);
        option.b(2);
        locationClient.a(option);
        locationClient.c();
        locationClient.b(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                locationClient.d();
            }
        });
    }

    private void dismissDialog() {
        // The reference is dropped after dismissal, so a second call does nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * 检测数据开关的状态,若未打开则进行提示
     */
    final void checkApricot() {
        // When no Apricot is available yet, a progress dialog is shown and MSG_TASK_BEGIN polls
        // once per second. When one is available and the network is connected, the permission
        // check runs at once; with no connection nothing happens here.
        Apricot curApricot = Whale.getApricot();
        if (curApricot == null) {
            final String message = getResources().getString(
                    ResourceUtil.getResourceId(context, "cpslite_init_apricot_msg", "string"));
            if (!isFinishing())
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = ProgressDialog.show(
                                HttpRateUi.this,"", message, true);
                    }
                });
            // A one-shot timer that cancels itself in run, so its thread ends after the single
            // message.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    handler.sendEmptyMessage(TaskSessionUI.HandlerMsg.MSG_TASK_BEGIN.ordinal());
                }
            }, 1000);
        } else if(NetworkHelper.isNetworkConnected()){
                economizeRateText.setText(getDataUsageText(curApricot.getCurDataNetMode()));
                checkTaskPermission();

        }
    }


    @Override
    protected TaskStatus getTaskStatus() {
        // Reports cancel while no task has been created yet.
        if (httpRateTask != null) {
            return httpRateTask.getStatus();
        }
        return TaskStatus.TASK_STATUS_CANCEL;
    }

    @Override
    public void onTestReady(SpeedTestListener listener) {

    }

    @Override
    protected void handleUIMessage(Message msg) {
        // msg.what must be a HandlerMsg ordinal, because it indexes values() directly.
        TaskSessionUI.HandlerMsg hm = TaskSessionUI.HandlerMsg.values()[msg.what];
        ContentValues recordValues;
        ContentValues values;
        boolean isTestException;
        long currentSysTime;
        switch (hm) {
            // 测试结束结果
            case MSG_HTTP_SESSION_RESULT:
                // Resets the meter, rates the result, shows the data used except on Wi-Fi, and
                // reveals the share icon and result layout.
                meterView.setSpeedValue(0);

                meterView.setTexts("0.0", "Kb/s");
                descriptionText.setText(getSpeedCategoryMessage());
                long totalTraffic = 0;
                if (httpRateTask != null) {
                    totalTraffic = httpRateTask.getTotalTraffic(); //字节traffic
                }
                    switch (taskClass.getNetMode()) {
                        case NET_MODE_WIFI:
                            break;
                        default:
                            economizeRateText.setText("本次测速消耗流量"
                                    + formatTraffic(totalTraffic));
                            break;
                    }

                // The label changes only on the first completion; from then on the button restarts
                // instead of closing.
                if (!sessionFinished) {
                    restartButton.setText(getResources().getString(
                            ResourceUtil.getResourceId(Bridge.getAppContext(),
                                    "cpslite_str_restart", "string")));
                }
                // Set after the label check, so later session results leave the label alone. It
                // also stops any further speed samples from being drawn.
                sessionFinished = true;
                shareImage.setVisibility(View.VISIBLE);
                testResultLayout.setVisibility(View.VISIBLE);
                break;
            // 通知主界面当前速度
            case MSG_UPDATE_CURRENT_SPEED:
                // 用户主动停止后，就不再更新显示了
                if (!sessionFinished) {
                    if (null != taskClass) {
                    }
                    // onSpeedUpdate sets arg1 to 1 when its type flag is false, and this branch
                    // treats that as upload.
                    if (msg.arg1 == 1) {
                        // 上传
                        statusText.setText("正在http上传测试...");
                        recordValues = (ContentValues) msg.obj;
                        isTestException = false;
                        if (recordValues
                                .containsKey(SpeedRecordField.isTestException
                                        .name())
                                && recordValues
                                .getAsBoolean(SpeedRecordField.isTestException
                                        .name())) {
                            isTestException = true;
                            maxProgress = 0;
                        }
                        // Meter and current-speed text use currSpeed / 1024, while avgUploadSpeed
                        // keeps the raw value for getSpeedCategoryMessage.
                        meterView
                                .setSpeedValue(recordValues
                                        .getAsDouble(SpeedRecordField.currSpeed
                                                .name()) / 1024);
                        updateCurrentSpeed(recordValues.getAsDouble
                                (SpeedRecordField.currSpeed.name()) / 1024);
                        avgUploadSpeed = recordValues
                                .getAsDouble(SpeedRecordField.avgSpeed.name());
                        setSpeedText(
                                upAvgText,
                                (recordValues
                                        .getAsDouble(SpeedRecordField.avgSpeed
                                                .name()) / 1024));
                    } else {
                        // 下载
                        statusText.setText("正在http下载测试...");
                        recordValues = (ContentValues) msg.obj;
                        isTestException = false;
                        if (recordValues
                                .containsKey(DownloadSpeedField.isTestException
                                        .name())
                                && recordValues
                                .getAsBoolean(DownloadSpeedField.isTestException
                                        .name())) {
                            isTestException = true;
                        }
                        if (isTestException) {
                        }
                        meterView
                                .setSpeedValue(recordValues
                                        .getAsDouble(DownloadSpeedField.currSpeed
                                                .name()) / 1024);
                        updateCurrentSpeed(recordValues.getAsDouble(
                                DownloadSpeedField.currSpeed.name()) / 1024);
                        // The raw download average feeds the rating and the share text; the scaled
                        // value goes into avgSpeedText and the download field.
                        avgDownloadSpeed = recordValues
                                .getAsDouble(DownloadSpeedField.avgSpeed.name());
                        updateAvgSpeed(
                                true,
                                (recordValues
                                        .getAsDouble(DownloadSpeedField.avgSpeed
                                                .name()) / 1024));
                        setSpeedText(
                                downAvgText,
                                (recordValues
                                        .getAsDouble(DownloadSpeedField.avgSpeed
                                                .name()) / 1024));
                    }
                }
                break;
            case MSG_HTTP_RATE_PING_RESULT:
                // A result posted while the timeout was being handled comes after it: the plan is
                // closed by then.
                if (destroyed || pingTimedOut) {
                    break;
                }
                // Same monitor as handlePingLine, so pingTimedOut is never set while a ping line
                // is deciding whether to post.
                synchronized (this) {
                    double avgPing = (Double) msg.obj;
                    // A positive average is a real ping. A value of 0.0 comes from the delayed
                    // timeout message or from a summary parseAvgPing could not split.
                    if (avgPing > 0.0) {
                        avgPingText.setText(avgPing + "ms");
                        statusText.setText("正在测试…");
                        // The transfer test starts only here on a first run, after the ping
                        // succeeded.
                        speedTestTask.startTest();
                        if (TextUtils.isEmpty(economizeRateText.getText().toString())) {
                            economizeRateText.setText(getDataUsageText(taskClass.getNetMode()));
                        }
                    } else {
                        // ping 超时
                        avgPingText.setText("超时");
                        pingTimedOut = true;
                        statusText.setText("测速服务器暂不可用...");
                        economizeRateText.setText("");
                        testResultLayout.setVisibility(View.VISIBLE);
                        // Announces the task start before zero-rate records are saved for it.
                        onTaskStart(httpRateTask);

                        // Builds one download and one upload record with zero rates and status 1,
                        // both timestamped with the same currentSysTime.
                        values = new ContentValues();
                        recordValues = new ContentValues();
                        currentSysTime = System.currentTimeMillis();
                        recordValues.put(DownloadRecordColumn.startTime.name(),
                                currentSysTime);
                        recordValues.put(
                                DownloadRecordColumn.downMaxRate.name(), 0);
                        recordValues.put(DownloadRecordColumn.avgRate.name(), 0);
                        recordValues.put("url",
                                httpRateTask.getDownloadUrl());
                        recordValues.put(
                                DownloadRecordColumn.speedtestType.name(),
                                0);
                        recordValues.put(DownloadRecordColumn.desName.name(),
                                httpRateTask.getDownloadDesName());
                        recordValues.put(DownloadRecordColumn.status.name(),
                                1);
                        // 上传
                        values.put(UploadRecordColumn.startTime.name(),
                                currentSysTime);
                        values.put(
                                UploadRecordColumn.uploadMaxRate.name(), 0);
                        values.put(UploadRecordColumn.avgRate.name(), 0);
                        values.put("url",
                                httpRateTask.getUploadUrl());
                        values.put(
                                UploadRecordColumn.speedtestType.name(),
                                1);// 往返测速
                        values.put(UploadRecordColumn.desName.name(), httpRateTask.getUploadDesName());
                        values.put(DownloadRecordColumn.status.name(), 1);

                        httpRateTask.saveRecords(values, recordValues);
                        // Marked done so getTaskStatus reports completion after the timeout.
                        httpRateTask.setStatus(TaskStatus.TASK_STATUS_DONE);

                        // A local single task also shows a modal dialog whose button closes the
                        // screen. Otherwise only the finish callbacks run.
                        if (isLocalSingleTask()) {
                            onTaskFinish(httpRateTask);
                            onTestFinished(speedTestTask);
                            // 显示ping超时弹框
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            AlertDialog aldialog = builder.setTitle("服务器不可用!")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).create();
                            aldialog.show();
                        } else {
                            onTaskFinish(httpRateTask);
                            onTestFinished(speedTestTask);
                        }

                        }
                    }
                    break;
            case MSG_HTTP_RATE_PING:
                // 设置5秒超时等待
                Message message = handler.obtainMessage(TaskSessionUI.HandlerMsg.MSG_HTTP_RATE_PING_RESULT.ordinal(), 0.0);
                handler.sendMessageDelayed(message, pingTimeout);
                // The ping blocks, so it runs off the handler's thread; its result comes back as a
                // message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runPing();
                    }
                }).start();
                break;
            case MSG_TASK_BEGIN:
                // Polls once per second until an Apricot is available, then dismisses the waiting
                // dialog and continues with the permission check.
                Apricot curApricot = Whale.getApricot();
                if (null != curApricot) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    economizeRateText.setText(getDataUsageText(curApricot.getCurDataNetMode()));
                    checkTaskPermission();
                } else {
                    handler.sendEmptyMessageDelayed(TaskSessionUI.HandlerMsg.MSG_TASK_BEGIN.ordinal(), 1000);
                }
                break;
            case MSG_TASK_SETTINGUI_RESULT:
                // Reached 5 s after request code 10 returns. It resumes the start sequence if
                // connected, otherwise it offers the exit hint.
                if (NetworkHelper.isNetworkConnected()) {
                    checkApricot();
                } else {
                    showHintDialog();
                }
                break;

            case MSG_TASK_FINISH_UPDATE_ADDR:
                // Re-checks every 2 s until isLocationReady reports true.
                if (!isLocationReady()) {
                    handler.sendEmptyMessageDelayed(
                            TaskSessionUI.HandlerMsg.MSG_TASK_FINISH_UPDATE_ADDR.ordinal(), 2000);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Waits 5 s before posting the settings result.
            case 10:
                final Timer timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        handler.sendEmptyMessage(TaskSessionUI.HandlerMsg.MSG_TASK_SETTINGUI_RESULT.ordinal());
                    }
                }, 5000);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(Bridge.getAppContext(),
                "cpslite_http_rate_task_ui", "layout"));
        // Must be assigned before initViews, which resolves every view id through it.
        context = getApplicationContext();
        Bridge.savePhoneNumber();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Set first so a ping result still queued is dropped by handleUIMessage.
        destroyed = true;
        super.onDestroy();
        dismissDialog();
        if (locationClient != null && locationClient.b()) {
            locationClient.d();
            locationClient = null;
        }

        // Drops pending ping, polling and settings messages so none of them reach views after
        // destruction.
        handler.removeMessages(TaskSessionUI.HandlerMsg.MSG_HTTP_RATE_PING.ordinal());
        handler.removeMessages(TaskSessionUI.HandlerMsg.MSG_HTTP_RATE_PING_RESULT
                .ordinal());
        handler.removeMessages(TaskSessionUI.HandlerMsg.MSG_TASK_BEGIN
                .ordinal());
        handler.removeMessages(TaskSessionUI.HandlerMsg.MSG_TASK_FINISH_UPDATE_ADDR
                .ordinal());
        handler.removeMessages(TaskSessionUI.HandlerMsg.MSG_TASK_SETTINGUI_RESULT
                .ordinal());
        // Clears the static listener so it does not keep a reference to this screen.
        shareListener =null;
    }

    @Override
    public void onTaskInterrupt(Task task) {
        super.onTaskInterrupt(task);
        // Stops the speed test task as well as doing the base interrupt handling.
        if (speedTestTask != null) {
            speedTestTask.stopTask();
        }
    }


    public long getTestDuration() {
        return testDuration;
    }

    protected void updateCurrentSpeed(double speedValue) {

            // Input is already divided by 1024. For example, 1536 shows "1.5" with "Mb/s".
            if (speedValue < 1024) {
                meterView.setTexts(decimalFormat.format(speedValue), "Kb/s");
            } else {

                meterView.setTexts(decimalFormat.format(speedValue / 1024), "Mb/s");
            }

    }

    public void setTestDuration(long testDuration) {
        this.testDuration = testDuration;
    }

    @Override
    public void onSpeedUpdate(ContentValues speedValues, boolean type) {
        // Posts the sample instead of touching views, so drawing happens in handleUIMessage.
        Message msg = new Message();
        msg.what = TaskSessionUI.HandlerMsg.MSG_UPDATE_CURRENT_SPEED
                .ordinal();
        msg.obj = speedValues;
        msg.arg1 = type ? 0 : 1; // 0为下载,非0为上传
        handler.sendMessage(msg);
    }

    /**
     * 分享
     */
    protected void showShare(Bitmap shareContent,String... msgs) {
        // Sharing does nothing until setShareOnClickListener has supplied a listener.
        if (shareListener != null){
            shareListener.shareShow(shareContent,this,msgs);
        }

    }

    protected void setSpeedText(TextView text, double value) {

            // Same thresholds as updateCurrentSpeed. For example, 512 shows "512.0Kb/s".
            if (value < 1024) {
                text.setText(decimalFormat.format(value) + "Kb/s");
            } else {
                text.setText(decimalFormat.format(value / 1024) + "Mb/s");
            }
    }

    @Override
    public void onTestFinished(SpeedTestListener listener) {
        // Uses the listener's id, not the field, to pick the plan row.
        long planId = listener.getId();
        // 测试结束
        ContentValues values = new ContentValues();
        values.put(PlanColumn.endTime.name(),
                NetworkHelper.getCurrentTime());
        values.put(PlanColumn.planStatus.name(),
                PlanStatus.PLAN_STATUS_DONE.name());
        DatabaseHelper.update(DbTable.Plan_List.name(), values,
                PlanColumn._id.name() + "=?",
                new String[]{"" + planId});
        // The plan is deleted right after it is marked done.
        new PlanCleaner().deletePlan(planId);
    }

    @Override
    public void onTestProgress(SpeedTestListener listener, String text, int progress) {

    }

    @Override
    public void onSessionError(Task task, ContentValues values) {

    }

    @Override
    public void onSessionResult(Task task, ContentValues values) {
        // The values are posted but not read by the MSG_HTTP_SESSION_RESULT branch, which takes
        // traffic from httpRateTask.
        handler.sendMessage(handler
                .obtainMessage(TaskSessionUI.HandlerMsg.MSG_HTTP_SESSION_RESULT.ordinal(),
                        values));

    }

    /**
     * 更新平均速度 isDownload是否是下载 KB速度
     */
    protected void updateAvgSpeed(boolean isDownload, double rateValue) {

            String avgSpeed;
            // The text is computed for both directions but stored in avgSpeedText only for
            // downloads.
            if (rateValue < 1024) {
                avgSpeed = decimalFormat.format(rateValue) + "Kb/s";
            } else {
                avgSpeed = decimalFormat.format(rateValue / 1024) + "Mb/s";
            }

            if (isDownload) {
                avgSpeedText = avgSpeed;
            }
    }

    protected void setSpeedTextValue(TextView text, double value) {
        // Same format as setSpeedText. For example, 3072 shows "3.0Mb/s".
        if(value < 1024){
            text.setText(decimalFormat.format(value) +"Kb/s");
        }else{
            text.setText(decimalFormat.format(value /1024 )+"Mb/s");
        }
    }

    @Override
    public void onTestStart(SpeedTestListener listener) {
        // 将当前测试时间和状态记入数据库
        ContentValues values = new ContentValues();
        // Marks the plan row with the listener's id as running and stamps its start time.
        values.put(PlanColumn.startTime.name(),
                NetworkHelper.getCurrentTime());
        values.put(PlanColumn.planStatus.name(),
                PlanStatus.PLAN_STATUS_RUNNING.name());
        DatabaseHelper.update(DbTable.Plan_List.name(), values,
                PlanColumn._id.name() + "=?",
                new String[]{"" + listener.getId()});
    }

    @Override
    protected void setTaskInterrupt() {
        // Does nothing before startTest has created the task.
        if (null != httpRateTask)
            httpRateTask.cancel();

    }

}
