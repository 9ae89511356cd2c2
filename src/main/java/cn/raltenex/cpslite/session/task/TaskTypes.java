/*
 * Two task kinds, held as the constants of one nested enum.
 */
package cn.raltenex.cpslite.session.task;

public class TaskTypes {

    public enum TaskType {
        TASK_HTTP_SPEEED, TASK_FTP_DOWNLOAD
    }
}
