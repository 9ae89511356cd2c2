/*
 * Called on each tick after the panel shows the advanced time.
 */
package cn.raltenex.cpslite.session.Tools;

public interface TimerPanelListener
{
    public abstract void onSecondUpdate();
}
