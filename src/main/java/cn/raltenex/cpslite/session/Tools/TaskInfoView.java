/*
 * A padded TextView that shows "time  msg", in white when uiFlag is set and in dark gray
 * otherwise.
 */
package cn.raltenex.cpslite.session.Tools;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** One row of a session's info list: time and message. */
public class TaskInfoView extends TextView {

    public TaskInfoView(Context context) {
        super(context);
        // These padding values are in pixels.
        setPadding(8, 4, 8, 4);
    }

    public void bind(int pos, String time, String msg, boolean uiFlag) {
        setText(time + "  " + msg);
        setTextColor(uiFlag ? Color.WHITE : Color.DKGRAY);
    }
}
