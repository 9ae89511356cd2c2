/*
 * Ties one plan id to one HttpRateTask. startTask builds the task from ConfigStore's settings for
 * the type and fires onTestReady and onTestStart. startTest runs the task on a new thread, and the
 * plan ends through onTestFinished, either from that thread or from stopTask. startTask must come
 * first, because getTask returns null until then.
 */
package cn.raltenex.cpslite.session.speedtest;

import android.content.Context;

import cn.raltenex.cpslite.session.HttpRate.HttpRateTask;
import cn.raltenex.cpslite.session.config.ConfigStore;
import cn.raltenex.cpslite.session.task.Task;
import cn.raltenex.cpslite.session.task.TaskConstants.TaskStatus;
import cn.raltenex.cpslite.session.task.TaskTypes.TaskType;

/** Runs one plan: makes its task from the configuration, runs it on a thread and ends the plan. */
public class SpeedTestTask implements SpeedTestListener {

    private final long planId;
    private final SpeedTestCallback callback;
    private final HttpRateTask.SessionCallback sessionCallback;
    private final TaskType type;
    private HttpRateTask task;

    public SpeedTestTask(Context context, long planId, SpeedTestCallback callback,
            HttpRateTask.SessionCallback sessionCallback) {
        this(context, planId, callback, sessionCallback, TaskType.TASK_HTTP_SPEEED);
    }

    public SpeedTestTask(Context context, long planId, SpeedTestCallback callback,
            HttpRateTask.SessionCallback sessionCallback, TaskType type) {
        this.planId = planId;
        this.callback = callback;
        this.sessionCallback = sessionCallback;
        this.type = type;
    }

    @Override
    public long getId() {
        return planId;
    }

    public void startTask() {
        // Runs on the caller's thread, including the ConfigStore wait and the Task_List insert in
        // Task's constructor.
        task = new HttpRateTask(planId, type, ConfigStore.getInstance().getTaskConfig(type), sessionCallback);
        callback.onTestReady(this);
        callback.onTestStart(this);
    }

    public Task getTask() {
        return task;
    }

    public void startTest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
                // A cancelled run is skipped here because stopTask, reached through
                // onTaskInterrupt, has already ended the plan; this keeps onTestFinished from
                // running twice.
                if (task.getStatus() != TaskStatus.TASK_STATUS_CANCEL) {
                    callback.onTestFinished(SpeedTestTask.this);
                }
            }
        }).start();
    }

    /** Stops the task and ends the plan. */
    public void stopTask() {
        task.cancel();
        callback.onTestFinished(this);
    }
}
