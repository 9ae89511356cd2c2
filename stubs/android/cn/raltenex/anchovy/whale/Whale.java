// Stand-in for the closed measurement engine's entry cn.raltenex.anchovy.whale.Whale: no measurement engine is
// rebuilt; start makes the one Apricot the app reads its state from (null before start).
package cn.raltenex.anchovy.whale;

import android.content.Context;

import cn.raltenex.anchovy.apricot.Apricot;

public class Whale {

    private static Apricot apricot;

    public static void start(Context context) {
        if (apricot == null) {
            apricot = new Apricot(context.getApplicationContext());
        }
    }

    public static Apricot getApricot() {
        return apricot;
    }
}
