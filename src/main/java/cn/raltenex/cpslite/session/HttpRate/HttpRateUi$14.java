/*
 * Dialog button handler that dismisses the dialog and clears the screen's pendingDialog reference,
 * with no other effect.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.content.DialogInterface;

class HttpRateUi$14 implements DialogInterface.OnClickListener {
    final HttpRateUi outer;

    HttpRateUi$14(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.outer.pendingDialog = null;
    }
}
