// Stand-in for the ShareSDK type cn.sharesdk.framework.Platform: no sharing platform is rebuilt (the app shares
// through Android's chooser); the app's code only names the type.
package cn.sharesdk.framework;

/**
 * Empty here; ShareSDK's Platform has share and listener methods.
 */
public class Platform {
}
