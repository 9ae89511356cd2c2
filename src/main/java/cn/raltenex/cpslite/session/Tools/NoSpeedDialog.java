/*
 * Shows a yes/no dialog from its constructor. The caller only constructs it and gets the answer
 * through ResultCallback, which must not be null.
 */
package cn.raltenex.cpslite.session.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.raltenex.cpslite.session.SessionClass.TaskSessionUI;

/** Asks the user before a speed test that moves data; shows itself and answers yes/no. */
public class NoSpeedDialog {

    public NoSpeedDialog(Activity activity, final TaskSessionUI.ResultCallback callback, boolean dataHint,
            boolean cancelable) {
        new AlertDialog.Builder(activity).setTitle("网速测试")
                .setMessage(dataHint ? "测速将消耗一定的流量，是否开始测试？" : "是否开始测试？")
                .setCancelable(cancelable)
                .setPositiveButton("开始测试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each outcome is reported once: start gives true, and the cancel button
                        // gives false. The cancel button dismisses rather than cancels, so
                        // onCancel does not fire as well.
                        callback.onResult(true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(false);
                    }
                }).show();
    }
}
