// Stand-in for the Baidu Location SDK class com.baidu.location.BDLocation: no location service is rebuilt;
// the app's code only names the type.
package com.baidu.location;

/**
 * Has no fields or getters, unlike Baidu's class, which carries the location's coordinates.
 */
public class BDLocation {
}
