/*
 * Creating a Task immediately inserts its Task_List row with status WAITING and test type
 * TEST_NORMAL, and keeps the new row id as taskId for the records saved later. The data network
 * mode is read once, at construction, from Whale.getApricot(), or is HttpRateUi.NET_MODE_UNKNOWN
 * when that returns null.
 */
package cn.raltenex.cpslite.session.task;

import android.content.ContentValues;

import cn.raltenex.anchovy.apricot.Apricot;
import cn.raltenex.anchovy.whale.Whale;
import cn.raltenex.cpslite.session.HttpRate.HttpRateUi;
import cn.raltenex.cpslite.session.NetworkHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper.DbTable;
import cn.raltenex.cpslite.session.db.DatabaseHelper.TaskColumn;
import cn.raltenex.cpslite.session.task.TaskConstants.TaskStatus;
import cn.raltenex.cpslite.session.task.TaskTypes.TaskType;
import cn.raltenex.cpslite.session.task.TestConstants.TestType;

/** One test of a plan: a Task_List row, the data network it runs on and its status. */
public abstract class Task {

    private final int planId;
    private final int taskId;
    private final int netMode;
    /**
     * volatile because the run thread sets it while the UI thread reads it through getStatus.
     * setStatus changes only this field, not the Task_List row.
     */
    private volatile TaskStatus status = TaskStatus.TASK_STATUS_WAITING;

    protected Task(long planId, TaskType type) {
        // The ids are narrowed to int here, while the row written below stores the full long plan
        // id.
        this.planId = (int) planId;
        Apricot apricot = Whale.getApricot();
        netMode = apricot != null ? apricot.getCurDataNetMode() : HttpRateUi.NET_MODE_UNKNOWN;
        ContentValues values = new ContentValues();
        values.put(TaskColumn.planId.name(), planId);
        values.put(TaskColumn.taskType.name(), type.name());
        values.put(TaskColumn.status.name(), status.name());
        values.put(TaskColumn.testType.name(), TestType.TEST_NORMAL.name());
        taskId = (int) DatabaseHelper.insert(DbTable.Task_List.name(), values);
    }

    public int getNetMode() {
        return netMode;
    }

    /**
     * Reads the network that is current at call time, not the one at construction.
     */
    public String getNetworkName() {
        return NetworkHelper.getNetworkName();
    }

    public int getPlanId() {
        return planId;
    }

    public int getTaskId() {
        return taskId;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }
}
