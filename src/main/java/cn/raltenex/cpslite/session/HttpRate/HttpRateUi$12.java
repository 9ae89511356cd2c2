/*
 * Stop-button handler for the rate test; for any status other than running it closes the screen at
 * once.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.app.AlertDialog;
import android.view.View;

import cn.raltenex.cpslite.session.constants.TaskStatus;

class HttpRateUi$12 implements View.OnClickListener {
    final HttpRateUi outer;

    HttpRateUi$12(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onClick(View view) {
        // a running test asks for confirmation before stopping
        if(this.outer.getTaskStatus() == TaskStatus.TASK_STATUS_RUNNING) {
            // The dialog is kept in sessionCancelAlertDialog; confirming runs HttpRateUi$12$1, and
            // the cancel button has no listener, so it only dismisses the dialog.
            this.outer.sessionCancelAlertDialog = (new AlertDialog.Builder(this.outer)).setTitle("确定停止测试吗？").setPositiveButton("确定", new HttpRateUi$12$1(this)).setNegativeButton("取消", null).create();
            this.outer.sessionCancelAlertDialog.show();
        } else {
            this.outer.finish();
        }

    }
}
