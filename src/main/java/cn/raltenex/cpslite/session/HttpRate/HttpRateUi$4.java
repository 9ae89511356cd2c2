/*
 * Timer task whose single run reports the settings-screen result to the rate screen's handler.
 */
package cn.raltenex.cpslite.session.HttpRate;

import cn.raltenex.cpslite.session.SessionClass.TaskSessionMessage;

import java.util.Timer;
import java.util.TimerTask;

class HttpRateUi$4 extends TimerTask {
    final HttpRateUi outer;
    final Timer timer;

    HttpRateUi$4(HttpRateUi ui, Timer timer) {
        this.outer = ui;
        this.timer = timer;
    }

    public void run() {
        // one-shot: stop the owning timer before posting the message
        if(this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }

        // The message code is the ordinal of MSG_TASK_SETTINGUI_RESULT, so the handler must
        // compare against TaskSessionMessage ordinals.
        this.outer.handler.sendEmptyMessage(TaskSessionMessage.MSG_TASK_SETTINGUI_RESULT.ordinal());
    }
}
