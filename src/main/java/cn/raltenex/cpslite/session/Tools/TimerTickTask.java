/*
 * Runs on the Timer thread and only forwards each tick to the panel's handler.
 */
package cn.raltenex.cpslite.session.Tools;

import java.util.TimerTask;

class TimerTickTask extends TimerTask
{
    final TimerPanel panel;

    public void run()
    {
        panel.handler.sendEmptyMessage(panel.tickMessage);
    }

    TimerTickTask(TimerPanel panel)
    {
        this.panel = panel;
    }
}
