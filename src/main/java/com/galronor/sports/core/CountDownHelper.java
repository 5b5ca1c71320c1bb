/*
 * Wraps a CountDownTimer so that start, pause, resume and cancel can be called from any thread.
 * Each one posts its work to a main-looper Handler, so the calls run on the main thread in the
 * order they were made. resume restarts from remainingMillis, which the static setRemaining
 * writes.
 */
package com.galronor.sports.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class CountDownHelper {
	/**
	 * Held as an Object and cast to CountDownTimer at each use; it stays null until the first
	 * start or resume.
	 */
	public Object timer = null;
	public FinishListener listener = null;
	public long remainingMillis = 0;
	public Handler handler =  new Handler(Looper.getMainLooper());
	public interface FinishListener{
		void onFinish();
	}
	public void start(final long millis){
		handler.post(new Runnable() {
			@Override
			public void run() {
				createTimer(millis);
				if (timer!=null){
					((CountDownTimer)timer).start();
				}
			}
		});
	}
	public void pause(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (timer!=null){
					((CountDownTimer)timer).cancel();
				}
			}
		});
	}
	public void resume(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Builds a fresh timer from remainingMillis; if nothing has stored a value, that
				// is 0.
				createTimer(remainingMillis);
				if (timer!=null){
					((CountDownTimer)timer).start();
				}
			}
		});
	}
	public void cancel(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (timer!=null){
					((CountDownTimer)timer).cancel();
				}
			}
		});
	}
	public static FinishListener getListener(CountDownHelper owner){
		return owner.listener;
	}
	public static void setRemaining(CountDownHelper owner, long millis){
		owner.remainingMillis = millis;
	}
	public void setListener(FinishListener listener){
		this.listener = listener;
	}
	private void createTimer(long millis){
		 // A running timer is cancelled first, so it neither ticks nor finishes again.
		 if (timer!=null){
			 ((CountDownTimer)timer).cancel();
		 }
		 timer = new CountdownTimerImpl(this, millis, 100L);
	}
}
