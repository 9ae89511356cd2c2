// Stand-in for the ShareSDK SMS platform cn.sharesdk.system.text.ShortMessage: no sharing platform is rebuilt;
// the app's code only tests for the type.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
}
