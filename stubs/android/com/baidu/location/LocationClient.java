// Stand-in for the Baidu Location SDK class com.baidu.location.LocationClient: no location service is rebuilt;
// it keeps only whether it was started, under the short names the app calls (a = set option, b = register a
// listener, c = start, d = stop, b() = is started), and delivers no location.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private boolean started;

    public LocationClient(Context context) {
    }

    public void a(LocationClientOption option) {
    }

    public void b(BDLocationListener listener) {
    }

    public void c() {
        started = true;
    }

    public void d() {
        started = false;
    }

    public boolean b() {
        return started;
    }
}
