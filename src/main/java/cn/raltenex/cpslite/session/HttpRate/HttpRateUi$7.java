package cn.raltenex.cpslite.session.HttpRate;

import android.util.Log;

import cn.raltenex.cpslite.session.SessionClass.TaskSessionMessage;

class HttpRateUi$7 implements Runnable {
    final HttpRateUi outer;

    HttpRateUi$7(HttpRateUi ui) {
        this.outer = ui;
    }

    public void run() {
        try {
            this.outer.runRateTest();
        } catch (Exception e) {
            // A failed run is logged and ends the task, so the screen does not stay running.
            Log.e("", "runRateTest:" + e);
            this.outer.handler.sendEmptyMessage(TaskSessionMessage.MSG_TASK_TERMINATE.ordinal());
        }
    }
}
