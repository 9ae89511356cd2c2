/*
 * Receives tick messages on the looper of the thread that built the panel, adds one second to the
 * panel's time, shows it through setInfo, then notifies any listener.
 */
package cn.raltenex.cpslite.session.Tools;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

class TimerTickHandler extends Handler
{
    final TimerPanel panel;

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what == panel.tickMessage)
        {
            panel.time = new Date(panel.time.getTime() + 1000L);
            panel.setInfo(panel.format.format(panel.time));
            if(panel.listener != null)
                panel.listener.onSecondUpdate();
        }
    }

    TimerTickHandler(TimerPanel panel)
    {
        this.panel = panel;
    }
}
