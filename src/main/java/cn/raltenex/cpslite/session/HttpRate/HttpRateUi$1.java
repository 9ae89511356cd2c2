/*
 * Dialog click listener holding its HttpRateUi screen; a click on any button runs no code of its
 * own.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.content.DialogInterface;

class HttpRateUi$1 implements DialogInterface.OnClickListener {
    final HttpRateUi outer;

    HttpRateUi$1(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
