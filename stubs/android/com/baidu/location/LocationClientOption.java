// Stand-in for the Baidu Location SDK class com.baidu.location.LocationClientOption: no location service is
// rebuilt; the options the app sets (under the short names it calls) are accepted and not used.
package com.baidu.location;

public class LocationClientOption {

    public void a(boolean openGps) {
    }

    public void a(String coorType) {
    }

    public void b(String addrType) {
    }

    public void b(boolean disableCache) {
    }

    public void b(int priority) {
    }
}
