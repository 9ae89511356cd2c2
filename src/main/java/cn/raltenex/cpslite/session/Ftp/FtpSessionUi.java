/*
 * Runs one FTP download test each time the screen is created. onCreate binds the views, creates a
 * plan through PlanIdProvider and has SpeedTestTask build the HttpRateTask and start it on its own
 * thread. That thread updates the plan row directly. Speed and result values are posted to
 * handler, so the views change only in handleUIMessage. A cancel goes from setTaskInterrupt to the
 * task's onTaskInterrupt and then to stopTask, which finishes and deletes the plan.
 */
package cn.raltenex.cpslite.session.Ftp;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import java.text.DecimalFormat;

import cn.raltenex.cpslite.session.HttpRate.HttpRateTask;
import cn.raltenex.cpslite.session.HttpRate.PlanIdProvider;
import cn.raltenex.cpslite.session.NetworkHelper;
import cn.raltenex.cpslite.session.SessionClass.TaskSessionUI;
import cn.raltenex.cpslite.session.Tools.InfoPanel;
import cn.raltenex.cpslite.session.Tools.PlanCleaner;
import cn.raltenex.cpslite.session.Tools.ResourceUtil;
import cn.raltenex.cpslite.session.db.DatabaseHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper.DbTable;
import cn.raltenex.cpslite.session.db.DatabaseHelper.PlanColumn;
import cn.raltenex.cpslite.session.download.DownloadRecords.DownloadSpeedField;
import cn.raltenex.cpslite.session.speedtest.SpeedTestListener;
import cn.raltenex.cpslite.session.speedtest.SpeedTestListener.PlanStatus;
import cn.raltenex.cpslite.session.speedtest.SpeedTestListener.SpeedTestCallback;
import cn.raltenex.cpslite.session.speedtest.SpeedTestTask;
import cn.raltenex.cpslite.session.task.Task;
import cn.raltenex.cpslite.session.task.TaskConstants.TaskStatus;
import cn.raltenex.cpslite.session.task.TaskTypes.TaskType;

/**
 * FTP test screen: downloads the configured ftp:// file as soon as it opens, with the network and
 * elapsed-time panels, the current speed, the info list and the average speed at the end.
 */
public abstract class FtpSessionUi extends TaskSessionUI implements HttpRateTask.SessionCallback, SpeedTestCallback {

    private SpeedTestTask speedTestTask;
    private TextView resultText;
    private InfoPanel speedPanel;
    private final DecimalFormat decimalFormat = new DecimalFormat("##0.0");

    /** Sets the screen's title. */
    protected abstract void applyTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // TaskSessionUI.onCreate looks up the panels and the info list, so the content comes first
        setContentView(ResourceUtil.getResourceId(getApplicationContext(), "cpslite_ftp_task_ui", "layout"));
        super.onCreate(savedInstanceState);
        resultText = (TextView) findViewById(ResourceUtil.getResourceId(mSessionContext, "cpslite_ftp_result", "id"));
        speedPanel = (InfoPanel) findViewById(ResourceUtil.getResourceId(mSessionContext, "cpslite_ftp_speed", "id"));
        speedPanel.setName("当前速度");
        applyTitle();
        ((TextView) findViewById(ResourceUtil.getResourceId(mSessionContext, "cpslite_title", "id"))).setText(getTitle());

        // startTask must come before getTask, which returns null until then; startTask also
        // inserts the Task_List row and marks the plan RUNNING. startTest comes last, so taskClass
        // and the network panel are set before any callback arrives.
        speedTestTask = new SpeedTestTask(mSessionContext, PlanIdProvider.getPlanId(), this, this, TaskType.TASK_FTP_DOWNLOAD);
        speedTestTask.startTask();
        taskClass = speedTestTask.getTask();
        networkPanel.setInfo(taskClass.getNetworkName());
        speedTestTask.startTest();
    }

    /**
     * Takes bytes per second and divides by 1024 for the Kb/s label, then by 1024 again when that
     * result is 1024 or more. For example, 524288 gives 512.0Kb/s and 3145728 gives 3.0Mb/s.
     */
    private String formatRate(double speed) {
        double kb = speed / 1024;
        return kb < 1024 ? decimalFormat.format(kb) + "Kb/s" : decimalFormat.format(kb / 1024) + "Mb/s";
    }

    @Override
    protected TaskStatus getTaskStatus() {
        // taskClass is null until onCreate has created the task, so until then the screen reports
        // itself as waiting.
        return taskClass != null ? taskClass.getStatus() : TaskStatus.TASK_STATUS_WAITING;
    }

    /**
     * Only sets the task's cancelled flag; the run thread stops at its next counted chunk and
     * reports back through onTaskInterrupt.
     */
    @Override
    protected void setTaskInterrupt() {
        ((HttpRateTask) taskClass).cancel();
    }

    @Override
    protected void handleUIMessage(Message msg) {
        // msg.what holds the HandlerMsg ordinal that the senders below put in, so
        // values()[msg.what] gives the same constant back; other HandlerMsg values are ignored
        // here.
        HandlerMsg hm = HandlerMsg.values()[msg.what];
        if (hm == HandlerMsg.MSG_UPDATE_CURRENT_SPEED) {
            speedPanel.setInfo(formatRate(((ContentValues) msg.obj).getAsDouble(DownloadSpeedField.currSpeed.name())));
        } else if (hm == HandlerMsg.MSG_HTTP_SESSION_RESULT) {
            ContentValues values = (ContentValues) msg.obj;
            // Failure is decided by whether the isTestException key is present. Only
            // HttpRateTask's error path puts that key into the result, and a successful result
            // holds just avgSpeed.
            resultText.setText(values.containsKey(DownloadSpeedField.isTestException.name()) ? "下载失败"
                    : "平均下载速度 " + formatRate(values.getAsDouble(DownloadSpeedField.avgSpeed.name())));
        }
    }

    @Override
    public void onTaskInterrupt(Task task) {
        // Runs on the test thread. stopTask ends the plan here, because the run thread skips
        // onTestFinished for a cancelled task.
        super.onTaskInterrupt(task);
        speedTestTask.stopTask();
    }

    @Override
    public void onSessionResult(Task task, ContentValues values) {
        handler.sendMessage(handler.obtainMessage(HandlerMsg.MSG_HTTP_SESSION_RESULT.ordinal(), values));
    }

    @Override
    public void onSessionError(Task task, ContentValues values) {
        onSessionResult(task, values);
    }

    @Override
    public void onSpeedUpdate(ContentValues values, boolean isDownload) {
        // Called from the test thread for both directions. isDownload is not used, so upload
        // speeds also appear in the current-speed panel.
        handler.sendMessage(handler.obtainMessage(HandlerMsg.MSG_UPDATE_CURRENT_SPEED.ordinal(), values));
    }

    @Override
    public void onTestReady(SpeedTestListener listener) {
    }

    @Override
    public void onTestStart(SpeedTestListener listener) {
        // Runs inside startTask, which means on the UI thread during onCreate.
        updatePlan(listener, PlanColumn.startTime, PlanStatus.PLAN_STATUS_RUNNING);
    }

    @Override
    public void onTestProgress(SpeedTestListener listener, String text, int progress) {
    }

    @Override
    public void onTestFinished(SpeedTestListener listener) {
        // deletePlan then removes the row that was just updated, together with its tasks,
        // locations and ping reports.
        updatePlan(listener, PlanColumn.endTime, PlanStatus.PLAN_STATUS_DONE);
        new PlanCleaner().deletePlan(listener.getId());
    }

    /**
     * Example: a listener with id 42 updates the Plan_List row that matches "_id=?" with the
     * arguments {"42"}.
     */
    private void updatePlan(SpeedTestListener listener, PlanColumn time, PlanStatus status) {
        ContentValues values = new ContentValues();
        values.put(time.name(), NetworkHelper.getCurrentTime());
        values.put(PlanColumn.planStatus.name(), status.name());
        DatabaseHelper.update(DbTable.Plan_List.name(), values, PlanColumn._id.name() + "=?",
                new String[]{"" + listener.getId()});
    }
}
