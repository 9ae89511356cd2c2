/*
 * Task lifecycle states: waiting, running, done or cancelled.
 */
package cn.raltenex.cpslite.session.task;

public class TaskConstants {

    public enum TaskStatus {
        TASK_STATUS_WAITING, TASK_STATUS_RUNNING, TASK_STATUS_DONE, TASK_STATUS_CANCEL
    }
}
