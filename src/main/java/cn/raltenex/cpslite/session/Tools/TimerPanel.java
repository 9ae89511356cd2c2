/*
 * InfoPanel that shows elapsed time as mm:ss in its info line. start schedules a TimerTickTask
 * every second on a Timer thread, and the task posts tickMessage to handler. TimerTickHandler then
 * advances time by one second, shows it and notifies the listener on the handler's thread.
 */
package cn.raltenex.cpslite.session.Tools;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class TimerPanel extends InfoPanel {

	Date time;
	/**
	 * Only minutes and seconds are shown, so after an hour the display wraps back to 00:00.
	 */
	SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	private Timer timer;
	
	/**
	 * The message TimerTickTask sends and TimerTickHandler handles.
	 */
	final int tickMessage = 103;
	private final int tickInterval = 1000;
	TimerPanelListener listener;
		
	Handler handler = new TimerTickHandler(this);

	public TimerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		reset();
	}
	
	public void start() {
		// The deprecated Date setters use the default time zone, which gives today's midnight.
		time = new Date();
		time.setHours(0);
		time.setMinutes(0);
		time.setSeconds(0);
		
		// one second early, so the first tick shows 00:00
		time = new Date(time.getTime() - 1000);
		
		timer = new Timer();
		timer.schedule(new TimerTickTask(this), 0, tickInterval);
	}
	
	/**
	 * Nulling the timer lets stop be called again, or before start, without effect.
	 */
	public void stop() {
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		super.finalize();
	}

	public void setTimerPanelListener(TimerPanelListener listener) {
		this.listener = listener;
	}
	
}
