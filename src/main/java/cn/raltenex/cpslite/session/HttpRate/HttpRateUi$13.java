/*
 * Dialog button handler that either sends the user to the system settings or continues the test.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.content.DialogInterface;
import android.content.Intent;

import cn.raltenex.cpslite.session.NetworkHelper;

class HttpRateUi$13 implements DialogInterface.OnClickListener {
    final HttpRateUi outer;

    HttpRateUi$13(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onClick(DialogInterface dialog, int which) {
        // While still offline it opens system settings with request code 10, so the result comes
        // back to the screen under that code; once online it closes the dialog and continues.
        if(!NetworkHelper.isConnected()) {
            this.outer.requestCode = 10;
            Intent intent = new Intent("android.settings.SETTINGS");
            this.outer.startActivityForResult(intent, this.outer.requestCode);
        } else {
            dialog.dismiss();
            this.outer.continueAfterSettings();
        }

        // pendingDialog is cleared in both branches.
        this.outer.pendingDialog = null;
    }
}
