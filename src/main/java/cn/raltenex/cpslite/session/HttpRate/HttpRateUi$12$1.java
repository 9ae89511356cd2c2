/*
 * Confirm action of the stop-test dialog: it logs, marks the task interrupted and then closes the
 * screen, reaching HttpRateUi through the $12 listener's outer field.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.content.DialogInterface;
import android.util.Log;

class HttpRateUi$12$1 implements DialogInterface.OnClickListener {
    final HttpRateUi$12 outer;

    HttpRateUi$12$1(HttpRateUi$12 listener) {
        this.outer = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.e("", "setTaskInterrupt");
        this.outer.outer.setTaskInterrupt();
        this.outer.outer.finish();
    }
}
