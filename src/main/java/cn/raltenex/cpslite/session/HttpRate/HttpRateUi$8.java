/*
 * Speed-config callback for the rate screen. In both missing-config cases it starts the speed test
 * when ConfigStore enables the HTTP speed task type; otherwise a long toast names the missing
 * setup and the handler gets MSG_TASK_TERMINATE.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.widget.Toast;

import cn.raltenex.cpslite.session.SessionClass.TaskSessionMessage;
import cn.raltenex.cpslite.session.Tools.SpeedCallback;
import cn.raltenex.cpslite.session.config.ConfigStore;
import cn.raltenex.cpslite.session.constants.TaskType;

class HttpRateUi$8 implements SpeedCallback {
    final HttpRateUi outer;

    HttpRateUi$8(HttpRateUi ui) {
        this.outer = ui;
    }

    @Override
    public void onNoSpeedConfig() {
        if(ConfigStore.getInstance().isEnabled(TaskType.TASK_HTTP_SPEEED)) {
            this.outer.startSpeedTest();
        } else {
            // The two toasts differ only in wording: no speed configuration versus no
            // configuration item.
            Toast.makeText(this.outer.context, "当前没有测速配置!", Toast.LENGTH_LONG).show();
            this.outer.handler.sendEmptyMessage(TaskSessionMessage.MSG_TASK_TERMINATE.ordinal());
        }

    }

    @Override
    public void onNoSpeedItem() {
        if(ConfigStore.getInstance().isEnabled(TaskType.TASK_HTTP_SPEEED)) {
            this.outer.startSpeedTest();
        } else {
            Toast.makeText(this.outer.context, "当前无测速配置项!", Toast.LENGTH_LONG).show();
            this.outer.handler.sendEmptyMessage(TaskSessionMessage.MSG_TASK_TERMINATE.ordinal());
        }

    }

    @Override
    public void onSkip() {
    }
}
