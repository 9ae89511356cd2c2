/*
 * Location listener that stores the received location value on the screen and then asks the
 * handler for the ping step. A null location is ignored, so nothing advances until a non-null one
 * arrives.
 */
package cn.raltenex.cpslite.session.HttpRate;

import cn.raltenex.cpslite.session.SessionClass.TaskSessionMessage;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class HttpRateUi$5 implements BDLocationListener {
    final HttpRateUi outer;

    HttpRateUi$5(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onReceiveLocation(BDLocation location) {
        if(location != null) {
            this.outer.locationValue = location.j();
            location.k();
            location.l();
            // a single fix is enough: detach from the location client
            if(this.outer.locationClient != null && this.outer.locationClient.b()) {
                this.outer.locationClient.c(this);
                this.outer.locationClient.d();
                this.outer.locationClient = null;
            }

            this.outer.handler.sendMessage(this.outer.handler.obtainMessage(TaskSessionMessage.MSG_HTTP_RATE_PING.ordinal()));
        }

    }

    public void onReceivePoi(BDLocation location) {
    }
}
