/*
 * Click handler that toggles the rate screen between choosing a speed service and showing the
 * summary. With no network it only shows the no-network hint and leaves speedSelected unchanged.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.view.View;

import cn.raltenex.cpslite.Bridge;
import cn.raltenex.cpslite.session.NetworkHelper;
import cn.raltenex.cpslite.session.Tools.ResourceUtil;

class HttpRateUi$10 implements View.OnClickListener {
    final HttpRateUi outer;

    HttpRateUi$10(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onClick(View view) {
        if(!NetworkHelper.isConnected()) {
            this.outer.showNoNetworkHint();
        } else {
            // The first click disables the speed service and shows the selection hint. The next
            // click re-enables it and shows the summary texts but does not reset speedSelected, so
            // every later click stays on the summary branch.
            if(!this.outer.speedSelected) {
                this.outer.setSpeedServiceEnabled(false);
                this.outer.speedSelected = true;
                // Strings are looked up by name with the context recorded by Bridge.Start.
                this.outer.statusText.setText(this.outer.getResources().getString(ResourceUtil.getResourceId(Bridge.getAppContext(), "cpslite_str_select_speed_service_hint", "string")));
            } else {
                this.outer.setSpeedServiceEnabled(true);
                this.outer.statusText.setText(this.outer.getResources().getString(ResourceUtil.getResourceId(Bridge.getAppContext(), "cpslite_str_summary_hint", "string")));
                this.outer.descText.setText(this.outer.getResources().getString(ResourceUtil.getResourceId(Bridge.getAppContext(), "cpslite_str_summary_desc", "string")));
            }

        }
    }
}
