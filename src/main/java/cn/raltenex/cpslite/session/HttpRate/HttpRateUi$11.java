/*
 * Click handler that closes the owning HttpRateUi screen through finish.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.view.View;

class HttpRateUi$11 implements View.OnClickListener {
    final HttpRateUi outer;

    HttpRateUi$11(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onClick(View view) {
        this.outer.finish();
    }
}
