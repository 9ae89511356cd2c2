/*
 * Timer task whose single run asks the rate screen's handler to begin the task.
 */
package cn.raltenex.cpslite.session.HttpRate;

import cn.raltenex.cpslite.session.SessionClass.TaskSessionMessage;

import java.util.Timer;
import java.util.TimerTask;

class HttpRateUi$3 extends TimerTask {
    final HttpRateUi outer;
    final Timer timer;

    HttpRateUi$3(HttpRateUi ui, Timer timer) {
        this.outer = ui;
        this.timer = timer;
    }

    public void run() {
        // one-shot: stop the owning timer before posting the message
        if(this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }

        // The message code is the enum's ordinal, so the handler must match on ordinal() values of
        // TaskSessionMessage.
        this.outer.handler.sendEmptyMessage(TaskSessionMessage.MSG_TASK_BEGIN.ordinal());
    }
}
