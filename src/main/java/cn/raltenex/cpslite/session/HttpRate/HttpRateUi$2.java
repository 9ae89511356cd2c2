/*
 * Runnable that shows an indeterminate, non-cancelable progress dialog with the given message and
 * stores it in the screen's progressDialog field.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.app.ProgressDialog;

class HttpRateUi$2 implements Runnable {
    final HttpRateUi outer;
    final String message;

    HttpRateUi$2(HttpRateUi ui, String message) {
        this.outer = ui;
        this.message = message;
    }

    public void run() {
        this.outer.progressDialog = ProgressDialog.show(this.outer, null, this.message, true, false);
    }
}
