/*
 * Counts ticks on a java.util.Timer that the constructor creates and schedules this task on. After
 * each tick the count is turned into hours, minutes and seconds. A ResultCallback is notified
 * through CallbackBridge once the count reaches the limit. cancel stops both this task and its
 * Timer.
 */
package kr.norsavex.peraswipe.common;

import java.util.Timer;
import java.util.TimerTask;

public class ElapsedTimer extends TimerTask{
	
	private int hours;
	private int minutes;
	private int seconds;
	private int ticks = 0;
	private int delayMs;
	private int periodMs;
	private int limit;
	private Timer elapsedChecker = null;

	CallbackBridge notifier = null;
	
	public ElapsedTimer(int delayMs, int periodMs, int limit, ResultCallback cb) {

		this.delayMs = delayMs;
		this.periodMs = periodMs;
		this.limit = limit;
		
		notifier = new CallbackBridge(cb);
		
		try{
			elapsedChecker = new Timer();
			elapsedChecker.schedule(this, this.delayMs, this.periodMs);
		}catch(OutOfMemoryError e) {
			Logger.logDebug("CPSCommon_Timer", "OutOfMemoryError!!");
		}
	}

	public int getHours(){
		return this.hours;
	}
	
	public int getMinutes(){
		return this.minutes;
	}
	
	/**
	 * @param seconds
	 */
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
	
	@Override
	public boolean cancel(){
		boolean result = super.cancel();
		if(elapsedChecker != null) {
			elapsedChecker.cancel();
		}
		return result;
	}

	@Override
	public void run() {
		try{
			// The check runs before the increment, so with limit 3 completion first fires on the
			// fourth run (ticks 3). It fires again on each later run until cancel is called.
			if(this.notifier != null && (this.limit - 1) < this.ticks) {
				// timer complete
				this.notifier.notifyComplete();
			}

			this.ticks++;

					setSeconds(ticks % 60); // 0 to 59
					// Minutes subtract those already counted as hours: 3725 ticks gives 62 - 60 =
					// 2 minutes, 5 seconds and 1 hour.
					setMinutes((ticks / 60) - ((ticks / 3600) * 60));	//0 to 59
					setHours(ticks / 3600);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setHours(int hours) {
			this.hours = hours;
	}
	
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
}
